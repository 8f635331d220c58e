/*
 * Draws the disenchanter's contents. extractRenderState resolves item models for slot 1, drawn
 * lying flat like a book, and slot 0, spinning over the centre, into the two ItemStackRenderStates
 * held by Estado. submit places each one that is not empty. These render states are updated in
 * place on every extraction rather than recreated.
 */
package br.com.calvovik.wyrm.client;

import br.com.calvovik.wyrm.blockentity.DesencantadorBlockEntity;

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
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Livro deitado no recorte e item girando no centro. O estado carrega os
 * renderstates dos itens (mutavel, reusado por frame). */
public final class DesencantadorRenderer implements BlockEntityRenderer<DesencantadorBlockEntity, DesencantadorRenderer.Estado> {

    /**
     * The item model resolver taken from the renderer context, used to fill both item states.
     */
    private final ItemModelResolver modelos;

    public static final class Estado extends BlockEntityRenderState {
        final ItemStackRenderState livro = new ItemStackRenderState();
        final ItemStackRenderState item = new ItemStackRenderState();
        /**
         * Spin angle in degrees: relogio plus the partial tick.
         */
        float giro;
    }

    public DesencantadorRenderer(BlockEntityRendererProvider.Context contexto) {
        this.modelos = contexto.itemModelResolver();
    }

    @Override
    public Estado createRenderState() {
        return new Estado();
    }

    @Override
    public void extractRenderState(DesencantadorBlockEntity be, Estado s, float parcial, Vec3 camera,
                                   ModelFeatureRenderer.@Nullable CrumblingOverlay quebra) {
        BlockEntityRenderState.extractBase(be, s, quebra);
        // Seed from the packed block position, cast down to int. The spinning item uses seed + 1.
        int semente = (int) be.getBlockPos().asLong();
        // copyWithCount(1) draws a single copy whatever the stack size.
        modelos.updateForTopItem(s.livro, be.getItem(1).copyWithCount(1),
                ItemDisplayContext.FIXED, be.getLevel(), null, semente);
        modelos.updateForTopItem(s.item, be.getItem(0).copyWithCount(1),
                ItemDisplayContext.FIXED, be.getLevel(), null, semente + 1);
        s.giro = be.relogio() + parcial;
    }

    @Override
    public void submit(Estado s, PoseStack pilha, SubmitNodeCollector coletor, CameraRenderState camera) {
        if (!s.livro.isEmpty()) {
            pilha.pushPose();
            // Raised above the block and shifted toward +Z. The -90° turn about X lays the model
            // flat.
            pilha.translate(0.5F, 0.77F, 0.7F);
            pilha.mulPose(Axis.XP.rotationDegrees(-90.0F));
            s.livro.submit(pilha, coletor, s.lightCoords, OverlayTexture.NO_OVERLAY, 0);
            pilha.popPose();
        }
        if (!s.item.isEmpty()) {
            pilha.pushPose();
            pilha.translate(0.5F, 0.9F, 0.5F);
            // Turns giro degrees about the vertical axis, so one relogio step is one degree.
            pilha.mulPose(Axis.YN.rotationDegrees(s.giro));
            s.item.submit(pilha, coletor, s.lightCoords, OverlayTexture.NO_OVERLAY, 0);
            pilha.popPose();
        }
    }
}
