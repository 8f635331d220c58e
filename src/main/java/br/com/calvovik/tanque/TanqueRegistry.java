/*
 * Declares the registrations for the glass tank: the block, its item, the block entity type and a
 * data component holding SimpleFluidContent. register attaches all four registers to the mod bus
 * and adds a listener that exposes each tank's acesso handler as its fluid capability. The
 * suppliers call TANQUE_VIDRO.get() lazily, so they run only after the block itself is registered.
 */
package br.com.calvovik.tanque;

import java.util.Set;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.fluids.SimpleFluidContent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TanqueRegistry {

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("calvovik");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("calvovik");
    public static final DeferredRegister<BlockEntityType<?>> BES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "calvovik");

    /**
     * noOcclusion and the two always-false predicates let light and the camera pass through the
     * glass, and keep entities inside it from taking suffocation damage.
     */
    public static final DeferredBlock<TanqueVidroBlock> TANQUE_VIDRO = BLOCKS.registerBlock("tanque_vidro",
            TanqueVidroBlock::new,
            () -> BlockBehaviour.Properties.of().strength(1.5F).sound(SoundType.GLASS)
                    .noOcclusion().isViewBlocking((s, l, p) -> false).isSuffocating((s, l, p) -> false));

    /**
     * useBlockDescriptionPrefix gives the item the block's translation key.
     */
    public static final DeferredItem<TanqueVidroItem> TANQUE_VIDRO_ITEM = ITEMS.registerItem("tanque_vidro",
            props -> new TanqueVidroItem(TANQUE_VIDRO.get(), props), props -> props.useBlockDescriptionPrefix());

    public static final DeferredRegister.DataComponents COMPONENTES =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "calvovik");

    /** Componente com o conteúdo de fluido do tanque. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<SimpleFluidContent>> CONTEUDO =
            COMPONENTES.registerComponentType("conteudo_tanque", b -> b
                    .persistent(SimpleFluidContent.CODEC)
                    .networkSynchronized(SimpleFluidContent.STREAM_CODEC));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TanqueVidroBlockEntity>> TANQUE_VIDRO_BE =
            BES.register("tanque_vidro", () -> new BlockEntityType<>(TanqueVidroBlockEntity::new, Set.<Block>of(TANQUE_VIDRO.get())));

    private TanqueRegistry() {
    }

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BES.register(bus);
        COMPONENTES.register(bus);
        // The side argument is ignored, so every face returns the same acesso handler, including a
        // null side.
        bus.addListener((RegisterCapabilitiesEvent e) ->
                e.registerBlockEntity(Capabilities.Fluid.BLOCK, TANQUE_VIDRO_BE.get(),
                        (be, lado) -> be.acesso));
    }
}
