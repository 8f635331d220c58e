/*
 * Registers the reactor's blocks, block items, loose items, block entity types and menu types
 * under the "calvovik" namespace through four deferred registers, and exposes port storage as
 * capabilities. Static fields and the static block run in source order, so the port blocks land in
 * PORTS before the port block entity supplier reads that map. Every supplier here resolves its
 * blocks only when the registry fires. register must be called once with the mod event bus, or
 * none of these entries or capabilities ever exist.
 */
package br.com.calvovik.reactor;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ReactorRegistry {

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("calvovik");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("calvovik");
    public static final DeferredRegister<BlockEntityType<?>> BES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "calvovik");
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "calvovik");

    /**
     * Shared properties for casing, window, controller and ports: hardness 4, drops only with the
     * correct tool, and the spawn predicate rejects every entity type.
     */
    private static BlockBehaviour.Properties pecaDoReator() {
        return BlockBehaviour.Properties.of().strength(4.0f).requiresCorrectToolForDrops()
                .isValidSpawn((estado, mundo, pos, tipo) -> false);
    }

    public static final DeferredBlock<ReactorPartBlock> CASING =
            BLOCKS.registerBlock("bio_reactor_casing", ReactorPartBlock::new, ReactorRegistry::pecaDoReator);

    /**
     * Same properties as the casing, plus noOcclusion so faces behind the window are still drawn.
     */
    public static final DeferredBlock<ReactorPartBlock> GLASS =
            BLOCKS.registerBlock("bio_reactor_window", ReactorPartBlock::new,
                    () -> pecaDoReator().noOcclusion());

    /** O bloco de combustível. */
    public static final DeferredBlock<Block> FUEL_BLOCK =
            BLOCKS.registerBlock("fuel_block", Block::new,
                    p -> p.strength(4.0f, 6.0f).requiresCorrectToolForDrops().sound(SoundType.METAL));

    /**
     * The controller is the only block given the BE block entity type below.
     */
    public static final DeferredBlock<ReactorBlock> CONTROLLER =
            BLOCKS.registerBlock("bio_reactor_controller", ReactorBlock::new, ReactorRegistry::pecaDoReator);

    /** As três portas, por tipo. */
    public static final Map<String, DeferredBlock<ReactorPortBlock>> PORTS = new LinkedHashMap<>();

    static {
        // Block items for the three structure blocks; the fuel block gets its own just after.
        for (DeferredBlock<? extends Block> b : List.of(CASING, GLASS, CONTROLLER)) {
            ITEMS.registerSimpleBlockItem(b);
        }
        ITEMS.registerSimpleBlockItem(FUEL_BLOCK);
        // Each kind yields an id such as bio_reactor_coolant_port and hands its kind string to the
        // block, the same string the capability lookups in register compare against.
        for (String kind : List.of("fuel", "coolant", "energy")) {
            DeferredBlock<ReactorPortBlock> b = BLOCKS.registerBlock("bio_reactor_" + kind + "_port",
                    p -> new ReactorPortBlock(p, kind), ReactorRegistry::pecaDoReator);
            PORTS.put(kind, b);
            ITEMS.registerSimpleBlockItem(b);
        }
    }

    /** Resíduo do combustível usado. */
    public static final DeferredItem<Item> SPENT_FUEL =
            ITEMS.registerItem("spent_fuel_ingot", ResiduoItem::new);

    /** O combustível já preparado. */
    public static final DeferredItem<Item> FUEL_INGOT =
            ITEMS.registerSimpleItem("fuel_ingot");

    /**
     * Plain items with default properties, registered under their ids only.
     */
    public static final DeferredItem<Item> FUEL_NUGGET = ITEMS.registerSimpleItem("fuel_nugget");
    public static final DeferredItem<Item> SPENT_FUEL_NUGGET = ITEMS.registerSimpleItem("spent_fuel_nugget");

    /** Item de {@link #SPENT_FUEL}, com uma descrição no tooltip. */
    public static final class ResiduoItem extends Item {

        public ResiduoItem(Properties p) {
            super(p);
        }

        /**
         * Adds one grey translated line for every stack, whatever the context or tooltip flag.
         */
        @Override
        public void appendHoverText(ItemStack pilha, TooltipContext contexto, TooltipDisplay mostra,
                                    Consumer<Component> saida, TooltipFlag bandeira) {
            // Descrição do resíduo, em cinza.
            saida.accept(Component.translatable("item.calvovik.spent_fuel_ingot.desc")
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    /**
     * Because the supplier is deferred, CONTROLLER.get() is only called when block entity types
     * register, after blocks exist.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ReactorBlockEntity>> BE =
            BES.register("bio_reactor",
                    () -> new BlockEntityType<>(ReactorBlockEntity::new, Set.of(CONTROLLER.get())));

    /**
     * One block entity type serves all three port blocks; the kind string, not the type, tells
     * them apart.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ReactorPortEntity>> PORT_BE =
            BES.register("bio_reactor_port",
                    () -> new BlockEntityType<>(ReactorPortEntity::new,
                            Set.copyOf(PORTS.values().stream().map(DeferredHolder::get).toList())));

    /**
     * The client factory reads a BlockPos from the open-menu buffer, so whatever opens this menu
     * must write that position first.
     */
    @SuppressWarnings("unchecked")
    public static final DeferredHolder<MenuType<?>, MenuType<ReactorMenu>> MENU =
            MENUS.register("bio_reactor", () -> IMenuTypeExtension.create(
                    (id, inv, buf) -> new ReactorMenu(id, inv, buf.readBlockPos())));

    @SuppressWarnings("unchecked")
    public static final DeferredHolder<MenuType<?>, MenuType<ReactorPortMenu>> PORT_MENU =
            MENUS.register("bio_reactor_port", () -> IMenuTypeExtension.create(
                    (id, inv, buf) -> new ReactorPortMenu(id, inv, buf.readBlockPos())));

    /**
     * Each deferred register is attached to the bus here; anything registered on them after this
     * call is never fired.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BES.register(bus);
        MENUS.register(bus);

        // Each capability is offered only by the port of matching kind and the other kinds return
        // null, so a coolant port gives a fluid handler but no energy or items; the side argument
        // is ignored, so every face exposes the same handler.
        bus.addListener(RegisterCapabilitiesEvent.class, e -> {
            e.registerBlockEntity(Capabilities.Fluid.BLOCK, PORT_BE.get(),
                    (be, side) -> be.kind().equals("coolant") ? be.fluid : null);
            e.registerBlockEntity(Capabilities.Energy.BLOCK, PORT_BE.get(),
                    (be, side) -> be.kind().equals("energy") ? be.energy : null);
            e.registerBlockEntity(Capabilities.Item.BLOCK, PORT_BE.get(),
                    (be, side) -> be.kind().equals("fuel") ? be.combustivel : null);
        });
    }
}
