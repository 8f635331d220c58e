/*
 * Starts the client distribution with an in-process server whose player is also the client's
 * connection and local player, then drives client features through that pair: menu screens from
 * placed blocks, key bindings, tooltip events, renderers, machine sound loops and the language
 * check on resource reload. The static fields are built once in inicia and shared by every test,
 * so blocks and entities from one test stay in the same overworld. Each test therefore works at
 * its own positions (the row at z=-15, the rows at y=70 and z=12, the block at 3,64,3). clica is
 * the common way to right-click a block's top face as the server player.
 */
package br.com.calvovik.cliente;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.*;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import br.com.calvovik.block.MachineBlock;
import br.com.calvovik.block.ModBlocks;
import br.com.calvovik.sound.SomHook;
import br.com.calvovik.wyrm.client.*;
import br.com.calvovik.wyrm.config.PecaConfiguravel;
import br.com.calvovik.wyrm.registry.WyrmRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.*;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.*;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/** The client start, with the client joined to an in-process server as its player: screens, keys, tooltips, renderers, sounds, LangCheck. */
class ClienteTest {
    /**
     * Shared by all tests and never torn down, so state left by one test is still there for the
     * next.
     */
    static MinecraftServer servidor;
    static ServerLevel nivel;
    static ServerPlayer jogador;
    static final Minecraft MC = Minecraft.getInstance();

    @BeforeAll
    static void inicia() {
        // The client distribution is started before the server, levels and players are created.
        Launcher.start(Dist.CLIENT);
        servidor = new MinecraftServer(0L);
        nivel = servidor.overworld();
        jogador = new ServerPlayer(servidor, nivel, new GameProfile(UUID.randomUUID(), "Jogador"), ClientInformation.createDefault());
        // Stands the player at a block centre above the stone floor laid below.
        jogador.snapTo(0.5, 65, 0.5, 0, 0);
        servidor.getPlayerList().placeNewPlayer(jogador);
        // Lays a 33 by 33 stone floor at y=63 from -16 to 16. Clicking the top face of any of
        // these stones places a block at y=64.
        for (int x = -16; x <= 16; x++) for (int z = -16; z <= 16; z++) nivel.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
        // The client connection is built on the server player, and the local player shares its
        // profile in a fresh client level, so client key presses and packets act for jogador.
        MC.setConnection(new ClientPacketListener(jogador));
        MC.player = new LocalPlayer(MC, new ClientLevel(Level.OVERWORLD, 0L, -64, 384), jogador.getGameProfile());
    }

