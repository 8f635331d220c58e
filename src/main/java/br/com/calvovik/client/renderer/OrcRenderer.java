/*
 * Draws the Orc mob at the model's own size, since scale is not overridden, with a fixed texture
 * and an emissive glow layer added once in the constructor. Each frame, extractRenderState fills
 * the shared ChefeRenderState and then the attack progress the model animates from.
 */
package br.com.calvovik.client.renderer;

import br.com.calvovik.client.model.ModelOrc;
import br.com.calvovik.entity.OrcEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

// Magnatas — renderer do Orc (brilho via EyesLayer).
public class OrcRenderer extends MobRenderer<OrcEntity, ChefeRenderState, ModelOrc> {

    private static final Identifier TEXTURA = Identifier.parse(
            "calvovik:textures/entities/orc.png");
    /**
     * Static, so every Orc shares one eyes-style render type for the glow texture.
     */
    private static final RenderType BRILHO = RenderTypes.eyes(
            Identifier.parse("calvovik:textures/entities/orc_brilho.png"));

    public OrcRenderer(EntityRendererProvider.Context context) {
        // Shadow radius of 1.2 blocks, the largest of these renderers.
        super(context, new ModelOrc(context.bakeLayer(ModelOrc.LAYER_LOCATION)), 1.2f);
        addLayer(new EyesLayer<ChefeRenderState, ModelOrc>(this) {
            @Override
            public RenderType renderType() {
                return BRILHO;
            }
        });
    }

    @Override
    public ChefeRenderState createRenderState() {
        return new ChefeRenderState();
    }

    @Override
    public void extractRenderState(OrcEntity entity, ChefeRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        // Read after super so the base state is already filled; interpolated by partialTicks.
        state.ataque = entity.getAttackAnim(partialTicks);
    }

    @Override
    public Identifier getTextureLocation(ChefeRenderState state) {
        return TEXTURA;
    }
}
