// Stand-in for Minecraft's EnderDragonModel: the dragon's head, neck, body, wings and legs; the wings flap with flapTime.
package net.minecraft.client.model.monster.dragon;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.EnderDragonRenderState;
import net.minecraft.util.Mth;

public class EnderDragonModel extends EntityModel<EnderDragonRenderState> {
    private final ModelPart head;
    private final ModelPart jaw;
    private final ModelPart body;
    private final ModelPart leftWing;
    private final ModelPart leftWingTip;
    private final ModelPart rightWing;
    private final ModelPart rightWingTip;

    public EnderDragonModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.jaw = head.getChild("jaw");
        this.body = root.getChild("body");
        this.leftWing = body.getChild("left_wing");
        this.leftWingTip = leftWing.getChild("left_wing_tip");
        this.rightWing = body.getChild("right_wing");
        this.rightWingTip = rightWing.getChild("right_wing_tip");
    }

    /**
     * Minecraft's dragon layer also has chains of neck and tail segments, and legs with lower
     * parts and feet; this stub has one neck part, no tail and single-cube legs.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(176, 44).addBox(-6, -1, -24, 12, 5, 16)
                .texOffs(112, 30).addBox(-8, -8, -10, 16, 16, 16), PartPose.offset(0, 20, -62));
        head.addOrReplaceChild("jaw", CubeListBuilder.create().texOffs(176, 65).addBox(-6, 0, -16, 12, 4, 16), PartPose.offset(0, 4, -8));
        root.addOrReplaceChild("neck", CubeListBuilder.create().texOffs(192, 104).addBox(-5, -5, -5, 10, 10, 10), PartPose.offset(0, 20, -50));
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0).addBox(-12, 1, -16, 24, 24, 64), PartPose.offset(0, 3, 8));
        PartDefinition lw = body.addOrReplaceChild("left_wing", CubeListBuilder.create().mirror().texOffs(112, 88).addBox(0, -4, -4, 56, 8, 8), PartPose.offset(12, 2, -6));
        lw.addOrReplaceChild("left_wing_tip", CubeListBuilder.create().mirror().texOffs(112, 136).addBox(0, -2, -2, 56, 4, 4), PartPose.offset(56, 0, 0));
        PartDefinition rw = body.addOrReplaceChild("right_wing", CubeListBuilder.create().texOffs(112, 88).addBox(-56, -4, -4, 56, 8, 8), PartPose.offset(-12, 2, -6));
        rw.addOrReplaceChild("right_wing_tip", CubeListBuilder.create().texOffs(112, 136).addBox(-56, -2, -2, 56, 4, 4), PartPose.offset(-56, 0, 0));
        root.addOrReplaceChild("left_front_leg", CubeListBuilder.create().texOffs(112, 104).addBox(-4, -4, -4, 8, 24, 8), PartPose.offset(12, 17, -6));
        root.addOrReplaceChild("right_front_leg", CubeListBuilder.create().texOffs(112, 104).addBox(-4, -4, -4, 8, 24, 8), PartPose.offset(-12, 17, -6));
        root.addOrReplaceChild("left_hind_leg", CubeListBuilder.create().texOffs(0, 0).addBox(-8, -4, -8, 16, 32, 16), PartPose.offset(16, 13, 34));
        root.addOrReplaceChild("right_hind_leg", CubeListBuilder.create().texOffs(0, 0).addBox(-8, -4, -8, 16, 32, 16), PartPose.offset(-16, 13, 34));
        return LayerDefinition.create(mesh, 256, 256);
    }

    /**
     * Only the jaw, wings and wing tips move here; Minecraft also bends the neck and tail segments
     * and poses the legs.
     */
    @Override
    public void setupAnim(EnderDragonRenderState state) {
        super.setupAnim(state);
        float flap = state.flapTime * Mth.TWO_PI;
        jaw.xRot = (Mth.sin(flap) + 1.0F) * 0.2F;
        leftWing.zRot = -(Mth.sin(flap) * 0.5F) + 0.125F;
        leftWingTip.zRot = -(Mth.sin(flap + 2.0F) + 0.5F) * 0.75F;
        rightWing.zRot = -leftWing.zRot;
        rightWingTip.zRot = -leftWingTip.zRot;
        body.zRot = 0;
        head.yRot = 0;
    }
}
