/*
 * Builds a complete reactor cube through the "magnatas reator montar" command, restricted to
 * gamemaster permission and creative players. build validates the target volume (origin from an
 * argument or the block the player aims at, height and world border limits, loaded empty air, no
 * entities, no reactor blocks within one block), then asks plan for a position-to-state map. The
 * map is placed in order; any rejected placement, a missing controller or a failed formation
 * throws and is undone by restoring earlier states in reverse. The "teste" variant also fills fuel
 * and coolant tanks, and every build leaves the reactor switched off.
 */
package br.com.calvovik.reactor;

import br.com.calvovik.block.MachineBlock;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.registries.DeferredBlock;

/**
 * Command that builds a complete reactor in front of the player; creative mode only.
 */
@EventBusSubscriber(modid = "calvovik")
public final class ReactorBuildCommand {
    private ReactorBuildCommand() {}

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        // Brigadier rejects sizes outside MIN_SIZE..MAX_SIZE before build runs.
        var size = Commands.argument("tamanho", IntegerArgumentType.integer(ReactorStructure.MIN_SIZE, ReactorStructure.MAX_SIZE));
        size.executes(c -> build(c.getSource(), IntegerArgumentType.getInteger(c, "tamanho"), false, null));
        size.then(Commands.argument("origem", BlockPosArgument.blockPos())
                .executes(c -> build(c.getSource(), IntegerArgumentType.getInteger(c, "tamanho"), false,
                        BlockPosArgument.getLoadedBlockPos(c, "origem"))));
        size.then(Commands.literal("teste")
                .executes(c -> build(c.getSource(), IntegerArgumentType.getInteger(c, "tamanho"), true, null))
                .then(Commands.argument("origem", BlockPosArgument.blockPos())
                        .executes(c -> build(c.getSource(), IntegerArgumentType.getInteger(c, "tamanho"),
                                true, BlockPosArgument.getLoadedBlockPos(c, "origem")))));

