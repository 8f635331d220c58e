/*
 * Draws the Gloin mob with the baked Modelgloin and one fixed texture at 85% size.
 * extractRenderState fills the shared ChefeRenderState with the base living-entity data and then
 * the attack progress that the model animates from.
 */
package br.com.calvovik.client.renderer;

import br.com.calvovik.client.model.Modelgloin;
import br.com.calvovik.entity.GloinEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.Identifier;

// Magnatas — renderer do Gloin. MobRenderer padrão; o tamanho vai por
// poseStack.scale.
public class GloinRenderer extends MobRenderer<GloinEntity, ChefeRenderState, Modelgloin> {

    private final Identifier entityTexture = Identifier.parse(
            "calvovik:textures/entities/gloin.png");

    public GloinRenderer(EntityRendererProvider.Context context) {
        // 0.9f is the shadow radius passed to MobRenderer.
        super(context, new Modelgloin(context.bakeLayer(Modelgloin.LAYER_LOCATION)), 0.9f);
    }

    @Override
    public ChefeRenderState createRenderState() {
        return new ChefeRenderState();
    }

    @Override
    public void extractRenderState(GloinEntity entity, ChefeRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        // Set after super.extractRenderState so the base state is already filled; interpolated by
        // partialTicks.
        state.ataque = entity.getAttackAnim(partialTicks);
    }

    @Override
    public Identifier getTextureLocation(ChefeRenderState state) {
        return entityTexture;
    }

    @Override
    protected void scale(ChefeRenderState state, PoseStack poseStack) {
        // The same factor on all three axes keeps the model's proportions while shrinking it.
        poseStack.scale(0.85f, 0.85f, 0.85f);
    }
}
