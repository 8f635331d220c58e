package br.com.calvovik.reactor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Reactor structure detection and validation.
 * <p>
 * The controller only initiates the search: from it we walk along each axis to
 * find the candidate's bounding box. The box is then validated as a whole.
 */
public record ReactorStructure(BlockPos min, BlockPos max, List<BlockPos> ports, int cells) {

    public static final int MIN_SIZE = 3;
    public static final int MAX_SIZE = 15;

    public int sizeX() {
        return max.getX() - min.getX() + 1;
    }

    public int sizeY() {
        return max.getY() - min.getY() + 1;
    }

    public int sizeZ() {
        return max.getZ() - min.getZ() + 1;
    }

    public int interiorVolume() {
        return Math.max(0, (sizeX() - 2) * (sizeY() - 2) * (sizeZ() - 2));
    }

    /**
     * Detects the axis-aligned reactor whose face contains this controller.
     * A controller on an edge/corner of the box does not match anything.
     */
    @Nullable
    public static ReactorStructure detect(Level level, BlockPos controller) {
        return detect(level, controller, null);
    }

    @Nullable
    public static ReactorStructure detect(Level level, BlockPos controller, @Nullable Consumer<Component> queixa) {
        if (!level.hasChunkAt(controller)) {
            return recusa(queixa, "gui.calvovik.reactor.why.unloaded", texto(controller));
        }

        // From the controller we walk along each axis looking for the oriented
        // bounding box.
        int minX = walk(level, controller, -1, 0, 0);
        int maxX = walk(level, controller, 1, 0, 0);
        int minY = walk(level, controller, 0, -1, 0);
        int maxY = walk(level, controller, 0, 1, 0);
        int minZ = walk(level, controller, 0, 0, -1);
        int maxZ = walk(level, controller, 0, 0, 1);
        if (minX == Integer.MIN_VALUE || minY == Integer.MIN_VALUE || minZ == Integer.MIN_VALUE
                || maxX == Integer.MIN_VALUE || maxY == Integer.MIN_VALUE || maxZ == Integer.MIN_VALUE) {
            return recusa(queixa, "gui.calvovik.reactor.why.unloaded", texto(controller));
        }

        // The controller must be on one of the six faces: exactly one of the
        // candidate reactor's axes has to be degenerate.
        int paradas = 0;
        int normal = -1;
        if (minX == controller.getX() && maxX == controller.getX()) {
            paradas++;
            normal = 0;
        }
        if (minY == controller.getY() && maxY == controller.getY()) {
            paradas++;
            normal = 1;
        }
        if (minZ == controller.getZ() && maxZ == controller.getZ()) {
            paradas++;
            normal = 2;
        }
        if (paradas != 1) {
            // Controller floating inside the box, in a corner/edge or shifted
            // off a face -- it is not on any face of an oriented reactor.
            return recusa(queixa, "gui.calvovik.reactor.why.controller_face");
        }

        // Corner of the controller's face at the low end of both in-face axes.
        BlockPos canto = switch (normal) {
            case 0 -> new BlockPos(controller.getX(), minY, minZ);
            case 1 -> new BlockPos(minX, controller.getY(), minZ);
            default -> new BlockPos(minX, minY, controller.getZ());
        };

        // Walk again from that corner along the face normal, in both
        // directions, to find the depth of the box.
        int dx = normal == 0 ? 1 : 0;
        int dy = normal == 1 ? 1 : 0;
        int dz = normal == 2 ? 1 : 0;
        int atras = walk(level, canto, -dx, -dy, -dz);
        int frente = walk(level, canto, dx, dy, dz);
        if (atras == Integer.MIN_VALUE || frente == Integer.MIN_VALUE) {
            return recusa(queixa, "gui.calvovik.reactor.why.unloaded", texto(canto));
        }

        // Replaces the normal axis bounds with those found from the corner.
        switch (normal) {
            case 0 -> { minX = Math.min(atras, frente); maxX = Math.max(atras, frente); }
            case 1 -> { minY = Math.min(atras, frente); maxY = Math.max(atras, frente); }
            default -> { minZ = Math.min(atras, frente); maxZ = Math.max(atras, frente); }
        }

        BlockPos min = new BlockPos(minX, minY, minZ);
        BlockPos max = new BlockPos(maxX, maxY, maxZ);
        return validate(level, min, max, queixa);
    }

    @Nullable
    private static ReactorStructure recusa(@Nullable Consumer<Component> queixa, String chave, Object... args) {
        if (queixa != null) {
            queixa.accept(Component.translatable(chave, args));
        }
        return null;
    }

    private static String texto(BlockPos p) {
        return p.getX() + ", " + p.getY() + ", " + p.getZ();
    }

