// Stand-in for Minecraft's BlockStateModelPart: one part of a block state's model: its quads per face and material flags.
package net.minecraft.client.renderer.block.dispatch;

import java.util.List;

import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.Direction;
import net.minecraft.util.TriState;

public interface BlockStateModelPart {
    /** Quads facing {@code side} (culled with that neighbour), or the unculled ones for null. */
    List<BakedQuad> getQuads(Direction side);

    boolean useAmbientOcclusion();

    Material.Baked particleMaterial();

    int materialFlags();

    default TriState ambientOcclusion() {
        return useAmbientOcclusion() ? TriState.DEFAULT : TriState.FALSE;
    }
}
