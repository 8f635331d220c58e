/*
 * Player render layer that draws a translucent emissive shield mesh over the avatar while the
 * flash value in the render state is positive. The flash sets the alpha and the shield level,
 * treated as 1 when missing, sets the hue. The origin is raised by CENTRO_Y and the mesh is
 * stretched 1.5× vertically inside a pushed pose, so the rest of the player rendering is
 * unaffected.
 */
package br.com.calvovik.wyrm.client;

import br.com.calvovik.oppressor.client.ObjMesh;
import br.com.calvovik.oppressor.client.OppressorArmorModels;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;

public class EscudoLayer extends RenderLayer<AvatarRenderState, PlayerModel> {

  private static final float ESCALA_X = 1.0F;
  private static final float ESCALA_Y = 1.5F;
  private static final float ESCALA_Z = 1.0F;
  private static final float CENTRO_Y = 0.5F;

  public EscudoLayer(RenderLayerParent<AvatarRenderState, PlayerModel> pai) {
    super(pai);
  }

  @Override
  public void submit(
      PoseStack pilha,
      SubmitNodeCollector coletor,
      int luz,
      AvatarRenderState estado,
      float yRot,
      float xRot) {
    if (estado.isInvisible) {
      return;
    }

    Float flash = estado.getRenderData(WyrmClient.ESCUDO_FLASH);
    if (flash == null || flash <= 0.0F) {
      return;
    }

    ObjMesh malha = OppressorArmorModels.mesh(OppressorArmorModels.SHIELD_MODEL);
    // An empty mesh would submit nothing visible, so the layer stops here.
    if (malha.triangleCount() == 0) {
      return;
    }

    Float nivel = estado.getRenderData(WyrmClient.ESCUDO_NIVEL);
    int cor = cor(nivel == null ? 1.0F : nivel, flash);

    pilha.pushPose();
    // Shift the origin up by CENTRO_Y before scaling.
    pilha.translate(0.0F, CENTRO_Y, 0.0F);
    pilha.scale(ESCALA_X, ESCALA_Y, ESCALA_Z);
    coletor.submitCustomGeometry(
        pilha,
        RenderTypes.entityTranslucentEmissive(OppressorArmorModels.SHIELD_TEXTURE),
        (pose, buffer) -> malha.render(
            pose, buffer, luz, OverlayTexture.NO_OVERLAY, cor));
    pilha.popPose();
  }

  /**
   * The level is clamped to 0..1 and linearly shifts from red toward blue: p = 0 gives RGB (255,
   * 40, 60) and p = 1 gives (180, 172, 255); alpha 0.5 rounds to 128.
   */
  private static int cor(float p, float alfa) {
    p = Mth.clamp(p, 0.0F, 1.0F);
    int a = Mth.clamp(Math.round(alfa * 255.0F), 0, 255);
    int r = Mth.clamp(Math.round(255.0F - p * 75.0F), 0, 255);
    int g = Mth.clamp(Math.round(40.0F + p * 132.0F), 0, 255);
    int b = Mth.clamp(Math.round(60.0F + p * 195.0F), 0, 255);
    return (a << 24) | (r << 16) | (g << 8) | b;
  }
}
