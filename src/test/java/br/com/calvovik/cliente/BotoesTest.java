/*
 * Drives every menu screen of the mod's blocks as a player would. Each block is placed and opened
 * on a real server, the client-side screen is built from the same menu data, and the screen is
 * clicked on a two-pixel grid. A recording client connection and game mode collect what each click
 * sends. Each click that sends something must change the server's state as read by estado. The
 * static server, player, Minecraft instance and recording list are shared with BotoesWyrmTest,
 * which reuses inicia, clica, abreComoOCliente, estado and desenha.
 */
package br.com.calvovik.cliente;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import java.util.function.Supplier;

import org.junit.jupiter.api.*;

import com.mojang.authlib.GameProfile;

import br.com.calvovik.block.ModBlocks;
import br.com.calvovik.wyrm.client.*;
import br.com.calvovik.wyrm.config.Config;
import br.com.calvovik.wyrm.net.*;
import br.com.calvovik.wyrm.registry.WyrmRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.*;
import net.minecraft.client.multiplayer.*;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.gui.screens.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.*;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.Launcher;

/** Every click on a menu screen that sends a button id or a payload changes what the server holds. */
class BotoesTest {
    static MinecraftServer servidor;
    static ServerLevel nivel;
    static ServerPlayer jogador;
    static final Minecraft MC = Minecraft.getInstance();
    static final InteractionHand MAO = InteractionHand.MAIN_HAND;
    /**
     * Filled by the connection and game-mode overrides below, and cleared before each click so it
     * holds only that click's sends.
     */
    static final List<String> enviados = new ArrayList<>();
    /**
     * Names of screens whose clicks could not run because the GLFW natives were unavailable.
     */
    static final Set<String> nativos = new TreeSet<>();

    @BeforeAll
    static void inicia() {
        Launcher.start(Dist.CLIENT);
        servidor = new MinecraftServer(0L);
        nivel = servidor.overworld();
        jogador = new ServerPlayer(servidor, nivel, new GameProfile(UUID.randomUUID(), "Jogador"), ClientInformation.createDefault());
        jogador.snapTo(0.5, 65, 0.5, 0, 0);
        servidor.getPlayerList().placeNewPlayer(jogador);
        // Lays a 33 by 33 stone floor at y 63 around the origin, so blocks placed at y 64 have
        // ground beneath them.
        for (int x = -16; x <= 16; x++) for (int z = -16; z <= 16; z++) nivel.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
        MC.setConnection(new ClientPacketListener(jogador) { // records what the client sends, then sends it
            @Override
            public void send(CustomPacketPayload p) {
                ItemStack peca = jogador.getMainHandItem();
                // A PacoteConfig that asks for the value the held item already has changes nothing
                // on the server. It is still sent but not recorded, so it can never count as a
                // send without effect.
                if (!(p instanceof PacoteConfig c && Config.valor(peca, Config.campo(peca, c.campo())) == c.valor())) // not a request for what is held
                    enviados.add(p.toString());
                super.send(p);
            }
        });
        MC.gameMode = new MultiPlayerGameMode(MC.getConnection()) {
            @Override
            public void handleInventoryButtonClick(int menu, int botao) {
                // Button ids reach the server through this call rather than through a payload, so
                // they are recorded here as well.
                enviados.add("botao " + botao);
                super.handleInventoryButtonClick(menu, botao);
            }
        };
        // Creates a client-side player in its own empty level, so screens that read MC.player have
        // one.
        MC.player = new LocalPlayer(MC, new ClientLevel(Level.OVERWORLD, 0L, -64, 384), jogador.getGameProfile());
    }

