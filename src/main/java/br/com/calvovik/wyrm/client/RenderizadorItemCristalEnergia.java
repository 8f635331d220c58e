/*
 * Draws the relay or transceiver crystal as an item by reusing the block renderer's model routine,
 * so the item matches the placed block. The unbaked record reads the tier and a transceiver flag
 * from JSON and passes them unchanged into a baked record. The baked record maps the flag to a
 * block type on every submit. No mesh or per-stack data is kept.
 */
package br.com.calvovik.wyrm.client;

import br.com.calvovik.wyrm.block.CristalEnergiaBlock;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Consumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.special.NoDataSpecialModelRenderer;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.core.Direction;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Relay/transceiver CRYSTAL ITEM: renders the world block model
 * (CristalEnergiaRenderer.desenharModelo) at the origin, in the same 0..1
 * local space the block renders in. Tier and type come from the renderer's
 * JSON fields.
 */
public record RenderizadorItemCristalEnergia(int tier, boolean transceptor)
    implements SpecialModelRenderer.Unbaked<Void> {

    /**
     * Both fields are required, so a JSON entry without either one fails to decode.
     */
    public static final MapCodec<RenderizadorItemCristalEnergia> CODEC = RecordCodecBuilder.mapCodec(inst -> inst.group(
        Codec.INT.fieldOf("tier").forGetter(RenderizadorItemCristalEnergia::tier),
        Codec.BOOL.fieldOf("transceptor").forGetter(RenderizadorItemCristalEnergia::transceptor)
    ).apply(inst, RenderizadorItemCristalEnergia::new));

    @Override
    public MapCodec<? extends SpecialModelRenderer.Unbaked<Void>> type() {
        return CODEC;
    }

    @Override
    public SpecialModelRenderer<Void> bake(SpecialModelRenderer.BakingContext contexto) {
        // The baked renderer keeps its own copy of the values; it holds no other state.
        return new Baked(this.tier, this.transceptor);
    }

    private record Baked(int tier, boolean transceptor) implements NoDataSpecialModelRenderer {

        /**
         * Only light and overlay are passed to the shared routine, while glint and color are
         * dropped. The model is always drawn facing UP, which is the upright block pose.
         */
        @Override
        public void submit(PoseStack pilha, SubmitNodeCollector coletor, int luz, int overlay, boolean brilho, int cor) {
            // Draws the block model at the origin, facing up, as the block would.
            CristalEnergiaRenderer.desenharModelo(
                pilha, coletor,
                this.transceptor ? CristalEnergiaBlock.Tipo.TRANSCEPTOR : CristalEnergiaBlock.Tipo.RELE,
                this.tier, Direction.UP, 0.0F, luz, overlay
            );
        }

        /**
         * Reports the whole unit block as the bounds, whatever the tier.
         */
        @Override
        public void getExtents(Consumer<Vector3fc> saida) {
            saida.accept(new Vector3f(0.0F, 0.0F, 0.0F));
            saida.accept(new Vector3f(1.0F, 1.0F, 1.0F));
        }
    }
}
