// Stand-in for Minecraft's ThrownItemRenderer: draws a thrown entity as its item, scaled and optionally full-bright.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.ItemClusterRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemDisplayContext;

/**
 * With no submit override the inherited empty submit draws nothing, unlike the game's renderer,
 * which draws the item facing the camera.
 */
public class ThrownItemRenderer<T extends Entity & ItemSupplier> extends EntityRenderer<T, ItemClusterRenderState> {
    private final ItemModelResolver itemModelResolver;
    private final float scale;
    private final boolean fullBright;

    public ThrownItemRenderer(EntityRendererProvider.Context context, float scale, boolean fullBright) {
        super(context);
        this.itemModelResolver = context.getItemModelResolver();
        this.scale = scale;
        this.fullBright = fullBright;
    }

    public ThrownItemRenderer(EntityRendererProvider.Context context) {
        this(context, 1.0F, false);
    }

    public float scale() {
        return scale;
    }

    @Override
    public ItemClusterRenderState createRenderState() {
        return new ItemClusterRenderState();
    }

    @Override
    public void extractRenderState(T entity, ItemClusterRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        if (fullBright) state.lightCoords = 0xF000F0;
        itemModelResolver.updateForTopItem(state.item, entity.getItem(), ItemDisplayContext.GROUND, entity.level(), null, entity.getId());
    }
}