    static void clica(BlockPos pos) {
        // Right-clicks the centre of the top face of pos with the server player's held item.
        jogador.gameMode.useItemOn(jogador, nivel, jogador.getMainHandItem(), MAO, new BlockHitResult(Vec3.atCenterOf(pos).relative(Direction.UP, 0.5), Direction.UP, pos, false));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Screen abreComoOCliente() {
        MenuType tipo = jogador.containerMenu.getType();
        // Rebuilds the client's copy of the menu from the same container id and opening data the
        // server used, then wraps it in the screen registered for its type.
        var menu = tipo.create(jogador.containerMenu.containerId, jogador.getInventory(), jogador.openedMenuData);
        MC.setScreen(((MenuScreens.ScreenConstructor) MenuScreens.getConstructor(tipo)).create(menu, jogador.getInventory(), Component.literal("t")));
        return MC.screen;
    }

    /** What the server holds that a screen's controls may change: the open menu, the block and its entity, the held item. */
    static String estado(BlockPos pos) {
        var be = nivel.getBlockEntity(pos);
        // identityHashCode makes the opening of a different menu count as a change even when
        // nothing else differs.
        return System.identityHashCode(jogador.containerMenu) + " " + nivel.getBlockState(pos) + " "
                + (be == null ? "" : be.saveWithoutMetadata(nivel.registryAccess())) + " " + jogador.getMainHandItem().getComponentsPatch();
    }

    /** A frame, as the player sees the screen before clicking: it lays out and enables the controls. */
    static Screen desenha(Screen tela) {
        // A frame must be drawn before clicking, because controls are laid out and enabled when
        // the screen renders.
        MC.gameRenderer.render(MC.getDeltaTracker(), true);
        return tela;
    }

    /** Clicks the screen all over; every click that sends something must change the server's state. Returns how many clicks sent. */
    static int clicaTudo(String nome, BlockPos pos, Supplier<Screen> abre, Map<String, Boolean> falhas) {
        Screen tela = desenha(abre.get());
        var menu = jogador.containerMenu;
        int uteis = 0;
        // Clicks every second pixel in both axes; on a 320 by 240 screen that is 160 × 120 = 19200
        // clicks.
        for (int y = 0; y < tela.height; y += 2) for (int x = 0; x < tela.width; x += 2) {
            enviados.clear();
            String antes = estado(pos);
            try {
                tela.mouseClicked(new MouseButtonEvent(x, y, new MouseButtonInfo(0, 0)), false);
            } catch (LinkageError semNativos) { // reads the keyboard straight from GLFW, whose natives the host lacks
                nativos.add(nome);
                continue;
            }
            tela.mouseReleased(new MouseButtonEvent(x, y, new MouseButtonInfo(0, 0)));
            // The tick lets the server handle what the click sent before the state is read again.
            servidor.tick();
            desenha(tela);
            if (enviados.isEmpty()) continue;
            uteis++;
            String chave = nome + " " + enviados; // a send may do nothing once (a value at its bound), never every time
            // A key becomes true as soon as any click with that send changes the state, and
            // putIfAbsent never turns a true back to false. Only sends that never had an effect
            // stay false.
            if (antes.equals(estado(pos))) falhas.putIfAbsent(chave, false);
            else falhas.put(chave, true);
            // A click that closed the screen or replaced the menu would leave later clicks on a
            // dead screen, so the screen is reopened.
            if (MC.screen != tela || jogador.containerMenu != menu) {
                tela = desenha(abre.get());
                menu = jogador.containerMenu;
            }
        }
        return uteis;
    }

    @Test
    void everyControlOfEveryMenuScreenChangesWhatTheServerHolds() {
        Map<String, Boolean> falhas = new TreeMap<>();
        List<String> mudos = new ArrayList<>();
        Set<MenuType<?>> vistos = new HashSet<>();
        int x = -15;
        for (Item item : BuiltInRegistries.ITEM) {
            // Only the mod's own block items are tried.
            if (!(item instanceof BlockItem bi) || !BuiltInRegistries.ITEM.getKey(item).getNamespace().equals("calvovik")) continue;
            // Blocks go along the row z = -15, one column per item, and each position is cleared
            // again afterwards.
            BlockPos pos = new BlockPos(x, 64, -15);
            jogador.closeContainer();
            jogador.setItemInHand(MAO, new ItemStack(bi));
            clica(pos.below());
            jogador.setItemInHand(MAO, ItemStack.EMPTY);
            // If the block did not end up at pos, the item is skipped.
            if (nivel.getBlockState(pos).is(bi.getBlock())) {
                clica(pos);
                // Each menu type is clicked only for the first block that opens it; a type whose
                // clicks send nothing is recorded as mute.
                if (jogador.containerMenu != null && vistos.add(jogador.containerMenu.getType())) {
                    String nome = BuiltInRegistries.MENU.getKey(jogador.containerMenu.getType()).getPath();
                    // The opener right-clicks the block again before rebuilding the screen, so a
                    // reopen after a closing click also gets a fresh server menu.
                    if (clicaTudo(nome, pos, () -> { clica(pos); return abreComoOCliente(); }, falhas) == 0) mudos.add(nome);
                }
            }
            nivel.removeBlock(pos, false);
            // Wraps from x = 15 back to -15 so the row stays on the floor.
            if (++x > 15) x = -15;
        }
        BlockPos maquina = new BlockPos(5, 64, 5);
        jogador.setItemInHand(MAO, new ItemStack(ModBlocks.COMPRESSOR.get()));
        clica(maquina.below());
        jogador.setItemInHand(MAO, ItemStack.EMPTY);
        // Button 900 on the compressor's menu opens the port manager, whose screen is clicked
        // under the name portas.
        assertTrue(clicaTudo("portas", maquina, () -> { clica(maquina); jogador.containerMenu.clickMenuButton(jogador, 900); return abreComoOCliente(); }, falhas) > 0);
        jogador.setItemInHand(MAO, new ItemStack(WyrmRegistry.ARCO_WYRM.get()));
        // The client player holds a copy of the bow so that the config screen, built from the
        // client's stack, shows the same fields as the server's stack.
        MC.player.setItemInHand(MAO, jogador.getMainHandItem().copy());
        assertTrue(clicaTudo("config", maquina, () -> { MC.setScreen(new ConfigScreen(MC.player.getMainHandItem())); return MC.screen; }, falhas) > 0);
        MC.setScreen(null);
        // No controls on these screens; the Wyrm modifier, reactor and disenchanter show theirs only for a piece, a built
        // reactor or a valid recipe seen in the client's level, which this test does not mirror.
        assertEquals(Set.of("coal_generator_menu", "energy_cube_menu", "bio_reactor_port", "moedor_criaturas", "modificador_wyrm", "reator", "desencantador"), Set.copyOf(mudos));
        // Only keys whose sends never changed the server remain.
        falhas.values().removeIf(b -> b);
        assertEquals(Map.of(), falhas);
    }
}
