/*
 * Draws the witch mob: the baked ModelBruxa with a fixed texture, shrunk to 90%, plus an emissive
 * glow pass. The constructor builds the model and adds the glow layer once. Each frame,
 * extractRenderState copies the entity's attack animation progress into the shared
 * ChefeRenderState, and the model and layers draw from that state.
 */
package br.com.calvovik.client.renderer;

import br.com.calvovik.client.model.ModelBruxa;
import br.com.calvovik.entity.BruxaEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

// Renderer da Bruxa (brilho via EyesLayer).
public class BruxaRenderer extends MobRenderer<BruxaEntity, ChefeRenderState, ModelBruxa> {

    private static final Identifier TEXTURA = Identifier.parse("calvovik:textures/entities/bruxa.png");
    /**
     * Built once as a static and returned by the glow layer, so every witch shares the same
     * eyes-style render type.
     */
    private static final RenderType BRILHO = RenderTypes.eyes(
            Identifier.parse("calvovik:textures/entities/bruxa_brilho.png"));

    public BruxaRenderer(EntityRendererProvider.Context context) {
        // The last argument is the shadow radius of 0.5 blocks.
        super(context, new ModelBruxa(context.bakeLayer(ModelBruxa.LAYER_LOCATION)), 0.5F);
        addLayer(new EyesLayer<ChefeRenderState, ModelBruxa>(this) {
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
    public void extractRenderState(BruxaEntity entity, ChefeRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        // Sampled with partialTicks so the swing is interpolated between ticks.
        state.ataque = entity.getAttackAnim(partialTicks);
    }

    @Override
    public Identifier getTextureLocation(ChefeRenderState state) {
        return TEXTURA;
    }

    @Override
    protected void scale(ChefeRenderState state, PoseStack poseStack) {
        poseStack.scale(0.9F, 0.9F, 0.9F);
    }
}
