/*
 * Builds reactors with the "/magnatas reator montar" command and checks structure detection, the
 * diagnosis of a misplaced port, items spilled from a broken port, running and the safety trip,
 * rollback of a failed build, and refusals. monta runs a command line and returns its feedback as
 * translation keys, or plain text for other messages. reatorMontado switches the player to
 * creative, builds a size-5 reactor at MIN and returns its controller. Each test makes its own
 * Jogo.
 */
package br.com.calvovik.reactor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import br.com.calvovik.Jogo;
import br.com.calvovik.block.ModBlocks;
import br.com.calvovik.machine.MachineTier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.junit.jupiter.api.Test;

class ReactorTest {
    /**
     * Minimum corner of the reactor built by reatorMontado; the commands pass 2 64 2 for it.
     */
    static final BlockPos MIN = new BlockPos(2, 64, 2);

    /** The player types a command with this permission level; gives the feedback's keys. */
    static List<String> monta(Jogo jogo, int permissao, String linha) {
        // Wraps the player in a command source with the given permission level.
        return monta(jogo, CommandSourceStack.forPlayer(jogo.jogador, permissao), linha);
    }

    static List<String> monta(Jogo jogo, CommandSourceStack fonte, String linha) {
        jogo.servidor.getCommands().performPrefixedCommand(fonte, linha);
        // Translatable messages are reduced to their keys so assertions do not depend on
        // translated text.
        return fonte.getFeedback().stream().map(c -> c.getContents() instanceof TranslatableContents t ? t.getKey() : c.getString()).toList();
    }

    static ReactorBlockEntity reatorMontado(Jogo jogo) {
        // Creative mode comes first because the build is refused to survival players, as the last
        // test shows.
        jogo.jogador.setGameMode(GameType.CREATIVE);
        monta(jogo, 2, "/magnatas reator montar 5 teste 2 64 2");
        // The player looks south (yRot 0), so the controller faces north, at the centre of the north face.
        return (ReactorBlockEntity) jogo.nivel.getBlockEntity(ReactorBuildCommand.faceCenter(MIN, 5, Direction.NORTH));
    }

    @Test
    void buildCommandRaisesAFormedReactorThatDetectionAccepts() {
        Jogo jogo = Jogo.novo();
        ReactorBlockEntity reator = reatorMontado(jogo);
        assertTrue(reator.formed);
        assertEquals(ReactorBlockEntity.TANK_CAPACITY, reator.tanks.getAmountAsLong(0));
        ReactorStructure s = ReactorStructure.detect(jogo.nivel, reator.getBlockPos());
        assertEquals(MIN, s.min());
        assertEquals(MIN.offset(4, 4, 4), s.max());
        // A 5-wide box from MIN to MIN + (4, 4, 4) has a one-block frame, leaving 3 x 3 x 3 = 27
        // inner cells.
        assertEquals(3 * 3 * 3, s.cells());
        assertEquals(3, s.ports().size());
    }

    @Test
    void portOnAnEdgeIsDiagnosedAsAFramePart() {
        Jogo jogo = Jogo.novo();
        ReactorBlockEntity reator = reatorMontado(jogo);
        // MIN + (4, 1, 0) lies on the edge where the east face (x + 4) meets the north face (z +
        // 0).
        BlockPos porta = ReactorBuildCommand.faceCenter(MIN, 5, Direction.EAST), aresta = MIN.offset(4, 1, 0);
        BlockState fuel = jogo.nivel.getBlockState(porta);
        // The east port is swapped for glass and its state moved onto the edge, so detection
        // returns null and passes the frame_part reason to the consumer.
        jogo.nivel.setBlockAndUpdate(porta, ReactorRegistry.GLASS.get().defaultBlockState());
        jogo.nivel.setBlockAndUpdate(aresta, fuel);
        AtomicReference<Component> motivo = new AtomicReference<>();
        assertNull(ReactorStructure.detect(jogo.nivel, reator.getBlockPos(), motivo::set));
        assertEquals("gui.calvovik.reactor.why.frame_part", ((TranslatableContents) motivo.get().getContents()).getKey());
    }

    @Test
    void brokenFuelPortSpillsWhatItHeld() {
        Jogo jogo = Jogo.novo();
        reatorMontado(jogo);
        BlockPos porta = ReactorBuildCommand.faceCenter(MIN, 5, Direction.EAST);
        ((ReactorPortEntity) jogo.nivel.getBlockEntity(porta)).estoque.setStackInSlot(ReactorPortEntity.SAI, new ItemStack(ReactorRegistry.SPENT_FUEL.get(), 3));
        assertTrue(jogo.jogador.gameMode.destroyBlock(porta));
        var caidos = jogo.nivel.getEntitiesOfClass(ItemEntity.class, new AABB(porta).inflate(1));
        assertTrue(caidos.stream().anyMatch(e -> e.getItem().is(ReactorRegistry.SPENT_FUEL.get()) && e.getItem().getCount() == 3), caidos.toString());
    }

