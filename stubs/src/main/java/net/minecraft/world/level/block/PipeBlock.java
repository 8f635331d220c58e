// Stand-in for Minecraft's PipeBlock: a block joined on its six faces, one boolean property per direction.
package net.minecraft.world.level.block;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public abstract class PipeBlock extends Block {
    public static final BooleanProperty NORTH = BlockStateProperties.NORTH, EAST = BlockStateProperties.EAST, SOUTH = BlockStateProperties.SOUTH,
            WEST = BlockStateProperties.WEST, UP = BlockStateProperties.UP, DOWN = BlockStateProperties.DOWN;
    public static final Map<Direction, BooleanProperty> PROPERTY_BY_DIRECTION;
    static {
        Map<Direction, BooleanProperty> m = new EnumMap<>(Direction.class);
        m.put(Direction.NORTH, NORTH); m.put(Direction.EAST, EAST); m.put(Direction.SOUTH, SOUTH);
        m.put(Direction.WEST, WEST); m.put(Direction.UP, UP); m.put(Direction.DOWN, DOWN);
        PROPERTY_BY_DIRECTION = Collections.unmodifiableMap(m);
    }

    /**
     * apothem is ignored in this stub; Minecraft's PipeBlock builds the block's outline shapes
     * from it.
     */
    protected PipeBlock(float apothem, BlockBehaviour.Properties properties) { super(properties); }
}
