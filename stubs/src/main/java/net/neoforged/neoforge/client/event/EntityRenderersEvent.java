// Stand-in for NeoForge's EntityRenderersEvent: renderer and layer definition registration, and adding layers to the player renderers.
package net.neoforged.neoforge.client.event;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.LayerDefinitions;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        public void registerLayerDefinition(ModelLayerLocation layer, Supplier<LayerDefinition> definition) {
            LayerDefinitions.register(layer, definition);
        }
    }

    public static class RegisterRenderers extends EntityRenderersEvent {
        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            EntityRenderers.register(type, provider);
        }

        public <T extends BlockEntity, S extends BlockEntityRenderState> void registerBlockEntityRenderer(
                BlockEntityType<? extends T> type, BlockEntityRendererProvider<T, S> provider) {
            BlockEntityRenderers.register(type, provider);
        }
    }

    /** Fired after the renderers are built (from the registered providers and layer definitions). */
    public static class AddLayers extends EntityRenderersEvent {
        /**
         * Reaches only the player renderers and the entity models. NeoForge's AddLayers also gives
         * other entities' renderers by their type.
         */
        public List<PlayerModelType> getSkins() {
            return List.of(PlayerModelType.values());
        }

        public AvatarRenderer<AbstractClientPlayer> getPlayerRenderer(PlayerModelType type) {
            return Minecraft.getInstance().getEntityRenderDispatcher().getPlayerRenderer(type);
        }

        public EntityModelSet getEntityModels() {
            return Minecraft.getInstance().getEntityRenderDispatcher().entityModels();
        }
    }
}
