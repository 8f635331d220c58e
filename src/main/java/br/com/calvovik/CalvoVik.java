/*
 * Mod entry point that wires every registry and config into the mod event bus it is given. The
 * constructor hands each deferred register to the bus, so its entries are created when the game
 * fires its registry events. It also registers five server config files and attaches listeners for
 * capabilities, the bio-reactor config and item energy components. All of this runs once, while
 * the mod is constructed.
 */
package br.com.calvovik;

import br.com.calvovik.block.ModBlocks;
import br.com.calvovik.blockentity.ModBlockEntities;
import br.com.calvovik.creativetab.ModCreativeTabs;
import br.com.calvovik.divine.DivineArmor;
import br.com.calvovik.entity.ModEntities;
import br.com.calvovik.industry.IndustryRegistry;
import br.com.calvovik.industry.PortRegistry;
import br.com.calvovik.item.MagnataComponents;
import br.com.calvovik.item.ModItems;
import br.com.calvovik.madeira.Madeiras;
import br.com.calvovik.material.ModMaterials;
import br.com.calvovik.menu.ModMenuTypes;
import br.com.calvovik.onirico.OniricoRegistry;
import br.com.calvovik.oppressor.OppressorArmor;
import br.com.calvovik.reactor.ReactorConfig;
import br.com.calvovik.reactor.ReactorRegistry;
import br.com.calvovik.sound.ModSounds;
import br.com.calvovik.tanque.TanqueRegistry;
import br.com.calvovik.wyrm.config.AlmasConfig;
import br.com.calvovik.wyrm.config.ImaDeItensConfig;
import br.com.calvovik.wyrm.config.MoedorConfig;
import br.com.calvovik.wyrm.config.ReatorWyrmConfig;
import br.com.calvovik.wyrm.item.ItemEnergia;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod(CalvoVik.MODID)
public class CalvoVik {

    public static final String MODID = "calvovik";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * NeoForge builds this once on both client and server, passing the mod's own event bus and
     * container.
     */
    public CalvoVik(IEventBus modEventBus, ModContainer modContainer) {
        // Registering a deferred register only attaches it to the bus. The .get() calls made
        // elsewhere resolve only after the registry events have fired.
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        MagnataComponents.register(modEventBus);
        ModMaterials.register(modEventBus);

        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);

        // Entidades
        ModEntities.register(modEventBus);
        br.com.calvovik.onirico.VidaDosChefes.liberaTeto(); // vida dos chefes acima do teto de 1024

        // Sons customizados
        ModSounds.register(modEventBus);

        // Menu types (máquinas / GUIs)
        ModMenuTypes.MENU_TYPES.register(modEventBus);
        PortRegistry.MENUS.register(modEventBus);
        IndustryRegistry.register(modEventBus);
        ReactorRegistry.register(modEventBus);
        Madeiras.register(modEventBus);
        TanqueRegistry.register(modEventBus);
        OniricoRegistry.register(modEventBus);

        // Configs de servidor, uma por máquina
        modContainer.registerConfig(ModConfig.Type.SERVER, ReactorConfig.SPEC, "calvovik-bio-reactor.toml");
        // Each SERVER config is given an explicit file name, so the five machines write separate
        // TOML files, loaded with each world, instead of sharing one default file.
        modContainer.registerConfig(ModConfig.Type.SERVER, ImaDeItensConfig.SPEC,
                "calvovik-item-magnet.toml");
        modContainer.registerConfig(ModConfig.Type.SERVER, AlmasConfig.SPEC,
                "calvovik-mob-soul.toml");
        modContainer.registerConfig(ModConfig.Type.SERVER, MoedorConfig.SPEC,
                "calvovik-mob-grinder.toml");
        modContainer.registerConfig(ModConfig.Type.SERVER, ReatorWyrmConfig.SPEC,
                "calvovik-wyrm-reactor.toml");
        // Only the bio-reactor config gets a load listener here. The event it handles is chosen by
        // aoCarregar's parameter type.
        modEventBus.addListener(ReactorConfig::aoCarregar);

        // Abas criativas
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modEventBus);

        // ─── Sistema Wyrm e armaduras ───
        WyrmRegistry.register(modEventBus);
        DivineArmor.register(modEventBus);
        OppressorArmor.register(modEventBus);

        // Method references added to the bus are matched to their event by parameter type;
        // onRegisterCapabilities takes RegisterCapabilitiesEvent.
        modEventBus.addListener(ModCapabilities::onRegisterCapabilities);
        modEventBus.addListener(ItemEnergia::ajustaComponentes);

        LOGGER.info("[CalvoVik] Mod carregado!");
    }
}
