// Stand-in for Minecraft's PlayerModel: the humanoid player model, wide or slim armed.
package net.minecraft.client.model.player;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public class PlayerModel extends HumanoidModel<AvatarRenderState> {
    private final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        this.slim = slim;
    }

    public boolean slim() {
        return slim;
    }

    public static MeshDefinition createMesh(CubeDeformation g, boolean slim) {
        // Unlike Minecraft's PlayerModel, only the arms are swapped for slim ones here; no jacket,
        // sleeve or pants layers are added.
        MeshDefinition mesh = HumanoidModel.createMesh(g, 0);
        if (slim) {
            mesh.getRoot().addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(40, 16).addBox(-2, -2, -2, 3, 12, 4, g), PartPose.offset(-5, 2.5F, 0));
            mesh.getRoot().addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(32, 48).addBox(-1, -2, -2, 3, 12, 4, g), PartPose.offset(5, 2.5F, 0));
        }
        return mesh;
    }
}
