/*
 * Draws the Duende mob with the baked Modelduende and one fixed texture at 80% size.
 * extractRenderState fills the shared ChefeRenderState with the base living-entity data and then
 * the attack progress, which the model reads to animate.
 */
package br.com.calvovik.client.renderer;

import br.com.calvovik.client.model.Modelduende;
import br.com.calvovik.entity.DuendeEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

// Magnatas — renderer do Duende. MobRenderer padrão; o tamanho vai por
// poseStack.scale.
public class DuendeRenderer extends MobRenderer<DuendeEntity, ChefeRenderState, Modelduende> {

    private final Identifier entityTexture = Identifier.parse(
            "calvovik:textures/entities/duendemagnata.png");

    public DuendeRenderer(EntityRendererProvider.Context context) {
        // 0.45f is the shadow radius passed to MobRenderer.
        super(context, new Modelduende(context.bakeLayer(Modelduende.LAYER_LOCATION)), 0.45f);
    }

    @Override
    public ChefeRenderState createRenderState() {
        return new ChefeRenderState();
    }

    @Override
    public void extractRenderState(DuendeEntity entity, ChefeRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        // Must come after super.extractRenderState, which fills the rest of the state; the value
        // is interpolated by partialTicks.
        state.ataque = entity.getAttackAnim(partialTicks);
    }

    @Override
    public Identifier getTextureLocation(ChefeRenderState state) {
        return entityTexture;
    }

    @Override
    protected void scale(ChefeRenderState state, PoseStack poseStack) {
        poseStack.scale(0.80f, 0.80f, 0.80f);
    }
}
