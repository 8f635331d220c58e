// Stand-in for Minecraft's BlockPosArgument: reads "x y z" (each absolute or ~relative) or "^l ^u ^f" local coordinates as a block position.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/**
 * Parses three coordinates into a Coordinates lambda that is resolved only when the argument is
 * read, so the chunk and bounds checks in getLoadedBlockPos run at execution, not at parse time.
 */
public class BlockPosArgument implements ArgumentType<Coordinates> {
    public static final SimpleCommandExceptionType ERROR_NOT_LOADED = new SimpleCommandExceptionType(Component.translatable("argument.pos.unloaded"));
    public static final SimpleCommandExceptionType ERROR_OUT_OF_WORLD = new SimpleCommandExceptionType(Component.translatable("argument.pos.outofworld"));
    private static final SimpleCommandExceptionType ERROR_INCOMPLETE = new SimpleCommandExceptionType(Component.translatable("argument.pos3d.incomplete"));
    private static final SimpleCommandExceptionType ERROR_MIXED = new SimpleCommandExceptionType(Component.translatable("argument.pos.mixed"));

    public static BlockPosArgument blockPos() { return new BlockPosArgument(); }

    /** The position, which must be in a loaded chunk and inside the world. */
    public static BlockPos getLoadedBlockPos(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        ServerLevel level = context.getSource().getLevel();
        BlockPos pos = context.getArgument(name, Coordinates.class).getBlockPos(context.getSource());
        if (!level.hasChunkAt(pos)) throw ERROR_NOT_LOADED.create();
        if (!level.isInWorldBounds(pos)) throw ERROR_OUT_OF_WORLD.create();
        return pos;
    }

    public static BlockPos getBlockPos(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Coordinates.class).getBlockPos(context.getSource());
    }

    @Override public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        boolean local = reader.canRead() && reader.peek() == '^';
        double[] v = new double[3];
        boolean[] rel = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') { reader.setCursor(start); throw ERROR_INCOMPLETE.createWithContext(reader); }
                reader.skip();
            }
            if (!reader.canRead()) { reader.setCursor(start); throw ERROR_INCOMPLETE.createWithContext(reader); }
            char c = reader.peek();
            if ((c == '^') != local) { reader.setCursor(start); throw ERROR_MIXED.createWithContext(reader); }
            if (c == '^' || c == '~') {
                reader.skip();
                rel[i] = true;
                v[i] = reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0.0;
            } else {
                v[i] = reader.readInt();
            }
        }
        return local ? source -> local(source, v[0], v[1], v[2]) : source -> {
            Vec3 p = source.getPosition();
            return new Vec3(rel[0] ? p.x + v[0] : v[0], rel[1] ? p.y + v[1] : v[1], rel[2] ? p.z + v[2] : v[2]);
        };
    }

    /** ^left ^up ^forwards from the source's position, along its facing. */
    private static Vec3 local(CommandSourceStack source, double left, double up, double forwards) {
        double yaw = Math.toRadians(source.getYRot() + 90.0F), pitch = Math.toRadians(-source.getXRot()), pitchUp = Math.toRadians(-source.getXRot() + 90.0F);
        Vec3 f = new Vec3(Math.cos(yaw) * Math.cos(pitch), Math.sin(pitch), Math.sin(yaw) * Math.cos(pitch));
        Vec3 u = new Vec3(Math.cos(yaw) * Math.cos(pitchUp), Math.sin(pitchUp), Math.sin(yaw) * Math.cos(pitchUp));
        Vec3 l = f.cross(u).scale(-1.0);
        // Local coordinates start from the source's position here, whereas the game starts them
        // from the source's anchor, which can be its eyes rather than its feet.
        Vec3 p = source.getPosition();
        return new Vec3(p.x + f.x * forwards + u.x * up + l.x * left, p.y + f.y * forwards + u.y * up + l.y * left,
                p.z + f.z * forwards + u.z * up + l.z * left);
    }
}
