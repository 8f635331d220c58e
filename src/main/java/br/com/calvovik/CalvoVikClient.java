/*
 * Client-only setup that registers the visual config and the in-game config button, connects
 * SomHook to the machine sound classes, and binds each listed machine menu type to the screen that
 * draws it. The constructor runs once on the physical client. @EventBusSubscriber picks up the
 * static handlers, and each one receives its event from the bus that fires it. onClientSetup must
 * run before aoSairDoMundo, because logging out calls the sound hook that setup installs.
 */
package br.com.calvovik;

import br.com.calvovik.client.OreVisualConfig;
import br.com.calvovik.client.SomDaMaquina;
import br.com.calvovik.client.SonsDasMaquinas;
import br.com.calvovik.industry.IndustryRegistry;
import br.com.calvovik.industry.IndustryScreen;
import br.com.calvovik.industry.PortRegistry;
import br.com.calvovik.industry.PortScreen;
import br.com.calvovik.jei.estrutura.CenaMultibloco;
import br.com.calvovik.menu.ModMenuTypes;
import br.com.calvovik.reactor.ReactorPortScreen;
import br.com.calvovik.reactor.ReactorRegistry;
import br.com.calvovik.reactor.ReactorScreen;
import br.com.calvovik.screen.CoalGeneratorScreen;
import br.com.calvovik.screen.CompressorScreen;
import br.com.calvovik.screen.ElectricFurnaceScreen;
import br.com.calvovik.screen.EnergyCubeScreen;
import br.com.calvovik.screen.FluidCableScreen;
import br.com.calvovik.screen.ItemCableScreen;
import br.com.calvovik.screen.MetalFormerScreen;
import br.com.calvovik.screen.PulverizerScreen;
import br.com.calvovik.sound.SomHook;
import br.com.calvovik.wyrm.client.DesencantadorScreen;
import br.com.calvovik.wyrm.client.FerramentaScreen;
import br.com.calvovik.wyrm.client.GeradorParticulasScreen;
import br.com.calvovik.wyrm.client.ModificadorScreen;
import br.com.calvovik.wyrm.client.MoedorCriaturasScreen;
import br.com.calvovik.wyrm.client.ReatorScreen;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterPictureInPictureRenderersEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/**
 * dist = CLIENT keeps this class from being loaded on a dedicated server, where the client classes
 * the screens build on do not exist.
 */
@Mod(value = CalvoVik.MODID, dist = Dist.CLIENT)
@EventBusSubscriber(modid = CalvoVik.MODID, value = Dist.CLIENT)
public class CalvoVikClient {

    public CalvoVikClient(ModContainer container) {
        // Config visual, só do lado do cliente.
        container.registerConfig(ModConfig.Type.CLIENT, OreVisualConfig.SPEC);

        // Registra o botão de configuração em-jogo (Mods -> CalvoVik -> Config)
        container.registerExtensionPoint(IConfigScreenFactory.class, (IConfigScreenFactory) ConfigurationScreen::new);
    }

    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        // Conecta a fiação ao controlador do som.
        SomHook.tique = SonsDasMaquinas::tique;
        SomHook.esquece = SomDaMaquina::esquece;
        CalvoVik.LOGGER.info("[CalvoVik] Client setup concluído.");
    }

    /** Esquece os sons das máquinas ao sair do mundo. */
    @SubscribeEvent
    static void aoSairDoMundo(ClientPlayerNetworkEvent.LoggingOut evento) {
        // Relies on esquece having been set in onClientSetup. Clearing on each logout keeps sounds
        // from the previous world from lingering into the next one.
        SomHook.esquece.run();
    }

    /** Registra o renderer picture-in-picture da cena de multibloco. */
    @SubscribeEvent
    static void aoRegistrarPip(RegisterPictureInPictureRenderersEvent evento) {
        // Maps the Estado state class to a renderer factory, so a GUI that submits an Estado is
        // drawn by a new CenaMultibloco.
        evento.register(CenaMultibloco.Estado.class, CenaMultibloco::new);
    }

    @SubscribeEvent
    static void onRegisterScreens(RegisterMenuScreensEvent event) {
        // Each registration pairs a menu type with a screen constructor, and the client builds
        // that screen when the server opens a menu of that type. A menu type left out here opens
        // no screen on the client. The .get() calls resolve because the registries are filled
        // before this event fires.
        event.register(PortRegistry.MENU.get(), PortScreen::new);
        event.register(IndustryRegistry.MENU.get(), IndustryScreen::new);
        event.register(ReactorRegistry.MENU.get(), ReactorScreen::new);
        event.register(ReactorRegistry.PORT_MENU.get(), ReactorPortScreen::new);
        event.register(ModMenuTypes.COAL_GENERATOR_MENU.get(), CoalGeneratorScreen::new);
        event.register(ModMenuTypes.ELECTRIC_FURNACE_MENU.get(), ElectricFurnaceScreen::new);

        // ─── Sistema Wyrm ───
        event.register(WyrmRegistry.MODIFICADOR_MENU.get(), ModificadorScreen::new);
        event.register(WyrmRegistry.FERRAMENTA_MENU.get(), FerramentaScreen::new);
        event.register(WyrmRegistry.REATOR_MENU.get(), ReatorScreen::new);
        event.register(WyrmRegistry.GERADOR_PARTICULAS_MENU.get(), GeradorParticulasScreen::new);
        event.register(WyrmRegistry.DESENCANTADOR_MENU.get(), DesencantadorScreen::new);
        event.register(WyrmRegistry.MOEDOR_CRIATURAS_MENU.get(), MoedorCriaturasScreen::new);
        event.register(ModMenuTypes.METAL_FORMER_MENU.get(), MetalFormerScreen::new);
        event.register(ModMenuTypes.PULVERIZER_MENU.get(), PulverizerScreen::new);
        event.register(ModMenuTypes.COMPRESSOR_MENU.get(), CompressorScreen::new);
        event.register(ModMenuTypes.ITEM_CABLE_MENU.get(), ItemCableScreen::new);
        event.register(ModMenuTypes.FLUID_CABLE_MENU.get(), FluidCableScreen::new);
        event.register(ModMenuTypes.ENERGY_CUBE_MENU.get(), EnergyCubeScreen::new);

    }
}
