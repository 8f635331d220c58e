/*
 * Renders the item held by an infusion pedestal floating above the block, turning slowly and
 * bobbing. extractRenderState copies everything for a frame into InfusaoRenderState: a time value,
 * the resolved item model and its scale, plus base data such as light. submit only reads that
 * state and draws nothing when item is null. The item is left out when the pedestal is empty, has
 * no level, or AnimacaoInfusao.altarAtivo returns a non-null value for it.
 */
package br.com.calvovik.wyrm.client;

import br.com.calvovik.wyrm.blockentity.PedestalInfusaoBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class PedestalInfusaoRenderer implements BlockEntityRenderer<PedestalInfusaoBlockEntity, InfusaoRenderState> {

    private final ItemModelResolver itens;

    public PedestalInfusaoRenderer(BlockEntityRendererProvider.Context contexto) {
        this.itens = contexto.itemModelResolver();
    }

    @Override
    public InfusaoRenderState createRenderState() {
        return new InfusaoRenderState();
    }

    @Override
    public void extractRenderState(PedestalInfusaoBlockEntity be, InfusaoRenderState estado,
            float parcial, Vec3 camera, ModelFeatureRenderer.@Nullable CrumblingOverlay quebra) {
        BlockEntityRenderState.extractBase(be, estado, quebra);
        // Game time wraps at 3600 ticks to keep the float small, and the partial tick smooths
        // motion between ticks. At 1.5° per tick the wrap falls on 5400°, exactly 15 turns, so the
        // spin resumes at the same angle.
        estado.tempo = (be.getLevel() == null ? 0L : be.getLevel().getGameTime() % 3600L) + parcial;

        ItemStack pilha = be.item();
        if (pilha.isEmpty() || be.getLevel() == null || AnimacaoInfusao.altarAtivo(be) != null) {
            estado.item = null;
            return;
        }
        ItemStackRenderState r = new ItemStackRenderState();
        // The model is resolved in the GROUND display context with seed 0.
        itens.updateForTopItem(r, pilha, ItemDisplayContext.GROUND, be.getLevel(), null, 0);
        estado.item = r;
        estado.escalaItem = EscalaItemInfusao.para(pilha, 1.035f);
    }

    @Override
    public void submit(InfusaoRenderState estado, PoseStack pilha, SubmitNodeCollector coletor, CameraRenderState camera) {
        if (estado.item == null) return;

        pilha.pushPose();
        // Gira sobre o próprio eixo (bem devagar) e oscila de leve na altura.
        pilha.translate(0.5, 1.25 + 0.04F * Mth.sin(estado.tempo * 0.08F), 0.5);
        // At 1.5° per tick, a full turn takes 240 ticks.
        pilha.mulPose(Axis.YP.rotationDegrees(estado.tempo * 1.5F));
        pilha.scale(estado.escalaItem, estado.escalaItem, estado.escalaItem);
        // Uses the light coordinates filled by extractBase, with no damage overlay.
        estado.item.submit(pilha, coletor, estado.lightCoords, OverlayTexture.NO_OVERLAY, 0);
        pilha.popPose();
    }
}
