/*
 * Draws the block entity as two gear meshes spinning in opposite directions, plus the item in its
 * first inventory slot spinning slowly at the block's centre when the slot is not empty.
 * extractRenderState copies the interpolated angle and a resolved item model into
 * ModificadorRenderState, and submit reads only that state. The gear mesh is loaded on first draw
 * and reused. The render box is the block grown by half a block on each side.
 */
package br.com.calvovik.wyrm.client;

import br.com.calvovik.oppressor.client.ObjMesh;
import br.com.calvovik.wyrm.blockentity.ModificadorBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class ModificadorRenderer implements BlockEntityRenderer<ModificadorBlockEntity, ModificadorRenderState> {
   private static final Identifier ENGRENAGEM = Identifier.fromNamespaceAndPath("calvovik", "textures/block/wyrm/modificador_engrenagem.png");
   private static final float ALTURA = 0.426F;
   private final ItemModelResolver itens;
   /**
    * Loaded on first use in engrenagem and then shared by both gears.
    */
   private ObjMesh gearMesh;

   public ModificadorRenderer(BlockEntityRendererProvider.Context contexto) {
      this.itens = contexto.itemModelResolver();
   }

   public ModificadorRenderState createRenderState() {
      return new ModificadorRenderState();
   }

   public void extractRenderState(
      ModificadorBlockEntity be,
      ModificadorRenderState estado,
      float parcial,
      Vec3 camera,
      ModelFeatureRenderer.@Nullable CrumblingOverlay quebra
   ) {
      BlockEntityRenderState.extractBase(be, estado, quebra);
      // Interpolates between ticks as the stored angle plus the partial tick times the per-tick
      // speed; for example, giro 90 with speed 4 at partial 0.5 gives 92.
      estado.giro = be.giro() + parcial * be.velocidade();
      ItemStack peca = be.getInventario().getStackInSlot(0);
      // An empty slot or a missing level leaves peca null, and submit then skips the item.
      if (peca.isEmpty() || be.getLevel() == null) {
         estado.peca = null;
      } else {
         ItemStackRenderState r = new ItemStackRenderState();
         // Resolves the model as a ground item, with no holding entity and seed 0.
         this.itens.updateForTopItem(r, peca, ItemDisplayContext.GROUND, be.getLevel(), null, 0);
         estado.peca = r;
      }
   }

   public void submit(ModificadorRenderState estado, PoseStack pilha, SubmitNodeCollector coletor, CameraRenderState camera) {
      // The 0.8-scale gear turns by -giro and the 0.4-scale gear by +giro, so the two
      // counter-rotate; each gets its own colour argument.
      this.engrenagem(estado, pilha, coletor, 0.8F, -estado.giro, -1);
      this.engrenagem(estado, pilha, coletor, 0.4F, estado.giro, -16711681);
      if (estado.peca != null) {
         pilha.pushPose();
         pilha.translate(0.5, 0.5, 0.5);
         // The item turns at a fifth of the gear rate around the block's centre and is drawn at
         // half size.
         pilha.mulPose(Axis.YP.rotationDegrees(-estado.giro * 0.2F));
         pilha.scale(0.5F, 0.5F, 0.5F);
         estado.peca.submit(pilha, coletor, estado.lightCoords, OverlayTexture.NO_OVERLAY, 0);
         pilha.popPose();
      }
   }

   private void engrenagem(ModificadorRenderState estado, PoseStack pilha, SubmitNodeCollector coletor, float meia, float giro, int cor) {
      if (this.gearMesh == null) {
         this.gearMesh = ObjMesh.load(Identifier.fromNamespaceAndPath("calvovik", "models/wyrm/modificador_engrenagem.obj"));
      }

      pilha.pushPose();
      // a engrenagem menor fica um pouco acima para não disputar profundidade com a maior
      pilha.translate(0.5, ALTURA + (meia < 0.8F ? 0.002F : 0.0F), 0.5);
      pilha.mulPose(Axis.YP.rotationDegrees(giro));
      pilha.scale(meia, meia, meia);
      // Copied into a local so the lambda captures an effectively final value.
      int luz = estado.lightCoords;
      coletor.submitCustomGeometry(pilha, RenderTypes.entityCutout(ENGRENAGEM), (pose, buffer) -> this.gearMesh.render(pose, buffer, luz, OverlayTexture.NO_OVERLAY, cor));
      pilha.popPose();
   }

   /**
    * Emits one horizontal quad at height y spanning ±meia, with UVs from 0 to 1. The corner order
    * is reversed when the normal points down, so the winding follows the face direction.
    */
   private static void face(PoseStack.Pose pose, VertexConsumer buffer, float meia, float y, float normal, int luz, int cor) {
      float[][] cantos = normal > 0.0F
         ? new float[][]{{-meia, -meia, 0.0F, 0.0F}, {-meia, meia, 0.0F, 1.0F}, {meia, meia, 1.0F, 1.0F}, {meia, -meia, 1.0F, 0.0F}}
         : new float[][]{{-meia, -meia, 0.0F, 0.0F}, {meia, -meia, 1.0F, 0.0F}, {meia, meia, 1.0F, 1.0F}, {-meia, meia, 0.0F, 1.0F}};
      Matrix4f m = pose.pose();
      Vector3f p = new Vector3f();
      Vector3f n = new Vector3f(0.0F, normal, 0.0F);
      // The normal goes through the pose's normal transform, so lighting follows any rotation on
      // the stack.
      pose.transformNormal(n, n);

      for (float[] c : cantos) {
         m.transformPosition(c[0], y, c[1], p);
         buffer.addVertex(p.x(), p.y(), p.z(), cor, c[2], c[3], OverlayTexture.NO_OVERLAY, luz, n.x(), n.y(), n.z());
      }
   }

   public AABB getRenderBoundingBox(ModificadorBlockEntity be) {
      // Grows the block's box by half a block on each side; a block at (0,0,0) gives
      // (-0.5,-0.5,-0.5) to (1.5,1.5,1.5).
      return new AABB(be.getBlockPos()).inflate(0.5);
   }
}