    /**
     * Walks from {@code from} along the axis ({@code dx},{@code dy},{@code dz})
     * while the candidate blocks are reactor parts other than a controller.
     * Stops at the {@link #MAX_SIZE} limit or at incompatible blocks. Returns
     * the last position reached along that axis, or {@link Integer#MIN_VALUE}
     * if an unloaded chunk is reached.
     */
    private static int walk(Level level, BlockPos from, int dx, int dy, int dz) {
        BlockPos.MutableBlockPos cursor = from.mutable();
        int last = dx != 0 ? from.getX() : dy != 0 ? from.getY() : from.getZ();
        for (int step = 1; step < MAX_SIZE; step++) {
            cursor.set(from.getX() + dx * step, from.getY() + dy * step, from.getZ() + dz * step);
            if (!level.hasChunkAt(cursor)) return Integer.MIN_VALUE;
            BlockState aqui = level.getBlockState(cursor);
            if (aqui.is(ReactorRegistry.CONTROLLER.get()) || !isPart(aqui)) break;
            last = dx != 0 ? cursor.getX() : dy != 0 ? cursor.getY() : cursor.getZ();
        }
        return last;
    }

    /**
     * Validates a cuboid: size, frame and faces, exactly one of each port kind
     * and an empty interior.
     */
    @Nullable
    public static ReactorStructure validate(Level level, BlockPos min, BlockPos max) {
        return validate(level, min, max, null);
    }

    @Nullable
    public static ReactorStructure validate(Level level, BlockPos min, BlockPos max, @Nullable Consumer<Component> queixa) {
        int sx = max.getX() - min.getX() + 1;
        int sy = max.getY() - min.getY() + 1;
        int sz = max.getZ() - min.getZ() + 1;
        String medida = sx + "x" + sy + "x" + sz;
        if (sx < MIN_SIZE || sy < MIN_SIZE || sz < MIN_SIZE) {
            return recusa(queixa, "gui.calvovik.reactor.why.small", medida, MIN_SIZE);
        }
        if (sx > MAX_SIZE || sy > MAX_SIZE || sz > MAX_SIZE) {
            return recusa(queixa, "gui.calvovik.reactor.why.big", medida, MAX_SIZE);
        }

        List<BlockPos> ports = new ArrayList<>();
        Set<String> kinds = new HashSet<>();

        // Seis faces em uma única passada ordenada; o interior é pulado.
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = min.getX(); x <= max.getX(); x++) {
            for (int y = min.getY(); y <= max.getY(); y++) {
                for (int z = min.getZ(); z <= max.getZ(); z++) {
                    int bordas = 0;
                    if (x == min.getX() || x == max.getX()) bordas++;
                    if (y == min.getY() || y == max.getY()) bordas++;
                    if (z == min.getZ() || z == max.getZ()) bordas++;
                    if (bordas == 0) continue;
                    cursor.set(x, y, z);
                    if (!level.hasChunkAt(cursor)) {
                        return recusa(queixa, "gui.calvovik.reactor.why.unloaded", texto(cursor));
                    }
                    BlockState state = level.getBlockState(cursor);

                    boolean molduraLivre = bordas <= 1;
                    if (state.getBlock() instanceof ReactorPortBlock port) {
                        if (!molduraLivre) {
                            return recusa(queixa, "gui.calvovik.reactor.why.frame_part", texto(cursor), state.getBlock().getName());
                        }
                        Direction outward = outwardAt(cursor, min, max);
                        if (state.getValue(ReactorPortBlock.FACING) != outward) {
                            return recusa(queixa, "gui.calvovik.reactor.why.port_facing", texto(cursor));
                        }
                        if (!kinds.add(port.kind)) {
                            return recusa(queixa, "gui.calvovik.reactor.why.dupe",
                                    Component.translatable("gui.calvovik.reactor.port." + port.kind), texto(cursor));
                        }
                        ports.add(cursor.immutable());
                    } else if (state.is(ReactorRegistry.CONTROLLER.get())) {
                        if (!molduraLivre) {
                            return recusa(queixa, "gui.calvovik.reactor.why.frame_part", texto(cursor), state.getBlock().getName());
                        }
                    } else if (bordas > 1) {
                        if (!state.is(ReactorRegistry.CASING.get())) {
                            return recusa(queixa, "gui.calvovik.reactor.why.frame", texto(cursor), state.getBlock().getName());
                        }
                    } else if (!state.is(ReactorRegistry.CASING.get()) && !state.is(ReactorRegistry.GLASS.get())) {
                        return recusa(queixa, "gui.calvovik.reactor.why.face", texto(cursor), state.getBlock().getName());
                    }
                }
            }
        }

        if (kinds.size() != 3) {
            List<Component> faltando = new ArrayList<>();
            for (String tipo : List.of("fuel", "coolant", "energy")) {
                if (!kinds.contains(tipo)) faltando.add(Component.translatable("gui.calvovik.reactor.port." + tipo));
            }
            return recusa(queixa, "gui.calvovik.reactor.why.ports", ComponentUtils.formatList(faltando, Component.literal(", ")));
        }

        BlockPos sujo = interiorSujo(level, min, max);
        if (sujo != null) {
            return recusa(queixa, "gui.calvovik.reactor.why.interior", texto(sujo), level.getBlockState(sujo).getBlock().getName());
        }

