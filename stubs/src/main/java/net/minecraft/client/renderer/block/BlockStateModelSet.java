// Stand-in for Minecraft's BlockStateModelSet: block state models; JSON block models are not loaded, so every state gets the missing-model cube (one culled quad per face).
package net.minecraft.client.renderer.block;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

public class BlockStateModelSet {
    private static final TextureAtlasSprite MISSING = new TextureAtlasSprite(TextureAtlas.LOCATION_BLOCKS,
            Identifier.withDefaultNamespace("missingno"), 0, 1 / 64F, 0, 1 / 64F);
    private static final BlockStateModelPart CUBE = cube();
    private static final BlockStateModel MISSING_MODEL = new BlockStateModel() {
        @Override
        public void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random, List<BlockStateModelPart> out) {
            out.add(CUBE);
        }

        @Override
        public Material.Baked particleMaterial() {
            return new Material.Baked(MISSING, false);
        }
    };

    public BlockStateModel get(BlockState state) {
        // Same cube for every state; Minecraft returns the baked model for the state.
        return MISSING_MODEL;
    }

    private static BlockStateModelPart cube() {
        Map<Direction, List<BakedQuad>> faces = new EnumMap<>(Direction.class);
        for (Direction d : Direction.values()) faces.put(d, List.of(face(d)));
        return new BlockStateModelPart() {
            public List<BakedQuad> getQuads(Direction side) { return side == null ? List.of() : faces.get(side); }
            public boolean useAmbientOcclusion() { return true; }
            public Material.Baked particleMaterial() { return new Material.Baked(MISSING, false); }
            public int materialFlags() { return 0; }
        };
    }

    private static BakedQuad face(Direction d) {
        float[][] c = switch (d) {
            case DOWN -> new float[][]{{0, 0, 1}, {0, 0, 0}, {1, 0, 0}, {1, 0, 1}};
            case UP -> new float[][]{{0, 1, 0}, {0, 1, 1}, {1, 1, 1}, {1, 1, 0}};
            case NORTH -> new float[][]{{1, 1, 0}, {1, 0, 0}, {0, 0, 0}, {0, 1, 0}};
            case SOUTH -> new float[][]{{0, 1, 1}, {0, 0, 1}, {1, 0, 1}, {1, 1, 1}};
            case WEST -> new float[][]{{0, 1, 0}, {0, 0, 0}, {0, 0, 1}, {0, 1, 1}};
            case EAST -> new float[][]{{1, 1, 1}, {1, 0, 1}, {1, 0, 0}, {1, 1, 0}};
        };
        float u0 = MISSING.getU0(), u1 = MISSING.getU1(), v0 = MISSING.getV0(), v1 = MISSING.getV1();
        return new BakedQuad(new Vector3f(c[0][0], c[0][1], c[0][2]), new Vector3f(c[1][0], c[1][1], c[1][2]),
                new Vector3f(c[2][0], c[2][1], c[2][2]), new Vector3f(c[3][0], c[3][1], c[3][2]),
                UVPair.pack(u0, v0), UVPair.pack(u0, v1), UVPair.pack(u1, v1), UVPair.pack(u1, v0),
                -1, d, MISSING, true);
    }
}
