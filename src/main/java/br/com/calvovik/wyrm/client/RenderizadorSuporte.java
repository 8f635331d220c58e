/*
 * Defines an item special-model renderer that draws the displacer support using the baked entity
 * model layer SuporteDeslocadorRenderer.CAMADA. The unbaked record has no fields, so its codec is
 * a unit codec. bake() turns the layer into a ModelPart root and wraps it in Assado. Assado takes
 * no per-stack argument and submits six named child parts each frame, always at full brightness
 * and with no tint.
 */
package br.com.calvovik.wyrm.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.MapCodec;

import java.util.function.Consumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Renderiza o item do Suporte Deslocador com o modelo da camada do SuporteDeslocadorRenderer.
 */
public record RenderizadorSuporte() implements SpecialModelRenderer.Unbaked<Void> {

    /**
     * A unit codec reads and writes no data and always yields a fresh instance; that is enough
     * because the record has no components.
     */
    public static final MapCodec<RenderizadorSuporte> CODEC = MapCodec.unit(RenderizadorSuporte::new);

    /** Textura do suporte. */
    private static final Identifier TEXTURA = Identifier.fromNamespaceAndPath("calvovik", "textures/models/wyrm/suporte_deslocador.png");
    /** Luz cheia (céu e bloco em 15). */
    private static final int LUZ_CHEIA = 15728880;

    @Override
    public MapCodec<? extends SpecialModelRenderer.Unbaked<Void>> type() {
        return CODEC;
    }

    @Override
    public SpecialModelRenderer<Void> bake(SpecialModelRenderer.BakingContext contexto) {
        // The layer must already be registered in the entity model set; each bake call produces a
        // new Assado holding its own baked root.
        return new Assado(contexto.entityModelSet().bakeLayer(SuporteDeslocadorRenderer.CAMADA));
    }

    private record Assado(ModelPart raiz) implements SpecialModelRenderer<Void> {

        @Override
        @Nullable
        public Void extractArgument(ItemStack pilha) {
            // Nothing on the stack changes the drawing, so the argument passed back into submit is
            // always null.
            return null;
        }

        @Override
        public void getExtents(Consumer<Vector3fc> saida) {
            // Limites do modelo: um bloco em torno do centro.
            saida.accept(new org.joml.Vector3f(-0.5F, -0.5F, -0.5F));
            saida.accept(new org.joml.Vector3f(0.5F, 0.5F, 0.5F));
        }

        @Override
        public void submit(@Nullable Void argumento, PoseStack pilha, SubmitNodeCollector coletor, int luz, int overlay, boolean brilho, int contorno) {
            // Centra no bloco e inverte Y e Z.
            pilha.pushPose();
            pilha.translate(0.5, 0.5, 0.5);
            // Negating Y and Z together is a 180° rotation about X rather than a mirror, because
            // the determinant is +1, so face winding stays correct for the solid render type.
            pilha.scale(1.0F, -1.0F, -1.0F);
            // Every name must exist as a direct child of the layer's root part, or getChild cannot
            // return it.
            for (String peca : new String[]{"plate", "holders", "support", "collum", "baseTop", "baseBottom"}) {
                // Lighting is fixed at LUZ_CHEIA whatever luz the caller passes, and 0xFFFFFFFF is
                // opaque white, so the texture is drawn without tint.
                coletor.submitModelPart(raiz.getChild(peca), pilha, RenderTypes.entitySolid(TEXTURA), LUZ_CHEIA, OverlayTexture.NO_OVERLAY, null, 0xFFFFFFFF, null);
            }
            // Balances pushPose so the caller's pose stack comes back unchanged.
            pilha.popPose();
        }
    }
}
