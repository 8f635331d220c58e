/*
 * Draws the particle generator as an item by sending the block renderer's structure routine
 * through a custom-geometry node. It uses the block's FOLHA texture with a cutout entity render
 * type. The renderer takes no JSON fields and no per-stack data, so every stack looks the same
 * apart from its light.
 */
package br.com.calvovik.wyrm.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.MapCodec;

import java.util.function.Consumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.special.NoDataSpecialModelRenderer;
import net.minecraft.client.renderer.special.SpecialModelRenderer;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * PARTICLE GENERATOR ITEM: renders the block structure
 * (GeradorParticulasRenderer.desenhaEstrutura) at the origin, in the same
 * 0..1 local space the block renders in, using the item's light.
 */
public record RenderizadorItemGeradorParticulas() implements SpecialModelRenderer.Unbaked<Void> {

    /**
     * A unit codec: the JSON needs no fields, and every decode yields an equal empty record.
     */
    public static final MapCodec<RenderizadorItemGeradorParticulas> CODEC =
        MapCodec.unit(new RenderizadorItemGeradorParticulas());

    @Override
    public MapCodec<? extends SpecialModelRenderer.Unbaked<Void>> type() {
        return CODEC;
    }

    @Override
    public SpecialModelRenderer<Void> bake(SpecialModelRenderer.BakingContext contexto) {
        return new Baked();
    }

    private record Baked() implements NoDataSpecialModelRenderer {

        @Override
        public void submit(PoseStack pilha, SubmitNodeCollector coletor, int luz, int overlay, boolean brilho, int cor) {
            // The vertices come from the shared structure routine with the item's light. Overlay,
            // glint and color are not forwarded.
            coletor.submitCustomGeometry(pilha, RenderTypes.entityCutout(GeradorParticulasRenderer.FOLHA), (pose, vertices) ->
                GeradorParticulasRenderer.desenhaEstrutura(pose, vertices, false, luz)
            );
        }

        /**
         * Reports the whole unit block as the bounds.
         */
        @Override
        public void getExtents(Consumer<Vector3fc> saida) {
            saida.accept(new Vector3f(0.0F, 0.0F, 0.0F));
            saida.accept(new Vector3f(1.0F, 1.0F, 1.0F));
        }
    }
}