        event.getDispatcher().register(Commands.literal("magnatas")
                .then(Commands.literal("reator")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .executes(c -> { c.getSource().sendSuccess(() -> message("help", ReactorStructure.MIN_SIZE, ReactorStructure.MAX_SIZE), false); return 1; })
                        .then(Commands.literal("montar")
                                .executes(c -> build(c.getSource(), 7, false, null))
                                .then(size))));
    }

    private static int build(CommandSourceStack source, int size, boolean test, BlockPos picked)
            throws CommandSyntaxException {
        // Throws a syntax exception when the command is not run by a player.
        ServerPlayer player = source.getPlayerOrException();
        if (!player.isCreative()) return fail(source, "creative");
        ServerLevel level = source.getLevel();
        BlockPos min;
        if (picked != null) {
            min = picked;
        } else {
            // Ray-casts up to 64 blocks ignoring fluids; a miss or a non-block hit aborts with the
            // "aim" message.
            HitResult hit = player.pick(64, 1, false);
            if (!(hit instanceof BlockHitResult result) || hit.getType() == HitResult.Type.MISS) {
                return fail(source, "aim");
            }
            // The cube rests on top of the aimed block, so its lowest corner is the block above
            // it.
            min = result.getBlockPos().above();
        }
        // The cube grows toward +x, +y, +z; with size 7 the far corner is min offset by 6 on each
        // axis.
        BlockPos max = min.offset(size - 1, size - 1, size - 1);
        // Height and world border limits are axis-aligned, so checking the two opposite corners
        // covers the whole box.
        if (level.isOutsideBuildHeight(min) || level.isOutsideBuildHeight(max)
                || !level.getWorldBorder().isWithinBounds(min) || !level.getWorldBorder().isWithinBounds(max)) {
            return fail(source, "bounds");
        }
        // Every cell must be loaded air with no block entity; the first offending position is
        // reported.
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            if (!level.hasChunkAt(pos)) return fail(source, "unloaded");
            if (!level.getBlockState(pos).isAir() || level.getBlockEntity(pos) != null) {
                return fail(source, "occupied", pos.getX(), pos.getY(), pos.getZ());
            }
        }
        // Upper bounds get +1 because a block position spans a full unit cube.
        AABB volume = new AABB(min.getX(), min.getY(), min.getZ(),
                max.getX() + 1, max.getY() + 1, max.getZ() + 1);
        if (!level.getEntities(null, volume).isEmpty()) return fail(source, "entities");
        // A one-block shell around the cube must hold no controller, port or reactor part, so the
        // new reactor cannot touch another one; unloaded cells in the shell are skipped.
        for (BlockPos pos : BlockPos.betweenClosed(min.offset(-1, -1, -1), max.offset(1, 1, 1))) {
            if (!level.hasChunkAt(pos)) continue;
            Block block = level.getBlockState(pos).getBlock();
            if (block instanceof ReactorPartBlock || block instanceof ReactorPortBlock
                    || block instanceof ReactorBlock) {
                return fail(source, "nearby", pos.getX(), pos.getY(), pos.getZ());
            }
        }

        // The controller faces back toward the player, so its front is the side the player sees.
        Direction controllerFacing = Direction.fromYRot(player.getYRot()).getOpposite();
        Map<BlockPos, BlockState> plan = plan(min, size, controllerFacing);
        // Prior states are recorded before any placement so a rollback can restore exactly what
        // was there.
        Map<BlockPos, BlockState> previous = new LinkedHashMap<>();
        for (BlockPos pos : plan.keySet()) previous.put(pos, level.getBlockState(pos));
        ArrayList<BlockPos> placed = new ArrayList<>();
        BlockPos controllerPos = faceCenter(min, size, controllerFacing);
        try {
            for (var entry : plan.entrySet()) {
                // A rejected placement throws so the catch below undoes the blocks already set.
                if (!level.setBlock(entry.getKey(), entry.getValue(), Block.UPDATE_ALL)) {
                    throw new IllegalStateException("Block placement rejected at " + entry.getKey());
                }
                placed.add(entry.getKey());
            }
            if (!(level.getBlockEntity(controllerPos) instanceof ReactorBlockEntity reactor)) {
                throw new IllegalStateException("Controller missing");
            }
            // Runs one step right away so the structure check happens now rather than on a later
            // tick.
            reactor.step();
            if (!reactor.formed) throw new IllegalStateException("New reactor did not form");
            if (test) {
                // Test variant starts with full fuel and coolant tanks.
                reactor.tanks.set(0, ReactorBlockEntity.fuel(), ReactorBlockEntity.TANK_CAPACITY);
                reactor.tanks.set(1, ReactorBlockEntity.ender(), ReactorBlockEntity.CAPACIDADE_REFRIGERANTE);
            }
            reactor.liga(false); // starts switched off
            reactor.setChanged();
        } catch (RuntimeException error) {
            // Undoes only the positions actually placed, newest first.
            for (int i = placed.size() - 1; i >= 0; i--) {
                BlockPos pos = placed.get(i);
                level.setBlock(pos, previous.get(pos), Block.UPDATE_ALL);
            }
            LogUtils.getLogger().error("Reactor build rolled back", error);
            return fail(source, "failed");
        }
        // The final true broadcasts the success message to other operators as well.
        source.sendSuccess(() -> message(test ? "built_test" : "built", size,
                controllerPos.getX(), controllerPos.getY(), controllerPos.getZ()), true);
        return 1;
    }

    static Map<BlockPos, BlockState> plan(BlockPos min, int size, Direction controllerFacing) {
        Map<BlockPos, BlockState> result = new LinkedHashMap<>();
        int last = size - 1;
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                for (int z = 0; z < size; z++) {
                    // Counts how many axes sit on a cube boundary: 0 is interior (left empty), 1 a
                    // face, 2 an edge, 3 a corner.
                    int boundaries = (x == 0 || x == last ? 1 : 0)
                            + (y == 0 || y == last ? 1 : 0)
                            + (z == 0 || z == last ? 1 : 0);
                    // For size 5, (0,2,2) is a side face and gets glass, (0,0,2) is an edge and
                    // (2,0,2) is floor, both casing.
                    if (boundaries == 0) continue;
                    // Side face interiors get glass; edges, corners, floor and roof stay casing.
                    DeferredBlock<ReactorPartBlock> block = boundaries < 2 && y != 0 && y != last
                            ? ReactorRegistry.GLASS : ReactorRegistry.CASING;
                    result.put(min.offset(x, y, z), block.get().defaultBlockState());
                }
            }
        }
        // Overwrites the glass at that face centre; re-putting an existing key in a LinkedHashMap
        // keeps its original order, so placement still follows the cube sweep.
        result.put(faceCenter(min, size, controllerFacing),
                ReactorRegistry.CONTROLLER.get().defaultBlockState()
                        .setValue(MachineBlock.FACING, controllerFacing));
        // The remaining three side faces get ports: fuel clockwise of the controller, coolant
        // counter-clockwise, energy opposite.
        port(result, min, size, controllerFacing.getClockWise(), "fuel");
        port(result, min, size, controllerFacing.getCounterClockWise(), "coolant");
        port(result, min, size, controllerFacing.getOpposite(), "energy");
        return result;
    }

    private static void port(Map<BlockPos, BlockState> plan, BlockPos min, int size,
                             Direction face, String kind) {
        plan.put(faceCenter(min, size, face), ReactorRegistry.PORTS.get(kind).get()
                .defaultBlockState().setValue(ReactorPortBlock.FACING, face));
    }

    /** Center of the given side face, one block above the floor. */
    static BlockPos faceCenter(BlockPos min, int size, Direction face) {
        // With size 7 the centre index is 3 of 0..6; for an even size such as 6 it is 3, the upper
        // of the two middle indices.
        int center = size / 2;
        int last = size - 1;
        return switch (face) {
            case NORTH -> min.offset(center, 1, 0);
            case SOUTH -> min.offset(center, 1, last);
            case WEST -> min.offset(0, 1, center);
            case EAST -> min.offset(last, 1, center);
            // Only horizontal faces are valid; plan passes directions derived from the player's
            // yaw, which are horizontal.
            default -> throw new IllegalArgumentException("Horizontal facing required");
        };
    }

    private static Component message(String key, Object... args) {
        return Component.translatable("command.calvovik.reactor." + key, args);
    }

    private static int fail(CommandSourceStack source, String key, Object... args) {
        source.sendFailure(message(key, args));
        // A result of 0 tells the dispatcher the command failed.
        return 0;
    }
}
