// Stand-in for Minecraft's LivingEntityRenderState: a living entity's body and head angles, walk animation and hurt/death state.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot;
    public float yRot;
    public float xRot;
    public float walkAnimationPos;
    public float walkAnimationSpeed;
    public float deathTime;
    public float scale = 1.0F;
    public boolean isBaby;
    public boolean isUpsideDown;
    public boolean hasRedOverlay;
    public boolean isFullyFrozen;
}