    /**
     * Right-clicks the centre of pos's top face (the block centre moved 0.5 up) with the server
     * player's main-hand item. A block item places at pos.above(), and an empty hand uses the
     * block at pos itself, for example opening its menu.
     */
    static void clica(BlockPos pos) {
        BlockHitResult mira = new BlockHitResult(Vec3.atCenterOf(pos).relative(Direction.UP, 0.5), Direction.UP, pos, false);
        jogador.gameMode.useItemOn(jogador, nivel, jogador.getMainHandItem(), InteractionHand.MAIN_HAND, mira);
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void everyPlaceableMenuBlockOpensItsScreenOnAMenuMadeFromTheBufferAndItsButtonsRun() {
        // abertos collects each menu type opened. x walks the row z=-15 from -15 to 15.
        Set<MenuType<?>> abertos = new HashSet<>();
        int x = -15;
        for (Item item : BuiltInRegistries.ITEM) {
            // Only block items registered under the "calvovik" namespace are tried.
            if (!(item instanceof BlockItem bi) || !BuiltInRegistries.ITEM.getKey(item).getNamespace().equals("calvovik")) continue;
            BlockPos pos = new BlockPos(x, 64, -15);
            // Closes the previous menu so that containerMenu, read below, belongs to this block.
            jogador.closeContainer();
            jogador.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(bi));
            clica(pos.below());
            // Skips items whose block did not end up at pos. x is not advanced then, so the next
            // item reuses the same column.
            if (!nivel.getBlockState(pos).is(bi.getBlock())) continue;
            // With an empty hand, the next click uses the placed block instead of placing another.
            jogador.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            clica(pos);
            AbstractContainerMenu doServidor = jogador.containerMenu;
            // add returns false for a type already seen, so each menu type builds its screen once.
            if (doServidor != null && abertos.add(doServidor.getType())) {
                // as the client does on the open-screen packet: its own menu from the buffer, then the registered screen
                MenuType tipo = doServidor.getType();
                // Builds the client-side menu from the type, with the server's container id and
                // the data kept in jogador.openedMenuData.
                AbstractContainerMenu menu = tipo.create(doServidor.containerId, jogador.getInventory(), jogador.openedMenuData);
                MenuScreens.ScreenConstructor ctor = MenuScreens.getConstructor(tipo);
                assertNotNull(ctor, "screen registered for " + tipo);
                AbstractContainerScreen<?> tela = (AbstractContainerScreen<?>) ctor.create(menu, jogador.getInventory(), Component.literal("t"));
                MC.setScreen(tela);
                // Copies the children first so a button that changes the screen's widgets while
                // pressed does not disturb the loop. Only active buttons are pressed.
                for (var w : List.copyOf(tela.children())) if (w instanceof AbstractButton b && b.active) b.onPress();
            }
            // Frees the column. x wraps after 15, so the 32nd placed block goes back to x=-15.
            nivel.removeBlock(pos, false);
            if (++x > 15) x = -15;
        }
        MC.setScreen(null);
        // The tool menu opens from a packet and the industry port from a built structure; every other screen from its placed block.
        for (MenuType<?> t : BuiltInRegistries.MENU)
            if (!Set.of("ferramenta_wyrm", "machine_ports").contains(BuiltInRegistries.MENU.getKey(t).getPath()))
                assertTrue(abertos.contains(t), "opened " + BuiltInRegistries.MENU.getKey(t));
    }

    @Test
    void keyCOpensTheSettingsOfTheHeldPieceAndBackslashSendsTheProfilePacket() {
        // Clears any screen left by an earlier test before the key press.
        MC.setScreen(null);
        ItemStack arco = new ItemStack(WyrmRegistry.ARCO_WYRM.get());
        // The bow is held by both the local player and the server player, because the settings key
        // works on the client and the profile packet is handled on the server.
        MC.player.setItemInHand(InteractionHand.MAIN_HAND, arco);
        jogador.setItemInHand(InteractionHand.MAIN_HAND, arco.copy());
        // click records a press of the bound key, and MC.tick processes it.
        KeyMapping.click(Teclas.CONFIG.getKey());
        MC.tick();
        assertInstanceOf(ConfigScreen.class, MC.screen);

        MC.setScreen(null);
        KeyMapping.click(Teclas.PERFIL.getKey());
        MC.tick();
        // The server tick handles the packet that the client tick sent.
        servidor.tick();
        assertNotNull(jogador.lastOverlayMessage(), "the server switched the profile and said so");
        assertTrue(jogador.lastOverlayMessage().getString().startsWith("Perfil 2"), jogador.lastOverlayMessage().getString());
    }

