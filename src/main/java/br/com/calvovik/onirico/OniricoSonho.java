/*
 * Sends a sleeping player who holds the RELOGIO item into the OniricoRegistry.LEVEL dimension,
 * saving the bed's dimension and coordinates in the player's persistent data. While the player is
 * in that dimension, a check once per second returns them beside that bed when its world is bright
 * outside. acorda can also be called from elsewhere, with pedido set to true. The saved keys are
 * cleared whenever the player leaves the dream dimension, so each visit holds at most one saved
 * bed.
 */
package br.com.calvovik.onirico;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "calvovik")
public final class OniricoSonho {
    /**
     * Keys in the player's persistent NBT; PRESO records that the missing-bed warning was already
     * shown.
     */
    private static final String DIMENSAO = "OniricoCamaDimensao";
    private static final String X = "OniricoCamaX";
    private static final String Y = "OniricoCamaY";
    private static final String Z = "OniricoCamaZ";
    private static final String PRESO = "OniricoPresoAvisado";
    /**
     * Minimum sleep timer, in ticks, before the dream starts.
     */
    private static final int SONO = 40;

    private OniricoSonho() {}

    public static boolean segura(Player jogador) {
        return jogador.getMainHandItem().is(OniricoRegistry.RELOGIO.get())
                || jogador.getOffhandItem().is(OniricoRegistry.RELOGIO.get());
    }

    @SubscribeEvent
    static void tique(PlayerTickEvent.Post evento) {
        if (!(evento.getEntity() instanceof ServerPlayer jogador)) return;

        // Inside the dream dimension the player can only be woken; the dawn check runs on every
        // 20th tick.
        if (jogador.level().dimension().equals(OniricoRegistry.LEVEL)) {
            if (jogador.tickCount % 20 == 0) amanhecer(jogador);
            return;
        }

        // The player must be asleep, have slept at least SONO ticks and hold the item in either
        // hand.
        if (!jogador.isSleeping() || jogador.getSleepTimer() < SONO || !segura(jogador)) return;
        BlockPos cama = jogador.getSleepingPos().orElse(null);
        if (cama == null) return;

        CompoundTag dados = jogador.getPersistentData();
        dados.putString(DIMENSAO, jogador.level().dimension().identifier().toString());
        dados.putInt(X, cama.getX());
        dados.putInt(Y, cama.getY());
        dados.putInt(Z, cama.getZ());
        // A fresh trip clears the old warning flag so a missing bed is reported again.
        dados.remove(PRESO);
        jogador.stopSleepInBed(true, true);
        // The message appears only when enter returns a positive value.
        if (OniricoGameplay.enter(jogador, -1) > 0) jogador.sendOverlayMessage(Component.translatable("onirico.sonho.entrou"));
    }

    private static void amanhecer(ServerPlayer jogador) {
        CompoundTag dados = jogador.getPersistentData();
        // Without a saved bed there is nothing to check, so the player stays until they leave some
        // other way.
        if (!dados.contains(DIMENSAO)) return;
        ServerLevel mundo = mundoDaCama(jogador, dados);
        if (mundo != null && mundo.isBrightOutside()) acorda(jogador, "onirico.sonho.amanheceu", false);
    }

    public static void acorda(ServerPlayer jogador, String aviso, boolean pedido) {
        CompoundTag dados = jogador.getPersistentData();
        // A missing key or a dimension the server cannot find both lead to the sem_cama message,
        // and the player stays put.
        ServerLevel mundo = dados.contains(DIMENSAO) ? mundoDaCama(jogador, dados) : null;
        if (mundo == null) {
            jogador.sendOverlayMessage(Component.translatable("onirico.sonho.sem_cama"));
            return;
        }

        BlockPos cama = new BlockPos(dados.getIntOr(X, 0), dados.getIntOr(Y, 0), dados.getIntOr(Z, 0));
        // carrega o chunk da cama antes de ler o bloco
        mundo.getChunk(cama);
        BlockState estado = mundo.getBlockState(cama);
        if (!(estado.getBlock() instanceof BedBlock)) {
            // The dawn check retries every second while the bed is missing, so the flag limits
            // that warning to once. An explicit request always shows it. The saved data is kept,
            // so later checks still retry.
            if (pedido || !dados.getBooleanOr(PRESO, false)) {
                jogador.sendOverlayMessage(Component.translatable("onirico.sonho.preso"));
                dados.putBoolean(PRESO, true);
            }
            return;
        }

        // If no free spot is found next to the bed, the player is placed on the block above it.
        Vec3 pe = BedBlock.findStandUpPosition(EntityType.PLAYER, mundo, cama, estado.getValue(BedBlock.FACING), jogador.getYRot())
                .orElse(Vec3.atBottomCenterOf(cama.above()));
        esquece(dados);
        if (jogador.teleportTo(mundo, pe.x, pe.y, pe.z, Set.of(), jogador.getYRot(), jogador.getXRot(), true)) {
            jogador.sendOverlayMessage(Component.translatable(aviso));
        }
    }

    @SubscribeEvent
    static void saiu(PlayerEvent.PlayerChangedDimensionEvent evento) {
        // Leaving the dream dimension by any route forgets the bed.
        if (evento.getFrom().equals(OniricoRegistry.LEVEL)) esquece(evento.getEntity().getPersistentData());
    }

    private static void esquece(CompoundTag dados) {
        dados.remove(DIMENSAO);
        dados.remove(X);
        dados.remove(Y);
        dados.remove(Z);
        dados.remove(PRESO);
    }

    private static ServerLevel mundoDaCama(ServerPlayer jogador, CompoundTag dados) {
        // Falls back to the overworld only when the key is absent.
        ResourceKey<Level> chave = ResourceKey.create(Registries.DIMENSION, Identifier.parse(dados.getStringOr(DIMENSAO, "minecraft:overworld")));
        return jogador.level().getServer().getLevel(chave);
    }
}
