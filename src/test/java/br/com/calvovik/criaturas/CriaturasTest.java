/*
 * Plays the mod's creatures and dream dimension as a player would, each test on a fresh Jogo
 * (server, overworld and player). It covers the witch's attack, spawn eggs, boss health and
 * peaceful spawn rules, entering and leaving the dream dimension by watch and by command, the boss
 * altars, bone meal in a dream biome, and the biome source's regions. poe spawns a mob, onirico
 * fetches the dream level, comando runs a command as the player at permission level 2, and
 * achaRegiao scans the biome source for a spot well inside a region.
 */
package br.com.calvovik.criaturas;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import br.com.calvovik.Jogo;
import br.com.calvovik.entity.BruxaEntity;
import br.com.calvovik.entity.DuendeEntity;
import br.com.calvovik.entity.GloinEntity;
import br.com.calvovik.entity.MagiaBruxa;
import br.com.calvovik.entity.ModEntities;
import br.com.calvovik.onirico.OniricoBiomeSource;
import br.com.calvovik.onirico.OniricoRegistry;
import br.com.calvovik.onirico.VidaDosChefes;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** The creatures and the dream dimension, used as a player would. */
class CriaturasTest {
    /**
     * Creates the mob with the TRIGGERED reason, places it at the given coordinates and adds it to
     * the level. The mob is returned so callers can set its target or read its health.
     */
    private static <T extends Mob> T poe(ServerLevel nivel, EntityType<T> tipo, double x, double y, double z) {
        T mob = tipo.create(nivel, EntitySpawnReason.TRIGGERED);
        mob.setPos(x, y, z);
        nivel.addFreshEntity(mob);
        return mob;
    }

    private static ServerLevel onirico(Jogo j) {
        return j.servidor.getLevel(OniricoRegistry.LEVEL);
    }

    private static int comando(Jogo j, String linha) {
        // Runs the command as the player at permission level 2. The tests read the result as 1
        // when the command acts and 0 when it is refused.
        return j.servidor.getCommands().performPrefixedCommand(CommandSourceStack.forPlayer(j.jogador, 2), linha);
    }

    @Test
    void witchCastsHerMagicBoltAtThePlayer() {
        Jogo j = Jogo.novo();
        BruxaEntity bruxa = poe(j.nivel, ModEntities.BRUXA.get(), 0.5, 64, 8.5);
        // The target is set directly. The 80 ticks give the witch time to cast and the bolt time
        // to land.
        bruxa.setTarget(j.jogador);
        j.tiques(80);
        assertTrue(j.jogador.getHealth() < j.jogador.getMaxHealth());
        // The direct damage source is the bolt, not the witch.
        assertInstanceOf(MagiaBruxa.class, j.jogador.getLastDamageSource().getDirectEntity());
    }

    @Test
    void spawnEggPlacesItsCreatureWhereTheBlockIsClicked() {
        Jogo j = Jogo.novo();
        j.coloca(new ItemStack(ModEntities.GLOIN_EGG.get()), new BlockPos(2, 64, 2));
        // Counts Gloins in the clicked block's box grown by 2 on every side.
        assertEquals(1, j.nivel.getEntitiesOfClass(GloinEntity.class, new AABB(new BlockPos(2, 64, 2)).inflate(2)).size());
    }

    @Test
    void bossesKeepTheirHealthAboveTheVanillaCapAndSpawnRulesHonourPeaceful() {
        Jogo j = Jogo.novo();
        DuendeEntity duende = poe(j.nivel, ModEntities.DUENDE.get(), 3.5, 64, 3.5);
        assertEquals(VidaDosChefes.DUENDE, duende.getMaxHealth(), 1e-6);
        BlockPos chao = new BlockPos(3, 64, 3);
        // The same spot, reason and random are used for both checks. Only the difficulty changes,
        // so Peaceful alone turns the rule false.
        assertTrue(SpawnPlacements.checkSpawnRules(ModEntities.DUENDE.get(), j.nivel, EntitySpawnReason.TRIAL_SPAWNER, chao, j.nivel.getRandom()));
        j.servidor.setDifficulty(Difficulty.PEACEFUL);
        assertFalse(SpawnPlacements.checkSpawnRules(ModEntities.DUENDE.get(), j.nivel, EntitySpawnReason.TRIAL_SPAWNER, chao, j.nivel.getRandom()));
    }