    @Test
    void aConfigurablePieceTooltipShowsItsProfileAndOneLinePerSetting() {
        ItemStack arco = new ItemStack(WyrmRegistry.ARCO_WYRM.get());
        List<Component> linhas = new ArrayList<>();
        // Posts the tooltip event straight on the bus. Listeners append their lines to linhas.
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(arco, MC.player, linhas, TooltipFlag.NORMAL, Item.TooltipContext.EMPTY));
        // Keeps only translatable lines, reduced to their keys.
        List<String> chaves = linhas.stream().map(Component::getContents)
                .filter(c -> c instanceof TranslatableContents).map(c -> ((TranslatableContents) c).getKey()).toList();
        assertTrue(chaves.contains("tooltip.calvovik.config.perfil"), chaves.toString());
        // One "valor" line per configurable field. For example, three entries from campos must
        // give exactly three such lines.
        assertEquals(((PecaConfiguravel) arco.getItem()).campos(arco).size(),
                chaves.stream().filter("tooltip.calvovik.config.valor"::equals).count());
    }

    @Test
    void everyRendererBuiltByTheStartExtractsAndSubmitsAPlacedBlockEntityOrSpawnedEntity() {
        // One camera, node storage and pose stack are shared by every submit below.
        var camera = new CameraRenderState();
        var coletor = new SubmitNodeStorage();
        var pose = new PoseStack();
        int x = -12;
        for (var tipo : BlockEntityRenderers.providers().keySet()) {
            // x steps by 2 from -12, so blocks sit at x=-10, -8, … with a gap between them, on a
            // row at y=70 away from the floor.
            BlockPos pos = new BlockPos(x += 2, 70, 12);
            // Sets the first valid block of the type so the level creates that block entity.
            nivel.setBlockAndUpdate(pos, tipo.getValidBlocks().iterator().next().defaultBlockState());
            var be = nivel.getBlockEntity(pos);
            assertNotNull(be, "block entity of " + tipo);
            // Extracts with partial tick 0 and camera position Vec3.ZERO. A null state means no
            // renderer was registered.
            var estado = MC.getBlockEntityRenderDispatcher().tryExtractRenderState(be, 0f, Vec3.ZERO);
            assertNotNull(estado, "renderer for " + tipo);
            MC.getBlockEntityRenderDispatcher().submit(estado, pose, coletor, camera);
        }
        for (var tipo : EntityRenderers.providers().keySet()) {
            // Each entity is added to the level before its render state is extracted.
            var e = tipo.create(nivel, EntitySpawnReason.COMMAND);
            assertNotNull(e, "spawned " + tipo);
            e.setPos(0.5, 65, 4.5);
            nivel.addFreshEntity(e);
            MC.getEntityRenderDispatcher().submit(MC.getEntityRenderDispatcher().extractEntity(e, 0f), camera, 0, 0, 0, pose, coletor);
        }
    }

    @Test
    void aLitMachinePlaysOneLoopUntilItGoesAwayAndLoggingOutForgetsTheLoops() {
        var som = MC.getSoundManager();
        // Stops all sounds so that playing() counts only loops started by this test.
        som.stop();
        BlockPos pos = new BlockPos(3, 64, 3);
        jogador.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.COAL_GENERATOR.get()));
        // Places a coal generator at 3,64,3 by clicking the stone below it.
        clica(pos.below());
        // Lights the placed machine by setting LIT on its current state.
        nivel.setBlockAndUpdate(pos, nivel.getBlockState(pos).setValue(MachineBlock.LIT, true));
        var be = nivel.getBlockEntity(pos);
        // Two hook ticks on the same machine must still leave a single loop.
        SomHook.tique.accept(be);
        SomHook.tique.accept(be);
        assertEquals(1, som.playing().size(), "one loop per machine");
        var loop = som.playing().getFirst();

        // Logging out makes the hook forget its loops, while the old loop keeps playing. The next
        // tick then adds a second loop.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(MC.player));
        SomHook.tique.accept(be);
        assertEquals(2, som.playing().size(), "forgotten on logging out, so the next tick starts a new loop");

        // Removes the machine and runs 20 client ticks so the loops can fade out and stop.
        nivel.removeBlock(pos, false);
        for (int i = 0; i < 20; i++) MC.tick();
        assertFalse(som.isActive(loop), "fades out once the machine is gone");
        assertTrue(som.playing().isEmpty());
    }

    @Test
    void theLanguageCheckOnResourceReloadListsExactlyTheUntranslatedOnes() {
        var antes = System.err;
        var saida = new java.io.ByteArrayOutputStream();
        // Captures System.err during the reload. The finally block restores it even if the reload
        // throws.
        System.setErr(new java.io.PrintStream(saida, true));
        try {
            MC.reloadResourcePacks();
        } finally {
            System.setErr(antes);
        }
        String log = saida.toString();
        // Each reported line names a key after "→ ", and that key must be untranslated. A line "x
        // (bloco) → k" yields k.
        log.lines().filter(l -> l.contains(") → ")).forEach(l -> assertFalse(I18n.exists(l.substring(l.indexOf("→ ") + 2).trim()), l));
        String chave = ModBlocks.COAL_GENERATOR.get().getDescriptionId();
        // The coal generator line appears exactly when its description key has no translation, in
        // both directions.
        assertEquals(!I18n.exists(chave), log.contains("coal_generator (bloco) → " + chave));
    }
}
