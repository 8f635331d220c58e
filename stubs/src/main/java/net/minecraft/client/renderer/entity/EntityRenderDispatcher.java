// Stand-in for Minecraft's EntityRenderDispatcher: builds the registered entity renderers and the player renderers, and runs extract and submit through them.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.PlayerModelType;
import net.neoforged.neoforge.client.renderstate.AvatarRenderStateModifier;

public class EntityRenderDispatcher {
    private final List<AvatarRenderStateModifier> avatarModifiers = new ArrayList<>();
    private EntityModelSet entityModels;
    private Map<EntityType<?>, EntityRenderer<?, ?>> renderers;
    private Map<PlayerModelType, AvatarRenderer<AbstractClientPlayer>> playerRenderers;

    /** Bakes the layer definitions and builds one renderer per registered provider (the game does this on resource reload). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void reload() {
        Minecraft mc = Minecraft.getInstance();
        entityModels = EntityModelSet.vanilla();
        EntityRendererProvider.Context ctx = new EntityRendererProvider.Context(this, mc.getItemModelResolver(), entityModels, mc.font);
        Map<EntityType<?>, EntityRenderer<?, ?>> built = new HashMap<>();
        EntityRenderers.providers().forEach((type, p) -> built.put(type, ((EntityRendererProvider) p).create(ctx)));
        renderers = built;
        playerRenderers = new EnumMap<>(PlayerModelType.class);
        for (PlayerModelType t : PlayerModelType.values())
            playerRenderers.put(t, new AvatarRenderer<>(ctx, t == PlayerModelType.SLIM));
    }

    private void ensureLoaded() {
        // Builds everything lazily on first use, so no resource reload has to run before a lookup
        // in this stub.
        if (renderers == null) reload();
    }

    public EntityModelSet entityModels() {
        ensureLoaded();
        return entityModels;
    }

    public AvatarRenderer<AbstractClientPlayer> getPlayerRenderer(PlayerModelType type) {
        ensureLoaded();
        return playerRenderers.get(type);
    }

    public List<AvatarRenderStateModifier> avatarModifiers() {
        return avatarModifiers;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        ensureLoaded();
        Entity e = entity;
        if (e instanceof AbstractClientPlayer p) return (EntityRenderer<? super T, ?>) (Object) playerRenderers.get(p.getSkin().model());
        EntityRenderer<?, ?> r = renderers.get(entity.getType());
        if (r == null) throw new IllegalStateException("No renderer registered for " + entity.getType());
        return (EntityRenderer<? super T, ?>) r;
    }

    public <E extends Entity> EntityRenderState extractEntity(E entity, float partialTick) {
        return getRenderer(entity).createRenderState(entity, partialTick);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <S extends EntityRenderState> void submit(S state, CameraRenderState camera, double x, double y, double z,
                                                     PoseStack pose, SubmitNodeCollector collector) {
        ensureLoaded();
        EntityRenderer r = renderers.get(state.entityType);
        if (r == null) {
            // A player state gets whichever player renderer the EnumMap visits last, whatever its
            // skin model, unlike the game, which picks by model type; other types with no renderer
            // are skipped.
            for (var pr : playerRenderers.values()) if (state.entityType == EntityType.PLAYER) r = pr;
        }
        if (r == null) return;
        pose.pushPose();
        pose.translate(x, y, z);
        r.submit(state, pose, collector, camera);
        pose.popPose();
    }
}
