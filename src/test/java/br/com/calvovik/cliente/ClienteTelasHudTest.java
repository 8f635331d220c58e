/*
 * Exercises the mod's client-side code against a live server and a separate client level. It
 * covers screens opened by a packet, a block click or an item use, the H and C key bindings, HUD
 * lines, tooltips, the bow's field-of-view change, ghost block geometry, the reactor's looping
 * sound, a model loader and registered colours. Blocks that only the client must see go straight
 * into cliente; blocks that need a server menu are placed by the server player, and their screen
 * is rebuilt as the client would build it. The helpers post the NeoForge events the mod listens to
 * and read back what the handlers produced.
 */
package br.com.calvovik.cliente;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.*;

import com.google.gson.*;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import br.com.calvovik.block.ModBlocks;
import br.com.calvovik.client.*;
import br.com.calvovik.divine.DivineArmor;
import br.com.calvovik.divine.client.DivineConfigScreen;
import br.com.calvovik.industry.*;
import br.com.calvovik.jei.estrutura.EstruturaMultibloco;
import br.com.calvovik.onirico.OniricoRegistry;
import br.com.calvovik.wyrm.client.*;
import br.com.calvovik.wyrm.config.Config;
import br.com.calvovik.wyrm.energy.WyrmCoreTier;
import br.com.calvovik.wyrm.net.PacoteInventario;
import br.com.calvovik.wyrm.registry.WyrmRegistry;
import net.minecraft.client.*;
import net.minecraft.client.gui.*;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.screens.*;
import net.minecraft.client.multiplayer.*;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.core.*;
import net.minecraft.network.chat.*;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.phys.*;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/** Client screens opened by a packet, a block and an item; the H and C keys; HUDs, tooltips, bow zoom; ghost blocks; reactor sound. */
class ClienteTelasHudTest {
    static MinecraftServer servidor;
    static ServerLevel nivel;
    static ServerPlayer jogador;
    static ClientLevel cliente;
    static final Minecraft MC = Minecraft.getInstance();
    static final InteractionHand MAO = InteractionHand.MAIN_HAND;

    @BeforeAll
    static void inicia() {
        Launcher.start(Dist.CLIENT);
        servidor = new MinecraftServer(0L);
        nivel = servidor.overworld();
        jogador = new ServerPlayer(servidor, nivel, new GameProfile(UUID.randomUUID(), "Jogador"), ClientInformation.createDefault());
        jogador.snapTo(0.5, 65, 0.5, 0, 0);
        servidor.getPlayerList().placeNewPlayer(jogador);
        cliente = new ClientLevel(Level.OVERWORLD, 0L, -64, 384);
        // The same stone floor goes into both levels so positions at y 64 have ground on either
        // side.
        for (int x = -16; x <= 16; x++) for (int z = -16; z <= 16; z++) for (Level l : List.of(nivel, cliente))
            l.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
        // Unlike in BotoesTest, the connection is not wrapped to record sends.
        MC.setConnection(new ClientPacketListener(jogador));
        MC.level = cliente;
        MC.player = new LocalPlayer(MC, cliente, jogador.getGameProfile());
        // The client player stands on the stone at y 64, while the server player is placed at y
        // 65.
        MC.player.snapTo(0.5, 64, 0.5, 0, 0);
    }

    static BlockHitResult mira(BlockPos pos) {
        // Aims at the centre of the top face of pos.
        return new BlockHitResult(Vec3.atCenterOf(pos).relative(Direction.UP, 0.5), Direction.UP, pos, false);
    }

    /** The server player places the block at pos and right-clicks it with an empty hand. */
    static void colocaEClica(Block bloco, BlockPos pos) {
        jogador.setItemInHand(MAO, new ItemStack(bloco));
        // The first click places the block on the one below it; the second, with an empty hand,
        // opens the placed block.
        jogador.gameMode.useItemOn(jogador, nivel, jogador.getMainHandItem(), MAO, mira(pos.below()));
        jogador.setItemInHand(MAO, ItemStack.EMPTY);
        jogador.gameMode.useItemOn(jogador, nivel, ItemStack.EMPTY, MAO, mira(pos));
    }