    @Test
    void dreamWatchTakesTheSleeperInAndDawnBringsThemBackBesideTheBed() {
        Jogo j = Jogo.novo();
        BlockPos cama = new BlockPos(0, 64, 3);
        j.nivel.setBlockAndUpdate(cama, Blocks.RED_BED.defaultBlockState());
        j.jogador.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(OniricoRegistry.RELOGIO.get()));
        // Night time, so the player can sleep. The watch is held in the off hand.
        j.nivel.setDayTime(18000);
        j.jogador.startSleeping(cama);
        Vec3 deitado = j.jogador.position();
        // Ticks until the player leaves the overworld, at most 60 ticks, checking before each tick
        // that the sleeper has not moved.
        for (int i = 0; i < 60 && j.jogador.level() == j.nivel; i++) {
            assertEquals(deitado, j.jogador.position(), "the sleeper stays in the bed");
            j.tiques(1);
        }
        assertEquals(OniricoRegistry.LEVEL, j.jogador.level().dimension());
        // Setting morning time and ticking 20 times brings the player back, at most 3 blocks
        // (Manhattan) from the bed.
        j.nivel.setDayTime(1000);
        j.tiques(20);
        assertSame(j.nivel, j.jogador.level());
        assertTrue(j.jogador.blockPosition().distManhattan(cama) <= 3);
    }

    @Test
    void watchUsedInsideWithoutABedKeepsThePlayerThere() {
        Jogo j = Jogo.novo();
        // Enters by command so that the watch is then used from inside, with no bed.
        assertEquals(1, comando(j, "onirico entrar"));
        j.jogador.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(OniricoRegistry.RELOGIO.get()));
        j.jogador.gameMode.useItem(j.jogador, j.jogador.level(), j.jogador.getMainHandItem(), InteractionHand.MAIN_HAND);
        assertEquals(OniricoRegistry.LEVEL, j.jogador.level().dimension());
    }

    @Test
    void commandsEnterAndLeaveBackToWhereThePlayerStood() {
        Jogo j = Jogo.novo();
        j.jogador.snapTo(5.5, 64, -3.5, 0, 0);
        // Three refused commands: leaving from the overworld, entering at permission level 0, and
        // "ir gloin" with no generated structure. None of them moves the player.
        assertEquals(0, comando(j, "onirico sair"));
        assertEquals(0, j.servidor.getCommands().performPrefixedCommand(CommandSourceStack.forPlayer(j.jogador, 0), "onirico entrar"));
        assertEquals(0, comando(j, "onirico ir gloin"), "no gloin structure has been generated");
        assertSame(j.nivel, j.jogador.level());
        assertEquals(1, comando(j, "onirico entrar"));
        assertEquals(OniricoRegistry.LEVEL, j.jogador.level().dimension());
        // Entering puts the player at x=40.5.
        assertEquals(40.5, j.jogador.getX(), 1e-6);
        // Entering also completes the "onirico/entrada" advancement.
        var entrada = j.servidor.getAdvancements().get(OniricoRegistry.id("onirico/entrada"));
        assertTrue(j.jogador.getAdvancements().getOrStartProgress(entrada).isDone());
        assertEquals(1, comando(j, "onirico sair"));
        assertSame(j.nivel, j.jogador.level());
        // The player returns to the block at the starting spot: 5.5 floors to 5 and -3.5 floors to
        // -4.
        assertEquals(new BlockPos(5, 64, -4), j.jogador.blockPosition());
    }

    @Test
    void altarsSummonBossesInOrderAndEachDeathUnlocksTheNextAndGivesItsSeal() {
        Jogo j = Jogo.novo();
        comando(j, "onirico entrar");
        ServerLevel o = onirico(j);
        // The altars stand 3 blocks east (altar 0) and 3 blocks west (altar 1) of the block under
        // the player in the dream level.
        BlockPos base = j.jogador.blockPosition().below();
        BlockPos altarDuende = base.east(3), altarGloin = base.west(3);
        o.setBlockAndUpdate(altarDuende, OniricoRegistry.altar(0).defaultBlockState());
        o.setBlockAndUpdate(altarGloin, OniricoRegistry.altar(1).defaultBlockState());
        // Mobs are searched in a box 48 blocks around the base.
        AABB area = new AABB(base).inflate(48);
        // An empty hand makes the clicks use the altars.
        j.jogador.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        j.clica(altarGloin, Direction.UP);
        // The Gloin altar is clicked first and must summon nothing.
        assertTrue(o.getEntitiesOfClass(Mob.class, area).isEmpty(), "gloin is locked until the duende falls");
        j.clica(altarDuende, Direction.UP);
        var duendes = o.getEntitiesOfClass(DuendeEntity.class, area);
        assertEquals(1, duendes.size());
        DuendeEntity duende = duendes.get(0);
        assertEquals(VidaDosChefes.DUENDE, duende.getHealth(), 1e-6);
        // A second click while the Duende lives must not add a mob.
        j.clica(altarDuende, Direction.UP);
        assertEquals(1, o.getEntitiesOfClass(Mob.class, area).size(), "one fight at a time");
        // Maximum damage credited to the player kills in one hit and gives the player the seal.
        duende.hurtServer(o, o.damageSources().playerAttack(j.jogador), Float.MAX_VALUE);
        assertFalse(duende.isAlive());
        var selo = BuiltInRegistries.ITEM.getValue(OniricoRegistry.id("selo_duende"));
        assertTrue(j.jogador.getInventory().contains(new ItemStack(selo)));
        j.tiques(25); // the fallen boss's body leaves
        j.clica(altarGloin, Direction.UP);
        assertEquals(1, o.getEntitiesOfClass(GloinEntity.class, area).size());
    }

    @Test
    void boneMealOnColourfulForestGrassScattersPrismPlants() {
        Jogo j = Jogo.novo();
        comando(j, "onirico entrar");
        ServerLevel o = onirico(j);
        // Finds a spot inside region 2 and builds a 7 by 7 grass patch at y=100 there.
        BlockPos r = achaRegiao(2), p = new BlockPos(r.getX(), 100, r.getZ());
        for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) o.setBlockAndUpdate(p.offset(x, 0, z), Blocks.GRASS_BLOCK.defaultBlockState());
        // Stands the player above the patch, 4 blocks south of its centre.
        j.jogador.snapTo(p.getX() + 0.5, 101, p.getZ() + 4.5, 0, 0);
        ItemStack farinha = new ItemStack(Items.BONE_MEAL, 2);
        j.jogador.setItemInHand(InteractionHand.MAIN_HAND, farinha);
        j.clica(p, Direction.UP);
        // One of the two bone meal is used.
        assertEquals(1, farinha.getCount());
        int plantas = 0;
        // Counts the non-air blocks just above the patch.
        for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) if (!o.isEmptyBlock(p.offset(x, 1, z))) plantas++;
        assertTrue(plantas > 0);
    }

    @Test
    void biomeSourceGivesTheFixedAreasAndAllFourBiomesElsewhere() {
        Jogo j = Jogo.novo();
        ServerLevel o = onirico(j);
        // These two fixed positions give the jardim and floresta_escura biomes.
        assertTrue(o.getBiome(new BlockPos(40, 70, -40)).is(OniricoRegistry.id("jardim")));
        assertTrue(o.getBiome(new BlockPos(520, 70, 8)).is(OniricoRegistry.id("floresta_escura")));
        // Each of the four region indices must be found somewhere in the scanned area.
        for (int i = 0; i < 4; i++) assertNotNull(achaRegiao(i));
    }

    /**
     * Scans x and z from -8000 to 7999 in steps of 64. A point is accepted only if the region
     * matches at the point and 8 blocks away on both diagonals, keeping it off a border. For
     * example, (-8000,-8000) also checks (-7992,-7992) and (-8008,-8008). Returns null if no point
     * matches.
     */
    private static BlockPos achaRegiao(int indice) {
        for (int x = -8000; x < 8000; x += 64) for (int z = -8000; z < 8000; z += 64)
            if (OniricoBiomeSource.region(x, z) == indice && OniricoBiomeSource.region(x + 8, z + 8) == indice
                    && OniricoBiomeSource.region(x - 8, z - 8) == indice) return new BlockPos(x, 0, z);
        return null;
    }
}
