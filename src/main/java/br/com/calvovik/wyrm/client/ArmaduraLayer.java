/*
 * Draws energy-armour meshes on a player. submit reads the four equipment slots from the render
 * state and maps each stack to a mesh tier through tier. For every occupied slot it calls desenha
 * once per piece that slot covers: the chest covers the torso and both arms, the legs cover the
 * belt and both legs, and the boots cover both boots. desenha fetches the cached mesh and walks
 * the pose from the model root through the bone chosen by osso. It then adds the piece offset,
 * scale and fixed orientation and submits custom geometry, inside a push/pop pair so no transform
 * leaks into the next piece.
 */
package br.com.calvovik.wyrm.client;

import br.com.calvovik.oppressor.client.ObjMesh;
import br.com.calvovik.wyrm.item.ArmaduraEnergia;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.ArmorType;

/**
 * Desenha as pecas de armadura de energia equipadas pelo jogador. O tier de cada
 * peca vem do item (ArmaduraEnergia), e cada malha .obj e presa ao osso certo.
 */
public class ArmaduraLayer extends RenderLayer<AvatarRenderState, PlayerModel> {

    public ArmaduraLayer(RenderLayerParent<AvatarRenderState, PlayerModel> pai) {
        super(pai);
    }

    @Override
    public void submit(PoseStack pilha, SubmitNodeCollector coletor, int luz,
                       AvatarRenderState estado, float yRot, float xRot) {
        // Invisible avatars get no armour drawn, even with pieces equipped.
        if (estado.isInvisible) {
            return;
        }
        // Each slot is resolved on its own. A stack whose armour type differs from the slot it
        // sits in yields null, so a helmet item in the chest slot is not drawn.
        ArmaduraModelos.Tier elmo = tier(estado.headEquipment, ArmorType.HELMET);
        ArmaduraModelos.Tier peito = tier(estado.chestEquipment, ArmorType.CHESTPLATE);
        ArmaduraModelos.Tier calca = tier(estado.legsEquipment, ArmorType.LEGGINGS);
        ArmaduraModelos.Tier botas = tier(estado.feetEquipment, ArmorType.BOOTS);
        // Returning here skips the overlay lookup when there is nothing to draw.
        if (elmo == null && peito == null && calca == null && botas == null) {
            return;
        }
        // The overlay is computed once and shared by every piece drawn this frame.
        int overlay = LivingEntityRenderer.getOverlayCoords(estado, 0.0F);

        if (elmo != null) {
            desenha(ArmaduraModelos.Peca.ELMO, elmo, pilha, coletor, luz, overlay);
        }
        if (peito != null) {
            desenha(ArmaduraModelos.Peca.TRONCO, peito, pilha, coletor, luz, overlay);
            desenha(ArmaduraModelos.Peca.BRACO_DIR, peito, pilha, coletor, luz, overlay);
            desenha(ArmaduraModelos.Peca.BRACO_ESQ, peito, pilha, coletor, luz, overlay);
        }
        if (calca != null) {
            desenha(ArmaduraModelos.Peca.CINTO, calca, pilha, coletor, luz, overlay);
            desenha(ArmaduraModelos.Peca.PERNA_DIR, calca, pilha, coletor, luz, overlay);
            desenha(ArmaduraModelos.Peca.PERNA_ESQ, calca, pilha, coletor, luz, overlay);
        }
        if (botas != null) {
            desenha(ArmaduraModelos.Peca.BOTA_DIR, botas, pilha, coletor, luz, overlay);
            desenha(ArmaduraModelos.Peca.BOTA_ESQ, botas, pilha, coletor, luz, overlay);
        }
    }

    /** Submete a malha da peca no espaco do osso-alvo. O offset da peca vem
        depois da transformacao do osso, para a peca acompanhar a parte do corpo. */
    private void desenha(ArmaduraModelos.Peca peca, ArmaduraModelos.Tier tier, PoseStack pilha,
                         SubmitNodeCollector coletor, int luz, int overlay) {
        // An empty mesh is skipped before the stack is pushed, so this early return never leaves
        // an unmatched pushPose.
        ObjMesh m = ArmaduraModelos.malha(peca, tier);
        if (m.triangleCount() == 0) {
            return;
        }
        PlayerModel modelo = getParentModel();
        pilha.pushPose();
        // The root transform must come before the bone transform, because the bone's pose is
        // relative to the root.
        modelo.root().translateAndRotate(pilha);
        osso(modelo, peca.osso).translateAndRotate(pilha); //submete no espaco do osso-alvo
        pilha.translate(peca.offsetX, peca.offsetY, peca.offsetZ); //deslocamento fixo no referencial do osso
        // Scaling after the translate keeps the offset unscaled. With escala 1/15, an offsetY of
        // 0.755 stays 0.755, while the mesh's own coordinates shrink fifteenfold.
        pilha.scale(peca.escala, peca.escala, peca.escala);
        pilha.mulPose(ArmaduraModelos.ORIENTACAO); //orientacao do .obj para o espaco do modelo
        // The geometry lambda captures the mesh, light and overlay and runs later, when the
        // collector draws.
        coletor.submitCustomGeometry(
                pilha,
                RenderTypes.armorCutoutNoCull(peca.textura(tier)),
                (pose, buffer) -> m.render(pose, buffer, luz, overlay, -1));
        // Popping restores the caller's pose, so each piece starts again from the same base
        // transform.
        pilha.popPose();
    }

    private static ModelPart osso(PlayerModel modelo, ArmaduraModelos.Osso osso) {
        // The switch covers every Osso constant. A new constant without a case here stops
        // compilation.
        return switch (osso) {
            case CABECA -> modelo.head;
            case CORPO -> modelo.body;
            case BRACO_DIR -> modelo.rightArm;
            case BRACO_ESQ -> modelo.leftArm;
            case PERNA_DIR -> modelo.rightLeg;
            case PERNA_ESQ -> modelo.leftLeg;
        };
    }

    /** Tier da armadura wyrm na pilha, se for dela e do tipo pedido. */
    private static ArmaduraModelos.Tier tier(ItemStack pilha, ArmorType tipo) {
        // Items that are not ArmaduraEnergia, and armour of a different type, give null, which
        // submit treats as an empty slot.
        if (!(pilha.getItem() instanceof ArmaduraEnergia a) || a.tipo() != tipo) {
            return null;
        }
        // Tier 0 gives WYRM and 1 gives DRAGONITA. Every other number, such as 2 or -1, falls to
        // VOID.
        return switch (a.tier()) {
            case 0 -> ArmaduraModelos.Tier.WYRM;
            case 1 -> ArmaduraModelos.Tier.DRAGONITA;
            default -> ArmaduraModelos.Tier.VOID;
        };
    }
}
