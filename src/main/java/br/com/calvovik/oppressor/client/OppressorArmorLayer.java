/*
 * Client render layer that draws OBJ armor meshes over a player's pose. submit reads the four
 * equipment stacks from the render state, decides per slot whether a 3D piece of the matching type
 * is worn, and submits the mesh parts for each worn slot. submitPart picks the model and texture,
 * switching to style paths for visual items, then anchors the pose to the player model's root and
 * the part's bone before queueing the geometry.
 */
package br.com.calvovik.oppressor.client;

import br.com.calvovik.divine.DivineArmorItem;
import br.com.calvovik.onirico.VisualArmorItem;
import br.com.calvovik.oppressor.OppressorArmorItem;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Locale;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.ArmorType;

/**
 * Renderiza o modelo 3D OBJ da Oppressor Armor por cima da pose do jogador.
 *
 * <p>Cada peça é enviada por {@link SubmitNodeCollector#submitCustomGeometry},
 * com a pose já ancorada no osso do modelo (ModelPart.translateAndRotate);
 * luz/overlay entram como parâmetros da chamada.
 */
public class OppressorArmorLayer extends RenderLayer<AvatarRenderState, PlayerModel> {

    public OppressorArmorLayer(RenderLayerParent<AvatarRenderState, PlayerModel> parent) {
        super(parent);
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords,
                       AvatarRenderState state, float yRot, float xRot) {
        // Skips every piece, visual ones included, while the player is invisible.
        if (state.isInvisible) return;

        // Cada camada vem do seu slot de equipamento.
        boolean head = wears(state.headEquipment, ArmorType.HELMET);
        boolean chest = wears(state.chestEquipment, ArmorType.CHESTPLATE);
        boolean legs = wears(state.legsEquipment, ArmorType.LEGGINGS);
        boolean boots = wears(state.feetEquipment, ArmorType.BOOTS);
        // Returns before computing the overlay when no slot holds a matching 3D piece.
        if (!(head || chest || legs || boots)) return;

        // Computed once from the render state and shared by every part submitted below.
        int overlay = LivingEntityRenderer.getOverlayCoords(state, 0f);

        if (head) {
            submitPart(OppressorArmorModels.Part.HELMET, poseStack, collector,
                    lightCoords, overlay, state);
        }
        // A chestplate expands to three parts (body and both arms), leggings to belt and both
        // legs, boots to two boots; each part resolves its own bone.
        if (chest) {
            submitPart(OppressorArmorModels.Part.BODY, poseStack, collector,
                    lightCoords, overlay, state);
            submitPart(OppressorArmorModels.Part.RIGHT_ARM, poseStack, collector,
                    lightCoords, overlay, state);
            submitPart(OppressorArmorModels.Part.LEFT_ARM, poseStack, collector,
                    lightCoords, overlay, state);
        }
        if (legs) {
            submitPart(OppressorArmorModels.Part.BELT, poseStack, collector,
                    lightCoords, overlay, state);
            submitPart(OppressorArmorModels.Part.RIGHT_LEG, poseStack, collector,
                    lightCoords, overlay, state);
            submitPart(OppressorArmorModels.Part.LEFT_LEG, poseStack, collector,
                    lightCoords, overlay, state);
        }
        if (boots) {
            submitPart(OppressorArmorModels.Part.RIGHT_BOOT, poseStack, collector,
                    lightCoords, overlay, state);
            submitPart(OppressorArmorModels.Part.LEFT_BOOT, poseStack, collector,
                    lightCoords, overlay, state);
        }
    }

    private void submitPart(OppressorArmorModels.Part part, PoseStack poseStack,
                            SubmitNodeCollector collector, int lightCoords, int overlay,
                            AvatarRenderState state) {
        // Item equipado no slot que a peça cobre.
        ItemStack worn = switch (part) {
            case HELMET -> state.headEquipment;
            case BODY, RIGHT_ARM, LEFT_ARM -> state.chestEquipment;
            case BELT, RIGHT_LEG, LEFT_LEG -> state.legsEquipment;
            case RIGHT_BOOT, LEFT_BOOT -> state.feetEquipment;
        };
        // Armadura VISUAL: modelo/textura configurados no item.
        Identifier modelId = part.model;
        Identifier texture = part.texture;
        // For a visual item, the enum name becomes the piece name: RIGHT_ARM gives "right_arm", so
        // style "x" loads models/armor/visual_x/right_arm.obj and its matching texture. Other
        // items keep the part's defaults.
        if (worn.getItem() instanceof VisualArmorItem visual) {
            String piece = part.name().toLowerCase(Locale.ROOT);
            modelId = visual.model(piece);
            texture = visual.texture(piece);
        }
        ObjMesh mesh = OppressorArmorModels.mesh(modelId);
        // A mesh with no triangles submits nothing and leaves the pose stack untouched.
        if (mesh.triangleCount() == 0) return;

        PlayerModel playerModel = getParentModel();
        // The push/pop pair keeps this part's transforms from leaking into the next part submitted
        // on the same stack.
        poseStack.pushPose();
        // Order matters: root, then the bone's pivot and rotation, then the part's offset and
        // scale, then the shared orientation, so the mesh follows the animated limb.
        playerModel.root().translateAndRotate(poseStack);
        bone(playerModel, part.bone).translateAndRotate(poseStack);
        poseStack.translate(part.offsetX, part.offsetY, part.offsetZ);
        poseStack.scale(part.scale, part.scale, part.scale);
        poseStack.mulPose(OppressorArmorModels.ORIENTATION);
        // The lambda captures light and overlay; the collector calls it with its own pose and
        // vertex buffer.
        collector.submitCustomGeometry(poseStack, RenderTypes.armorCutoutNoCull(texture),
                (pose, buffer) -> mesh.render(pose, buffer, lightCoords, overlay, -1));
        poseStack.popPose();
    }

    private static ModelPart bone(PlayerModel model, OppressorArmorModels.Bone bone) {
        // Exhaustive over Bone; a new Bone constant needs a matching ModelPart case here.
        return switch (bone) {
            case HEAD -> model.head;
            case BODY -> model.body;
            case RIGHT_ARM -> model.rightArm;
            case LEFT_ARM -> model.leftArm;
            case RIGHT_LEG -> model.rightLeg;
            case LEFT_LEG -> model.leftLeg;
        };
    }

    // Verdadeiro se o item é uma armadura 3D (Oppressor, Divine ou visual)
    // do tipo de peça pedido.
    private static boolean wears(ItemStack worn, ArmorType type) {
        // An item counts only when its own armor type equals the type expected for the slot it
        // came from; any other item, including an empty stack, returns false.
        Item item = worn.getItem();
        if (item instanceof OppressorArmorItem oppressor) {
            return oppressor.getArmorType() == type;
        }
        if (item instanceof DivineArmorItem divine) {
            return divine.getArmorType() == type;
        }
        // Armadura cosmética 3D.
        if (item instanceof VisualArmorItem visual) {
            return visual.getArmorType() == type;
        }
        return false;
    }
}