        return new ReactorStructure(min, max, ports, countCells(level, min, max));
    }

    /**
     * Primeira posição carregada e não vazia do interior, ou null se o interior
     * carregado for só ar.
     */
    @Nullable
    private static BlockPos interiorSujo(Level level, BlockPos min, BlockPos max) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = min.getX() + 1; x < max.getX(); x++) {
            for (int y = min.getY() + 1; y < max.getY(); y++) {
                for (int z = min.getZ() + 1; z < max.getZ(); z++) {
                    cursor.set(x, y, z);
                    if (!level.hasChunkAt(cursor)) continue;
                    if (!level.getBlockState(cursor).isAir()) return cursor.immutable();
                }
            }
        }
        return null;
    }

    private static int countCells(Level level, BlockPos min, BlockPos max) {
        int cells = 0;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = min.getX() + 1; x < max.getX(); x++) {
            for (int y = min.getY() + 1; y < max.getY(); y++) {
                for (int z = min.getZ() + 1; z < max.getZ(); z++) {
                    cursor.set(x, y, z);
                    if (!level.hasChunkAt(cursor)) return -1;
                    if (!level.getBlockState(cursor).isAir()) return -1;
                    cells++;
                }
            }
        }
        return cells;
    }

    private static boolean isPart(BlockState state) {
        return state.is(ReactorRegistry.CASING.get())
                || state.is(ReactorRegistry.GLASS.get())
                || state.is(ReactorRegistry.CONTROLLER.get())
                || state.getBlock() instanceof ReactorPortBlock;
    }

    public boolean valid() {
        return cells >= 0;
    }

    public ReactorPartBlock.Shape shapeAt(BlockPos pos) {
        return shapeAt(pos, min, max);
    }

    /**
     * Forma real do bloco em uma borda: o número de eixos em que está na borda
     * define painel / viga / canto.
     */
    public static ReactorPartBlock.Shape shapeAt(BlockPos pos, BlockPos min, BlockPos max) {
        boolean bx = pos.getX() == min.getX() || pos.getX() == max.getX();
        boolean by = pos.getY() == min.getY() || pos.getY() == max.getY();
        boolean bz = pos.getZ() == min.getZ() || pos.getZ() == max.getZ();
        int bordas = (bx ? 1 : 0) + (by ? 1 : 0) + (bz ? 1 : 0);
        if (bordas >= 3) {
            return ReactorPartBlock.Shape.corner(
                    (pos.getX() == max.getX() ? 1 : 0) | (pos.getY() == max.getY() ? 2 : 0) | (pos.getZ() == max.getZ() ? 4 : 0));
        }
        if (bordas <= 1) return ReactorPartBlock.Shape.PANEL;
        if (!bx) return ReactorPartBlock.Shape.BEAM_X;
        if (!by) return ReactorPartBlock.Shape.BEAM_Y;
        return ReactorPartBlock.Shape.BEAM_Z;
    }

    /** Estado visual de um bloco de quadro: aplica o modo; com modo 0 a forma volta a ser solta. */
    public static BlockState estadoVisual(BlockState s, int modo, ReactorPartBlock.Shape forma) {
        if (!s.hasProperty(ReactorPartBlock.VISUAL)) return s;
        BlockState next = s.setValue(ReactorPartBlock.VISUAL, modo);
        if (s.hasProperty(ReactorPartBlock.SHAPE)) {
            next = next.setValue(ReactorPartBlock.SHAPE, modo == 0 ? ReactorPartBlock.Shape.LOOSE : forma);
        }
        return next;
    }

    public void forEachShell(Consumer<BlockPos> acao) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = min.getX(); x <= max.getX(); x++) {
            for (int y = min.getY(); y <= max.getY(); y++) {
                for (int z = min.getZ(); z <= max.getZ(); z++) {
                    boolean borda = x == min.getX() || x == max.getX()
                            || y == min.getY() || y == max.getY()
                            || z == min.getZ() || z == max.getZ();
                    if (borda) {
                        cursor.set(x, y, z);
                        acao.accept(cursor.immutable());
                    }
                }
            }
        }
    }

    /**
     * Direction a face-block "points outward" (where a port must face). On an
     * edge/corner, picks the axis priority X, Y, Z.
     */
    public static Direction outwardAt(BlockPos p, BlockPos min, BlockPos max) {
        if (p.getX() == min.getX()) return Direction.WEST;
        if (p.getX() == max.getX()) return Direction.EAST;
        if (p.getY() == min.getY()) return Direction.DOWN;
        if (p.getY() == max.getY()) return Direction.UP;
        if (p.getZ() == min.getZ()) return Direction.NORTH;
        return Direction.SOUTH;
    }

    public boolean contains(BlockPos p) {
        return p.getX() >= min.getX() && p.getX() <= max.getX()
                && p.getY() >= min.getY() && p.getY() <= max.getY()
                && p.getZ() >= min.getZ() && p.getZ() <= max.getZ();
    }
}
