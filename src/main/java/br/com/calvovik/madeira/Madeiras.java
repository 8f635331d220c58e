/*
 * Registers the dream-dimension woods: for each of the eight colours a log, planks and a full
 * decorative set, plus the same set built on the industry's existing planks. Every block goes
 * through bloco, which copies the properties of an oak counterpart and registers a matching item.
 * familia assembles the eight derived blocks into a Familia record. Static fields run in textual
 * order, so BLOCKS and ITEMS exist before MAGNATA and the static block call bloco, and TRONCOS and
 * FAMILIAS exist before the loop fills them. register must attach both deferred registers to the
 * bus for any of these entries to be created.
 */
package br.com.calvovik.madeira;

import br.com.calvovik.industry.IndustryRegistry;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Madeiras da dimensão onírica.
 *
 * Oito variantes cromáticas (vermelha, laranja, amarela, verde, ciano, azul,
 * roxa e rosa). Cada cor tem seu tronco, suas tábuas e seu próprio conjunto de
 * stairs, slabs, fences, fence gates, doors, trapdoors, buttons e pressure
 * plates. A madeira base da indústria (magnata) recebe o mesmo conjunto sobre
 * as suas tábuas.
 */
public final class Madeiras {
    /**
     * Blocks and items share the mod namespace, so each block and its item have the same id.
     */
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("calvovik");
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("calvovik");

    /**
     * The order here fixes both registration order and the iteration order of the LinkedHashMaps
     * below.
     */
    public static final List<String> CORES = List.of(
            "vermelha", "laranja", "amarela", "verde", "ciano", "azul", "roxa", "rosa");

    /** Conjunto de blocos decorativos de uma cor (ou da base). */
    public record Familia(DeferredBlock<? extends Block> tabuas,
                          DeferredBlock<StairBlock> escada,
                          DeferredBlock<SlabBlock> laje,
                          DeferredBlock<FenceBlock> cerca,
                          DeferredBlock<FenceGateBlock> portao,
                          DeferredBlock<DoorBlock> porta,
                          DeferredBlock<TrapDoorBlock> alcapao,
                          DeferredBlock<ButtonBlock> botao,
                          DeferredBlock<PressurePlateBlock> placa) {
    }

    /** Troncos oniricos, um por cor. */
    public static final Map<String, DeferredBlock<RotatedPillarBlock>> TRONCOS = new LinkedHashMap<>();
    /** Familias das oito cores oniricas. */
    public static final Map<String, Familia> FAMILIAS = new LinkedHashMap<>();

    private Madeiras() {
    }

    // Registra o bloco e o seu item, copiando as propriedades do bloco modelo.
    private static <T extends Block> DeferredBlock<T> bloco(
            String nome, Function<BlockBehaviour.Properties, T> fabrica, Block modelo) {
        // Properties are copied lazily from the model block, so each new block behaves like its
        // oak counterpart, for example in hardness and sound.
        var b = BLOCKS.registerBlock(nome, fabrica,
                () -> BlockBehaviour.Properties.ofFullCopy(modelo));
        // The item supplier calls b.get() only when items are built, after the block exists;
        // useBlockDescriptionPrefix gives the item the block's translation key.
        ITEMS.registerItem(nome, p -> new BlockItem(b.get(), p),
                p -> p.useBlockDescriptionPrefix());
        return b;
    }

    private static Familia familia(String prefixo, DeferredBlock<? extends Block> tabuas) {
        // Stairs always take OAK_PLANKS as their base state, whatever tabuas is; the tabuas
        // argument is only stored in the record.
        var escada = bloco(prefixo + "_stairs",
                p -> new StairBlock(Blocks.OAK_PLANKS.defaultBlockState(), p), Blocks.OAK_STAIRS);
        var laje = bloco(prefixo + "_slab", SlabBlock::new, Blocks.OAK_SLAB);
        var cerca = bloco(prefixo + "_fence", FenceBlock::new, Blocks.OAK_FENCE);
        var portao = bloco(prefixo + "_fence_gate",
                p -> new FenceGateBlock(WoodType.OAK, p), Blocks.OAK_FENCE_GATE);
        // The door is registered by hand because its item must be a DoubleHighBlockItem, which
        // places both halves, rather than the plain BlockItem that bloco creates.
        var porta = BLOCKS.registerBlock(prefixo + "_door",
                p -> new DoorBlock(BlockSetType.OAK, p),
                () -> BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_DOOR));
        ITEMS.registerItem(prefixo + "_door", p -> new DoubleHighBlockItem(porta.get(), p),
                p -> p.useBlockDescriptionPrefix());
        var alcapao = bloco(prefixo + "_trapdoor",
                p -> new TrapDoorBlock(BlockSetType.OAK, p), Blocks.OAK_TRAPDOOR);
        var botao = bloco(prefixo + "_button",
                p -> new ButtonBlock(BlockSetType.OAK, 30, p), Blocks.OAK_BUTTON);
        var placa = bloco(prefixo + "_pressure_plate",
                p -> new PressurePlateBlock(BlockSetType.OAK, p), Blocks.OAK_PRESSURE_PLATE);
        return new Familia(tabuas, escada, laje, cerca, portao, porta, alcapao, botao, placa);
    }

    /** Familia da madeira base da indústria. */
    public static Familia MAGNATA = familia("magnata", IndustryRegistry.PLANKS);

    static {
        // Runs after MAGNATA has been built above, so the base family's ids are registered before
        // the coloured ones.
        for (var cor : CORES) {
            var prefixo = "onirico_" + cor;
            // For "vermelha" this registers "onirico_vermelha_log", and the next line registers
            // "onirico_vermelha_planks".
            TRONCOS.put(cor, bloco(prefixo + "_log", RotatedPillarBlock::new, Blocks.OAK_LOG));
            var tabuas = bloco(prefixo + "_planks", Block::new, Blocks.OAK_PLANKS);
            // The family gets ids such as "onirico_vermelha_stairs", up to
            // "onirico_vermelha_pressure_plate".
            FAMILIAS.put(cor, familia(prefixo, tabuas));
        }
    }

    /**
     * Must be called on the mod event bus during setup; until then the DeferredBlock holders can't
     * be resolved.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
    }
}
