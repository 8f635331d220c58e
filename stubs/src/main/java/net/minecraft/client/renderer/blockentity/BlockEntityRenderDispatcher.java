// Stand-in for Minecraft's BlockEntityRenderDispatcher: builds the registered block entity renderers and runs extract and submit through them.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;

/**
 * Renderers are built lazily on the first lookup in this stub, while the game's dispatcher just
 * returns null until a resource reload has built them.
 */
public class BlockEntityRenderDispatcher {
    private Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> renderers;

    /** Builds one renderer per registered provider (the game does this on resource reload). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void reload() {
        Minecraft mc = Minecraft.getInstance();
        BlockEntityRendererProvider.Context ctx = new BlockEntityRendererProvider.Context(this, mc.getItemModelResolver(),
                mc.getEntityRenderDispatcher(), mc.getEntityRenderDispatcher().entityModels(), mc.font);
        Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> built = new HashMap<>();
        BlockEntityRenderers.providers().forEach((type, p) -> built.put(type, ((BlockEntityRendererProvider) p).create(ctx)));
        renderers = built;
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity, S extends BlockEntityRenderState> BlockEntityRenderer<T, S> getRenderer(T be) {
        if (renderers == null) reload();
        return (BlockEntityRenderer<T, S>) renderers.get(be.getType());
    }

    /** Extracts the block entity's render state through its renderer, or null if it has none. */
    public <T extends BlockEntity, S extends BlockEntityRenderState> S tryExtractRenderState(T be, float partialTick, Vec3 camera) {
        BlockEntityRenderer<T, S> r = getRenderer(be);
        if (r == null) return null;
        S state = r.createRenderState();
        // The breaking overlay is always null here, and no shouldRender view-distance check runs
        // first, unlike the game's dispatcher.
        r.extractRenderState(be, state, partialTick, camera, null);
        return state;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <S extends BlockEntityRenderState> void submit(S state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        if (renderers == null) reload();
        BlockEntityRenderer r = renderers.get(state.blockEntityType);
        if (r != null) r.submit(state, pose, collector, camera);
    }
}
