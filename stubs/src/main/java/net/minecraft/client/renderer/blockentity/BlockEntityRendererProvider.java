// Stand-in for Minecraft's BlockEntityRendererProvider: makes a block entity renderer from a context of baked models and resolvers.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity, S extends BlockEntityRenderState> {
    BlockEntityRenderer<T, S> create(Context context);

    /**
     * Carries only five components, while the game's context also holds others such as the block
     * render dispatcher.
     */
    record Context(BlockEntityRenderDispatcher blockEntityRenderDispatcher, ItemModelResolver itemModelResolver,
                   EntityRenderDispatcher entityRenderer, EntityModelSet entityModelSet, Font font) {
        public ModelPart bakeLayer(ModelLayerLocation layer) {
            return entityModelSet.bakeLayer(layer);
        }
    }
}