    @Test
    void runningReactorBurnsFuelAndCoolantIntoEnergyAndTripsAt850() {
        Jogo jogo = Jogo.novo();
        ReactorBlockEntity reator = reatorMontado(jogo);
        long refrigerante = reator.tanks.getAmountAsLong(1);
        // The energy cube is read through its energy capability from its north side, facing the
        // reactor.
        BlockPos cubo = ReactorBuildCommand.faceCenter(MIN, 5, Direction.SOUTH).south(); // behind the energy port
        jogo.nivel.setBlockAndUpdate(cubo, ModBlocks.ENERGY_CUBES.get(MachineTier.IRON).get().defaultBlockState());
        reator.liga(true);
        jogo.tiques(20);
        assertEquals(6, reator.status);
        assertTrue(reator.tanks.getAmountAsLong(0) < ReactorBlockEntity.TANK_CAPACITY);
        assertTrue(reator.tanks.getAmountAsLong(1) < refrigerante);
        assertTrue(reator.lastGenerated > 0);
        assertTrue(jogo.nivel.getCapability(Capabilities.Energy.BLOCK, cubo, Direction.NORTH).getAmountAsLong() > 0);

        reator.temperature = 860; // cooling takes at most 4 degrees a tick
        jogo.tiques(1);
        // At most 4 degrees of cooling leaves 856, still above 850, so one tick must switch the
        // reactor off and set its safety flag; the next tick generates nothing.
        assertFalse(reator.enabled);
        assertTrue(reator.seguranca);
        jogo.tiques(1);
        assertEquals(0, reator.lastGenerated);
    }

    @Test
    void failedBuildRollsBackEveryPlacedBlock() {
        Jogo jogo = Jogo.novo();
        jogo.jogador.setGameMode(GameType.CREATIVE);
        // The box's far corner, MIN + (4, 4, 4), for a size-5 build.
        BlockPos vetado = MIN.offset(4, 4, 4);
        // A level that refuses one block (as a protected spot would), reached as the source's level.
        ServerLevel nivel = new ServerLevel(jogo.servidor, ResourceKey.create(Registries.DIMENSION,
                Identifier.fromNamespaceAndPath("calvovik", "vetado")), 0L, -64, 384, false) {
            @Override public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
                // Only non-air writes at vetado are refused, so the rollback's air writes there
                // still go through.
                return !(pos.equals(vetado) && !state.isAir()) && super.setBlock(pos, state, flags, recursionLeft);
            }
        };
        // Permission level 2 and the vetoing level as the source's level, where the build places
        // its blocks.
        CommandSourceStack fonte = new CommandSourceStack(jogo.servidor, nivel, Vec3.ZERO, 0, 0, 2, jogo.jogador);
        assertEquals(List.of("command.calvovik.reactor.failed"), monta(jogo, fonte, "/magnatas reator montar 5 2 64 2"));
        // After the failure every position of the box must be air again.
        for (BlockPos p : BlockPos.betweenClosed(MIN, vetado)) assertTrue(nivel.getBlockState(p).isAir(), p.toString());
    }

    @Test
    void buildIsRefusedToSurvivalPlayersNonOperatorsAndNextToAnotherReactor() {
        Jogo jogo = Jogo.novo();
        assertEquals(List.of("command.calvovik.reactor.creative"), monta(jogo, 2, "/magnatas reator montar 3 7 64 2"));
        reatorMontado(jogo);
        // With permission 0 the command returns 0 and gives no feedback key to check.
        assertEquals(0, jogo.servidor.getCommands().performPrefixedCommand(CommandSourceStack.forPlayer(jogo.jogador, 0), "/magnatas reator montar 3 7 64 2"));
        // A size-3 box at 4 64 4 overlaps the built reactor, which spans x 2 to 6.
        assertEquals(List.of("command.calvovik.reactor.occupied"), monta(jogo, 2, "/magnatas reator montar 3 4 64 4"));
        // At 7 64 2 the box spans x 7 to 9, right beside the reactor, and is refused as nearby.
        assertEquals(List.of("command.calvovik.reactor.nearby"), monta(jogo, 2, "/magnatas reator montar 3 7 64 2"));
        // (9, 66, 4) is the refused box's far corner; it stays air, so nothing was placed.
        assertTrue(jogo.nivel.getBlockState(new BlockPos(9, 66, 4)).isAir());
    }
}