    /** As the client does on the open-screen packet: its own menu from the buffer, then the registered screen. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Screen abreComoOCliente() {
        MenuType tipo = jogador.containerMenu.getType();
        // Built from the server's container id and opening data, the same way the client builds
        // its menu.
        var menu = tipo.create(jogador.containerMenu.containerId, jogador.getInventory(), jogador.openedMenuData);
        MC.setScreen(((MenuScreens.ScreenConstructor) MenuScreens.getConstructor(tipo)).create(menu, jogador.getInventory(), Component.literal("t")));
        return MC.screen;
    }

    static void apertaTodos(Screen tela) {
        // The children are copied first because a press may rebuild the screen's widget list.
        // Inactive buttons are skipped because a player could not press them.
        for (var w : List.copyOf(tela.children())) if (w instanceof AbstractButton b && b.active) b.onPress();
    }

    static String chave(Component c) {
        // Throws a ClassCastException if the message is literal text, so each use also checks that
        // a translation key was sent.
        return ((TranslatableContents) c.getContents()).getKey();
    }

    static void tecla(KeyMapping k) {
        // Registers a press on the key's current binding, then one client tick lets the key
        // handlers consume it.
        KeyMapping.click(k.getKey());
        MC.tick();
    }

    /** What the HUD handlers write, read back from the text calls. */
    static List<String> hud() {
        List<String> linhas = new ArrayList<>();
        // Only the text call is overridden, so the handlers run but draw nothing, and each string
        // they write is kept in order.
        var g = new GuiGraphicsExtractor(MC, new GuiRenderState()) {
            @Override
            public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
                linhas.add(text.getString());
            }
        };
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(g, MC.getDeltaTracker()));
        return linhas;
    }

    static int fantasmas() {
        var coletor = new SubmitNodeStorage();
        // Each piece of ghost geometry a handler submits adds one submission.
        NeoForge.EVENT_BUS.post(new SubmitCustomGeometryEvent(new LevelRenderState(), coletor, new PoseStack()));
        return coletor.submissions().size();
    }

    static float fov() {
        // The base modifier is 1, so any value below 1 is a narrowing applied by a handler.
        return NeoForge.EVENT_BUS.post(new ComputeFovModifierEvent(MC.player, 1f)).getNewFovModifier();
    }

    @Test
    void theInventoryPacketOpensTheToolScreenAndTheMachinePortButtonThePortManager() {
        jogador.setItemInHand(MAO, new ItemStack(WyrmRegistry.ARCO_WYRM.get()));
        // The inventory payload makes the server open the held item's tool menu on the next tick.
        ClientPacketDistributor.sendToServer(PacoteInventario.INSTANCIA);
        servidor.tick();
        // Pressing every active button only checks that none of them throws.
        apertaTodos(assertInstanceOf(FerramentaScreen.class, abreComoOCliente()));

        colocaEClica(ModBlocks.COMPRESSOR.get(), new BlockPos(5, 64, 5));
        // clickMenuButton returns true when the menu accepts id 900.
        assertTrue(jogador.containerMenu.clickMenuButton(jogador, 900), "the machine's port button");
        apertaTodos(assertInstanceOf(PortScreen.class, abreComoOCliente()));
        MC.setScreen(null);
    }

    @Test
    void theCoreScreenPinsTheHologramWhichHKeepsAndWhichGoesWhenTheStructureIsBuilt() {
        BlockPos nucleo = new BlockPos(-8, 64, -8);
        // The core exists only in the client level; using it there opens its screen directly, with
        // no server menu.
        cliente.setBlockAndUpdate(nucleo, WyrmRegistry.WYRM_CORE.get().defaultBlockState());
        cliente.getBlockState(nucleo).useWithoutItem(cliente, MC.player, mira(nucleo));
        // Finds the preview button by its translation key and presses it, which must close the
        // screen.
        assertInstanceOf(TelaNucleoWyrm.class, MC.screen).children().stream()
                .filter(w -> w instanceof AbstractButton b && b.getMessage().getContents() instanceof TranslatableContents t
                        && t.getKey().equals("gui.calvovik.nucleo.previsualizar"))
                .map(AbstractButton.class::cast).findFirst().orElseThrow().onPress();
        assertNull(MC.screen);
        // The chat message's first argument is the tier counted from 1; subtracting 1 gives an
        // index into WyrmCoreTier, so an argument of 2 selects values()[1].
        int tier = (int) ((TranslatableContents) MC.player.lastChatMessage().getContents()).getArgs()[0] - 1;
        assertTrue(HologramaEstrutura.ativoNoNucleo(nucleo));
        assertTrue(fantasmas() > 0, "ghosts drawn");

        // With a hologram pinned by the core screen, H only answers with a message.
        tecla(Teclas.HOLOGRAMA);
        assertEquals("holograma.calvovik.use_botao", chave(MC.player.lastChatMessage()));
        assertTrue(HologramaEstrutura.ativoNoNucleo(nucleo), "H does not drop a hologram pinned by the core screen");

        MC.player.tickCount = 0; // the hologram checks for completion on every tenth tick of the player; this one stands still
        // Builds the structure block by block in the client level from the tier's layout, offset
        // from the core, with a client tick after each block. The hologram must stay until the
        // last block is in place.
        var blocos = List.copyOf(EstruturaMultibloco.bateria(WyrmCoreTier.values()[tier]).blocos().entrySet());
        for (var e : blocos) {
            assertTrue(HologramaEstrutura.ativoNoNucleo(nucleo), "a block still missing");
            cliente.setBlockAndUpdate(nucleo.offset(e.getKey()), e.getValue());
            MC.tick();
        }
        assertFalse(HologramaEstrutura.ativoNoNucleo(nucleo));
        assertEquals("holograma.calvovik.completo", chave(MC.player.lastChatMessage()));

        // A hologram started directly, rather than from the core screen, is one that H removes.
        HologramaEstrutura.iniciar(EstruturaMultibloco.bateria(WyrmCoreTier.values()[0]));
        tecla(Teclas.HOLOGRAMA);
        assertEquals("holograma.calvovik.removido", chave(MC.player.lastChatMessage()));
    }

    @Test
    void theAdvancedDislocatorOpensItsScreenAndCOpensTheDivineSettingsOnlyWithTheChestplateOn() {
        // The item is used on the client level, where the advanced dislocator opens its screen
        // itself.
        MC.player.setItemInHand(MAO, new ItemStack(WyrmRegistry.DESLOCADOR_AVANCADO.get()));
        MC.player.getMainHandItem().getItem().use(cliente, MC.player, MAO);
        assertInstanceOf(TelaDoDeslocador.class, MC.screen);
        MC.setScreen(null);

        MC.player.setItemInHand(MAO, new ItemStack(DivineArmor.DIVINE_HELMET.get()));
        // With no chestplate worn, C opens nothing and explains why on the overlay.
        tecla(Teclas.CONFIG);
        assertNull(MC.screen);
        assertEquals("gui.calvovik.divina.sem_peitoral", chave(MC.player.lastOverlayMessage()));
        MC.player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(DivineArmor.DIVINE_CHESTPLATE.get()));
        tecla(Teclas.CONFIG);
        assertInstanceOf(DivineConfigScreen.class, MC.screen);
        MC.setScreen(null);
        // Takes the chestplate off so later tests see an unarmoured player.
        MC.player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
    }

    @Test
    void theHudsDescribeTheAimedSpawnerPylonAndCoreAndTheHeldPiece() {
        MC.player.setItemInHand(MAO, ItemStack.EMPTY);
        Block spawner = WyrmRegistry.SPAWNER_ESTABILIZADO.get();
        // Expected start of the first HUD line for each aimed block; the spawner's line opens with
        // the block's own name.
        var primeira = Map.of(spawner, spawner.getName().getString(), WyrmRegistry.WYRM_PYLON.get(), "Pilone Wyrm — ",
                WyrmRegistry.WYRM_CORE.get(), "Núcleo Wyrm — DESLIGADO");
        // Each block goes at a new x on the row z = 10, in the client level only.
        int x = 8;
        for (var e : primeira.entrySet()) {
            BlockPos pos = new BlockPos(x++, 64, 10);
            cliente.setBlockAndUpdate(pos, e.getKey().defaultBlockState());
            MC.hitResult = mira(pos);
            List<String> linhas = hud();
            assertTrue(!linhas.isEmpty() && linhas.getFirst().startsWith(e.getValue()), linhas.toString());
        }
        // Aiming at plain stone must leave the HUD empty.
        MC.hitResult = mira(new BlockPos(0, 63, 0));
        assertTrue(hud().isEmpty(), "stone says nothing");

        ItemStack picareta = new ItemStack(WyrmRegistry.PICARETA_WYRM.get());
        MC.player.setItemInHand(MAO, picareta);
        List<String> linhas = hud();
        // With the pickaxe held, the HUD shows one line per config field plus a final charge line.
        assertEquals(WyrmRegistry.PICARETA_WYRM.get().campos(picareta).size() + 1, linhas.size(), linhas.toString());
        assertTrue(linhas.getLast().startsWith("Carga: "), linhas.toString());
        MC.player.setItemInHand(MAO, ItemStack.EMPTY);
    }

    @Test
    void tooltipsShowCoolantArmourAndMachineLines() {
        // Any liquid flagged as coolant will do; its bucket must get the coolant tooltip key
        // through the tooltip event.
        var balde = IndustryRegistry.LIQUIDS.values().stream().filter(l -> l.refrigerante).findFirst().orElseThrow().bucket.get();
        List<Component> linhas = new ArrayList<>();
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(new ItemStack(balde), MC.player, linhas, TooltipFlag.NORMAL, Item.TooltipContext.EMPTY));
        assertTrue(linhas.stream().anyMatch(c -> c.getContents() instanceof TranslatableContents t && t.getKey().equals("tooltip.calvovik.refrigerante")), linhas.toString());
        for (Item item : List.of(DivineArmor.DIVINE_CHESTPLATE.get(), WyrmRegistry.ELMO_WYRM.get(), ModBlocks.COMPRESSOR.get().asItem())) {
            List<Component> dica = new ArrayList<>();
            // Called directly on the item, without the tooltip event, so these lines come from
            // appendHoverText itself.
            item.appendHoverText(new ItemStack(item), Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT, dica::add, TooltipFlag.NORMAL);
            assertFalse(dica.isEmpty(), item.toString());
        }
    }

    @Test
    void drawingTheWyrmBowNarrowsTheFovMoreTheLongerItIsDrawn() {
        ItemStack arco = new ItemStack(WyrmRegistry.ARCO_WYRM.get());
        var campo = Config.campo(arco, "BowZoomModifier");
        // Pushes the zoom setting to its maximum so the narrowing is large enough to measure.
        Config.grava(arco, campo, campo.maximo());
        MC.player.setItemInHand(MAO, arco);
        assertEquals(1f, fov(), "not drawn");
        MC.player.startUsingItem(MAO);
        // One tick after drawing starts must already narrow the view, and forty more ticks must
        // narrow it further.
        MC.player.tick();
        float pouco = fov();
        for (int i = 0; i < 40; i++) MC.player.tick();
        assertTrue(pouco < 1f && fov() < pouco, pouco + " " + fov());
        MC.player.stopUsingItem();
    }

    @Test
    void aHeldCableGhostsWhereItWouldGoButNotAgainstAMachine() {
        MC.player.setItemInHand(MAO, new ItemStack(ModBlocks.ENERGY_CABLE.get()));
        // Aiming at the top of bare stone gives exactly one ghost, where the cable would be
        // placed.
        MC.hitResult = mira(new BlockPos(2, 63, -3));
        assertEquals(1, fantasmas());
        BlockPos maquina = new BlockPos(2, 64, -3);
        cliente.setBlockAndUpdate(maquina, ModBlocks.COMPRESSOR.get().defaultBlockState());
        // Aiming at the machine's east face gives no ghost.
        MC.hitResult = new BlockHitResult(Vec3.atCenterOf(maquina), Direction.EAST, maquina, false);
        assertEquals(0, fantasmas(), "a click there opens the machine");
        MC.player.setItemInHand(MAO, ItemStack.EMPTY);
    }

    @Test
    void theReactorLoopStartsWhenTheCoreIsDrawnAndStopsWhenItIsGone() {
        var som = MC.getSoundManager();
        // Stops every sound first so that only loops started below are counted.
        som.stop();
        BlockPos pos = new BlockPos(-4, 70, 6);
        cliente.setBlockAndUpdate(pos, WyrmRegistry.REATOR_NUCLEO.get().defaultBlockState());
        // Extracting the core's render state twice must start the loop once, not once per frame.
        for (int i = 0; i < 2; i++) MC.getBlockEntityRenderDispatcher().tryExtractRenderState(cliente.getBlockEntity(pos), 0f, Vec3.ZERO);
        assertEquals(1, som.playing().stream().filter(s -> s instanceof SomDoReator).count());
        cliente.removeBlock(pos, false);
        // After the core is removed, one client tick must stop its loop.
        MC.tick();
        assertTrue(som.playing().stream().noneMatch(s -> s instanceof SomDoReator));
    }

    @Test
    void aFrameOfTheWyrmReactorScreenDrawsTheCoreThroughTheGuiAccessorMixin() {
        colocaEClica(WyrmRegistry.REATOR_NUCLEO.get(), new BlockPos(-10, 64, 8));
        assertInstanceOf(ReatorScreen.class, abreComoOCliente());
        // Draws a full frame with the reactor screen open; the test passes if drawing throws
        // nothing.
        MC.gameRenderer.render(MC.getDeltaTracker(), true);
        MC.setScreen(null);
    }

    @Test
    void theOreLoaderFollowsTheGlowSettingAndTheDreamSkyColoursAndFluidTintsAreRegistered() {
        var carregador = MC.getModelManager().loaders().get(Identifier.fromNamespaceAndPath("calvovik", "configurable_ore"));
        // A minimal model JSON whose emissive_model part is itself a model.
        var json = JsonParser.parseString("{\"parent\":\"a\",\"emissive_model\":{\"parent\":\"b\"}}").getAsJsonObject();
        List<Object> lidos = new ArrayList<>();
        var contexto = new JsonDeserializationContext() {
            @Override
            public <T> T deserialize(JsonElement e, java.lang.reflect.Type t) {
                lidos.add(e);
                return null;
            }
        };
        // Two reads, the second with glow on, must produce exactly two deserialize calls: first
        // the whole object, then only emissive_model.
        carregador.read(json, contexto);
        OreVisualConfig.GLOWING_ORE_CRYSTALS.set(true);
        carregador.read(json, contexto);
        OreVisualConfig.GLOWING_ORE_CRYSTALS.set(false);
        assertEquals(List.of(json, json.get("emissive_model")), lidos);

        for (var dimensao : List.of(Level.OVERWORLD, OniricoRegistry.LEVEL)) {
            var estado = new LevelRenderState();
            // Stars are set to full before the event, so the handler must clear them in the dream
            // level and leave them in the overworld.
            estado.skyRenderState.starBrightness = 1f;
            NeoForge.EVENT_BUS.post(new ExtractLevelRenderStateEvent(new ClientLevel(dimensao, 0L, -64, 384), estado));
            assertEquals(dimensao == Level.OVERWORLD ? 1f : 0f, estado.skyRenderState.starBrightness, "no stars only in the dream");
        }
        var prisma = OniricoRegistry.PLANTAS_PRISMA;
        // Each prism plant's block colour is its tint with alpha forced opaque: a tint of 0x336699
        // must come back as 0xFF336699.
        for (int i = 0; i < prisma.size(); i++)
            assertEquals(0xFF000000 | OniricoRegistry.TINTAS_PRISMA[i], MC.getBlockColors().getColor(prisma.get(i).get().defaultBlockState(), 0));

        for (var liquido : IndustryRegistry.LIQUIDS.values()) {
            // Every liquid must have a fluid model for its flowing fluid.
            var modelo = MC.getModelManager().fluidModels().get(liquido.flowing.get());
            assertNotNull(modelo, liquido.id);
            // liquid_xp is expected to be untinted white, and every other liquid to carry its own
            // colour, read from the source fluid's default state.
            if (!liquido.id.equals("liga_instavel")) // its tint changes over time
                assertEquals(liquido.id.equals("liquid_xp") ? 0xFFFFFFFF : liquido.color, modelo.tintSource().color(liquido.source.get().defaultFluidState()), liquido.id);
        }
    }
}
