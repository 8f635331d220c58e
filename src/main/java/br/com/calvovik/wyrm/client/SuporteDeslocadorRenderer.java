/*
 * Draws a pedestal from a baked six-part model and lays the stored item on its tilted top plate,
 * with the whole thing spun about the vertical axis. extractRenderState copies the spin angle and
 * turns the stored stack into an ItemStackRenderState. submit then works only from that state.
 * camada() builds the mesh that the constructor bakes through CAMADA, so that layer definition has
 * to be registered under CAMADA before a renderer is built.
 */
package br.com.calvovik.wyrm.client;

import br.com.calvovik.wyrm.blockentity.SuporteDeslocadorBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;

public class SuporteDeslocadorRenderer implements BlockEntityRenderer<SuporteDeslocadorBlockEntity, SuporteDeslocadorRenderer.Estado> {
    /**
     * Key the constructor passes to bakeLayer; camada() supplies the layer definition looked up
     * under it.
     */
    public static final ModelLayerLocation CAMADA =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("calvovik", "suporte_deslocador"), "main");
    private static final Identifier TEXTURA =
            Identifier.fromNamespaceAndPath("calvovik", "textures/models/wyrm/suporte_deslocador.png");

    private final ModelPart raiz;
    private final ItemModelResolver itens;

    /**
     * giro is in degrees and is converted with toRadians in submit; a null item means nothing is
     * drawn on the plate.
     */
    public static class Estado extends BlockEntityRenderState {
        public int giro;
        @Nullable public ItemStackRenderState item;
    }

    public SuporteDeslocadorRenderer(BlockEntityRendererProvider.Context contexto) {
        this.raiz = contexto.bakeLayer(CAMADA);
        this.itens = contexto.itemModelResolver();
    }

    /**
     * Sizes and offsets are in model pixels in a Y-down space; submit flips Y and Z to match the
     * block. Plate and holders share the same -30° X tilt so the legs meet the plate.
     */
    public static LayerDefinition camada() {
        MeshDefinition malha = new MeshDefinition();
        PartDefinition raiz = malha.getRoot();

        // Inclinação (-30°) compartilhada entre plate e holders.
        float trintaGraus = (float) Math.toRadians(-30.0F);

        // Plate superior onde repousa o item.
        raiz.addOrReplaceChild("plate", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(0.0F, 1.0F, 0.0F, 7.0F, 1.0F, 7.0F),
                PartPose.offsetAndRotation(-3.5F, -7.8F, -2.0F, trintaGraus, 0.0F, 0.0F));

        // Pernas que seguram a plate (mesma inclinação de 30°).
        raiz.addOrReplaceChild("holders", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F)
                        .addBox(5.55F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F),
                PartPose.offsetAndRotation(-3.3F, -4.7F, 2.86F, trintaGraus, 0.0F, 0.0F));

        // Travessa entre as pernas.
        raiz.addOrReplaceChild("support", CubeListBuilder.create()
                        .texOffs(0, 8).addBox(0.0F, 0.0F, 0.1F, 4.0F, 1.0F, 1.0F),
                PartPose.offset(-2.0F, -5.0F, -2.0F));

        // Coluna central sobre a base.
        raiz.addOrReplaceChild("collum", CubeListBuilder.create()
                        .texOffs(28, 0).addBox(0.0F, 0.0F, 0.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(-2.0F, -4.0F, -2.0F));

        // Tampa superior e base inferior.
        raiz.addOrReplaceChild("baseTop", CubeListBuilder.create()
                        .texOffs(0, 27).addBox(0.0F, 0.0F, 0.0F, 6.0F, 1.0F, 6.0F),
                PartPose.offset(-3.0F, 6.0F, -3.0F));
        raiz.addOrReplaceChild("baseBottom", CubeListBuilder.create()
                        .texOffs(0, 16).addBox(0.0F, 0.0F, 0.0F, 10.0F, 1.0F, 10.0F),
                PartPose.offset(-5.0F, 7.0F, -5.0F));

        // The texOffs values above index into this 64 by 64 texture sheet.
        return LayerDefinition.create(malha, 64, 64);
    }

    @Override
    public Estado createRenderState() { return new Estado(); }

    @Override
    public void extractRenderState(SuporteDeslocadorBlockEntity be, Estado estado, float parcial, Vec3 camera, ModelFeatureRenderer.@Nullable CrumblingOverlay quebra) {
        BlockEntityRenderState.extractBase(be, estado, quebra);
        estado.giro = be.giro();
        ItemStack pilha = be.item();
        // The item field is assigned on both branches, so it always matches the current stack; an
        // empty stack or a missing level leaves it null.
        if (!pilha.isEmpty() && be.getLevel() != null) {
            ItemStackRenderState r = new ItemStackRenderState();
            // FIXED is the display context for items shown in place; no holding entity is passed
            // and the seed is 0.
            itens.updateForTopItem(r, pilha, ItemDisplayContext.FIXED, be.getLevel(), null, 0);
            estado.item = r;
        } else {
            estado.item = null;
        }
    }

    @Override
    public void submit(Estado estado, PoseStack pilha, SubmitNodeCollector coletor, CameraRenderState camera) {
        pilha.pushPose();

        // Moving to the block centre first makes the flip and the spin pivot about the middle of
        // the block rather than its corner.
        pilha.translate(0.5F, 0.5F, 0.5F);
        // Modelo em Y-down -> flipa em Y e Z pra alinhar com a orientação Y-up do bloco.
        pilha.scale(1.0F, -1.0F, -1.0F);
        // Giro em torno do eixo Y no centro do bloco.
        pilha.mulPose(new Quaternionf().rotateY((float) Math.toRadians(estado.giro)));

        // Each part is drawn with the same solid texture and block light. The names must match
        // those given in camada(), or getChild fails.
        for (String peca : new String[]{"plate", "holders", "support", "collum", "baseTop", "baseBottom"})
            coletor.submitModelPart(this.raiz.getChild(peca), pilha,
                    RenderTypes.entitySolid(TEXTURA), estado.lightCoords, OverlayTexture.NO_OVERLAY,
                    null, -1, null);

        if (estado.item != null) {
            pilha.pushPose();
            // Posiciona o item nas coordenadas locais da plate.
            this.raiz.getChild("plate").translateAndRotate(pilha);
            // 7/32 is 3.5 model pixels, half of the 7-pixel plate, which centres the item on x and
            // z; 1.5/32 lifts it 0.75 pixel.
            pilha.translate(1 / 32F * 7, 1 / 32F * 1.5F, 1 / 32F * 7);
            // The -90° X turn lays the item flat against the plate, and the 0.45 scale shrinks it
            // to fit.
            pilha.mulPose(new Quaternionf().rotateX((float) Math.toRadians(-90.0F)));
            pilha.scale(0.45F, 0.45F, 0.45F);
            estado.item.submit(pilha, coletor, estado.lightCoords, OverlayTexture.NO_OVERLAY, 0);
            pilha.popPose();
        }

        // Balances the outer push, so the caller gets its pose stack back unchanged.
        pilha.popPose();
    }
}
