package br.com.calvovik;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.Launcher;

/** A game for the tests: the mod started as the loader does, then a server, its overworld and a player in it. */
public final class Jogo {
    public final Launcher inicio;
    public final MinecraftServer servidor;
    public final ServerLevel nivel;
    public final ServerPlayer jogador;

    private Jogo() {
        try {
            // Configs are written to a fresh folder, so no run sees another's settings.
            if (FMLPaths.gameDir.equals(java.nio.file.Path.of("run"))) FMLPaths.gameDir = java.nio.file.Files.createTempDirectory("calvovik");
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        inicio = Launcher.start(Dist.DEDICATED_SERVER);
        servidor = new MinecraftServer(0L);
        nivel = servidor.overworld();
        jogador = new ServerPlayer(servidor, nivel, new GameProfile(UUID.randomUUID(), "Jogador"), ClientInformation.createDefault());
        jogador.snapTo(0.5, 65, 0.5, 0, 0);
        servidor.getPlayerList().placeNewPlayer(jogador);
        for (int x = -8; x <= 8; x++) for (int z = -8; z <= 8; z++) nivel.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
    }

    public static Jogo novo() {
        return new Jogo();
    }

    /** Runs the server for n ticks. */
    public void tiques(int n) {
        for (int i = 0; i < n; i++) servidor.tick();
    }

    /** The player places the block of the stack against the top of the block below pos, as a right click does. */
    public InteractionResult coloca(ItemStack pilha, BlockPos pos) {
        jogador.setItemInHand(InteractionHand.MAIN_HAND, pilha);
        return clica(pos.below(), Direction.UP);
    }

    /** The player right-clicks a face of the block at pos with what is in the main hand. */
    public InteractionResult clica(BlockPos pos, Direction face) {
        BlockHitResult mira = new BlockHitResult(Vec3.atCenterOf(pos).relative(face, 0.5), face, pos, false);
        return jogador.gameMode.useItemOn(jogador, nivel, jogador.getMainHandItem(), InteractionHand.MAIN_HAND, mira);
    }
}
