// Stand-in for Minecraft's ItemEntityRenderer: draws a dropped item entity as its item.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.ItemClusterRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemDisplayContext;

/**
 * With no submit override the inherited empty submit draws nothing, unlike the game's renderer,
 * which draws the spinning, bobbing item.
 */
public class ItemEntityRenderer extends EntityRenderer<ItemEntity, ItemClusterRenderState> {
    private final ItemModelResolver itemModelResolver;

    public ItemEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemModelResolver = context.getItemModelResolver();
        this.shadowRadius = 0.15F;
    }

    @Override
    public ItemClusterRenderState createRenderState() {
        return new ItemClusterRenderState();
    }

    @Override
    public void extractRenderState(ItemEntity entity, ItemClusterRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        itemModelResolver.updateForTopItem(state.item, entity.getItem(), ItemDisplayContext.GROUND, entity.level(), null, entity.getId());
    }
}
