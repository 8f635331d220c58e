/*
 * Declares and queues every game object of the mod under the "calvovik" namespace: blocks, their
 * block items, block entity types, item data components, items and armor pieces, menus, a worldgen
 * feature and density function type, recipe types and serializers, a particle and sounds. Each
 * static field hands a factory to a DeferredRegister while the class initialises, in textual
 * order; the factories run only when the game fires the matching registry event, so a holder's
 * get() is valid only after that point. register(IEventBus) aliases one legacy id, subscribes
 * every DeferredRegister to the mod bus, and adds the capability listeners. nucleoDoTier and
 * tierDoNucleo translate between tier numbers 0..3 and the four core items.
 */
package br.com.calvovik.wyrm.registry;

import br.com.calvovik.wyrm.block.AltarInfusaoBlock;
import br.com.calvovik.wyrm.block.CristalEnergiaBlock;
import br.com.calvovik.wyrm.block.DesencantadorBlock;
import br.com.calvovik.wyrm.block.GeradorParticulasBlock;
import br.com.calvovik.wyrm.block.ModificadorBlock;
import br.com.calvovik.wyrm.block.MoedorCriaturasBlock;
import br.com.calvovik.wyrm.block.PedestalDeslocadorBlock;
import br.com.calvovik.wyrm.block.PedestalInfusaoBlock;
import br.com.calvovik.wyrm.block.PortalDeslocadorBlock;
import br.com.calvovik.wyrm.block.ReatorBlocos;
import br.com.calvovik.wyrm.block.SpawnerEstabilizadoBlock;
import br.com.calvovik.wyrm.block.SuporteDeslocadorBlock;
import br.com.calvovik.wyrm.block.VoidCrystalBlock;
import br.com.calvovik.wyrm.block.WyrmCoreBlock;
import br.com.calvovik.wyrm.block.WyrmEstruturaOcultaBlock;
import br.com.calvovik.wyrm.block.WyrmPylonBlock;
import br.com.calvovik.wyrm.block.WyrmitaCarregadaBlock;
import br.com.calvovik.wyrm.blockentity.AltarInfusaoBlockEntity;
import br.com.calvovik.wyrm.blockentity.CristalEnergiaBlockEntity;
import br.com.calvovik.wyrm.blockentity.DesencantadorBlockEntity;
import br.com.calvovik.wyrm.blockentity.GeradorParticulasBlockEntity;
import br.com.calvovik.wyrm.blockentity.ModificadorBlockEntity;
import br.com.calvovik.wyrm.blockentity.MoedorCriaturasBlockEntity;
import br.com.calvovik.wyrm.blockentity.PedestalDeslocadorBlockEntity;
import br.com.calvovik.wyrm.blockentity.PedestalInfusaoBlockEntity;
import br.com.calvovik.wyrm.blockentity.PortalDeslocadorBlockEntity;
import br.com.calvovik.wyrm.blockentity.ReatorEstabilizadorBlockEntity;
import br.com.calvovik.wyrm.blockentity.ReatorInjetorBlockEntity;
import br.com.calvovik.wyrm.blockentity.ReatorNucleoBlockEntity;
import br.com.calvovik.wyrm.blockentity.SpawnerEstabilizadoBlockEntity;
import br.com.calvovik.wyrm.blockentity.SuporteDeslocadorBlockEntity;
import br.com.calvovik.wyrm.blockentity.VoidCrystalBlockEntity;
import br.com.calvovik.wyrm.blockentity.WyrmCoreBlockEntity;
import br.com.calvovik.wyrm.blockentity.WyrmEstruturaOcultaBlockEntity;
import br.com.calvovik.wyrm.blockentity.WyrmPylonBlockEntity;
import br.com.calvovik.wyrm.item.ArcoEnergia;
import br.com.calvovik.wyrm.item.BlocoWyrmitaItem;
import br.com.calvovik.wyrm.item.FerramentaEnergia;
import br.com.calvovik.wyrm.item.ItemEnergia;
import br.com.calvovik.wyrm.menu.DesencantadorMenu;
import br.com.calvovik.wyrm.menu.FerramentaMenu;
import br.com.calvovik.wyrm.menu.GeradorParticulasMenu;
import br.com.calvovik.wyrm.menu.ModificadorMenu;
import br.com.calvovik.wyrm.menu.MoedorCriaturasMenu;
import br.com.calvovik.wyrm.menu.ReatorMenu;
import br.com.calvovik.wyrm.recipe.AbastecerDeslocadorRecipe;
import br.com.calvovik.wyrm.recipe.InfusaoRecipe;
import br.com.calvovik.wyrm.world.IlhaVoidFeature;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registro central do mod: blocos, itens, block entities, componentes, menus,
 * worldgen, receitas, particulas e sons.
 */
public final class WyrmRegistry {
    /**
     * Only static members are used, so the class is never instantiated.
     */
    private WyrmRegistry() {}

    /**
     * Block registry for the "calvovik" namespace; registerBlock here stores the id, constructor
     * and properties tweak, and the block itself is built only when the block registry event runs
     * after register(bus) has subscribed this register.
     */
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("calvovik");

    /**
     * Item registry; it is read by the static block below and by peca() during field
     * initialisation, so it must stay declared above them or those calls would hit a null field.
     */
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("calvovik");

    /**
     * Block entity type registry; every BE supplier in this class calls get() on a DeferredBlock,
     * which only succeeds because those suppliers run after the blocks have been created.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "calvovik");

    // ---- Blocos ----

    // ---- Blocos: WYRMITA (o recurso do mod) ----

    public static final DeferredBlock<Block> WYRMITA_BLOCK = WyrmRegistry.BLOCKS.registerBlock(
            "wyrmita_block",
            Block::new,
            p -> p.strength(5.0f, 8.0f)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.METAL)
    );
    /**
     * Same hardness, resistance and sound as the plain wyrmita block but with its own class; the
     * light lambda ignores the state, so every state of it emits light 10.
     */
    public static final DeferredBlock<WyrmitaCarregadaBlock> WYRMITA_BLOCK_CARREGADO = WyrmRegistry.BLOCKS.registerBlock(
            "wyrmita_block_carregado",
            WyrmitaCarregadaBlock::new,
            p -> p.strength(5.0f, 8.0f)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.METAL)
                    .lightLevel(s -> 10)
    );
    /**
     * Plain Block: no custom behaviour, just a tougher strength pair of 6 to break and 12 blast
     * resistance than the wyrmita block.
     */
    public static final DeferredBlock<Block> DRAGONITA_BLOCK = WyrmRegistry.BLOCKS.registerBlock(
            "dragonita_block",
            Block::new,
            p -> p.strength(6.0f, 12.0f)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.METAL)
    );
    /**
     * Paired with CORE_BE further down, whose type accepts only this block; it glows at level 7 in
     * every state.
     */
    public static final DeferredBlock<WyrmCoreBlock> WYRM_CORE = WyrmRegistry.BLOCKS.registerBlock(
            "wyrm_core",
            WyrmCoreBlock::new,
            p -> p.strength(6.0f, 12.0f)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.METAL)
                    .lightLevel(s -> 7)
    );

    /**
     * End stone ore: hardness 10 and resistance 20, with light set to 0 explicitly;
     * requiresCorrectToolForDrops makes drops depend on the mining tool being correct for the
     * block.
     */
    public static final DeferredBlock<Block> MINERIO_WYRMITA_END = WyrmRegistry.BLOCKS.registerBlock(
            "end_stone_wyrmita_ore",
            Block::new,
            p -> p.strength(10.0f, 20.0f)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.STONE)
                    .lightLevel(s -> 0)
    );

    // ---- Blocos: O VAZIO EXTERNO / ILHA VOID ----

    public static final DeferredBlock<Block> PEDRA_SANGUE = WyrmRegistry.BLOCKS.registerBlock(
            "pedra_sangue",
            Block::new,
            p -> p.strength(50.0f, 1200.0f)   // DestroyTime 50, Resistance 1200
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.STONE)
    );
    /**
     * Hardness 100 and resistance 4000, far above the other blocks; unlike them it does not call
     * requiresCorrectToolForDrops, so its drops are not gated on the tool, and noOcclusion keeps
     * neighbouring faces rendered through its non-full model.
     */
    public static final DeferredBlock<VoidCrystalBlock> VOID_CRYSTAL = WyrmRegistry.BLOCKS.registerBlock(
            "void_crystal",
            VoidCrystalBlock::new,
            p -> p.strength(100.0f, 4000.0f)
                    .noOcclusion()
                    .lightLevel(e -> 10)
                    .sound(SoundType.AMETHYST)
    );
    /**
     * Works with PEDESTAL_INFUSAO and ALTAR_INFUSAO_BE; noOcclusion because the model is not a
     * full cube, and light 5 in every state.
     */
    public static final DeferredBlock<AltarInfusaoBlock> ALTAR_INFUSAO = WyrmRegistry.BLOCKS.registerBlock(
            "altar_infusao",
            AltarInfusaoBlock::new,
            p -> p.strength(3.0f, 12.0f)
                    .noOcclusion()
                    .lightLevel(e -> 5)
                    .sound(SoundType.STONE)
    );
    /**
     * No requiresCorrectToolForDrops and no light, unlike the altar it is grouped with.
     */
    public static final DeferredBlock<PedestalInfusaoBlock> PEDESTAL_INFUSAO = WyrmRegistry.BLOCKS.registerBlock(
            "pedestal_infusao",
            PedestalInfusaoBlock::new,
            p -> p.strength(3.0f, 12.0f)
                    .noOcclusion()
                    .sound(SoundType.STONE)
    );
    /**
     * Same strength pair as pedra_sangue, with a dim glow of 3.
     */
    public static final DeferredBlock<Block> OBSIDIANA_INFUNDIDA = WyrmRegistry.BLOCKS.registerBlock(
            "obsidiana_infundida",
            Block::new,
            p -> p.strength(50.0f, 1200.0f)   // DestroyTime 50, Resistance 1200
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.STONE)
                    .lightLevel(e -> 3)
    );
    /**
     * The light lambda reads the ACESO property on every state lookup: a lit pedestal gives 10, an
     * unlit one 2. getValue throws for a property the state does not declare, so
     * PedestalDeslocadorBlock must keep ACESO in its state definition.
     */
    public static final DeferredBlock<PedestalDeslocadorBlock> PEDESTAL_DESLOCADOR = WyrmRegistry.BLOCKS.registerBlock(
            "pedestal_deslocador",
            PedestalDeslocadorBlock::new,
            p -> p.strength(50.0f, 2000.0f)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.STONE)
                    .lightLevel(s -> s.getValue(PedestalDeslocadorBlock.ACESO) ? 10 : 2)
    );
    // Suporte: DestroyTime 1.5, Resistance 10.
    public static final DeferredBlock<SuporteDeslocadorBlock> SUPORTE_DESLOCADOR = WyrmRegistry.BLOCKS.registerBlock(
            "suporte_deslocador",
            SuporteDeslocadorBlock::new,
            p -> p.strength(1.5f, 10.0f).sound(SoundType.STONE).noOcclusion()
    );
    // Portal do deslocador: luz 11, indestrutivel, sem loot e imovel por pistoes.
    public static final DeferredBlock<PortalDeslocadorBlock> PORTAL_DESLOCADOR = WyrmRegistry.BLOCKS.registerBlock(
            "portal_deslocador",
            PortalDeslocadorBlock::new,
            p -> p.strength(-1.0f, 3_600_000.0f).noOcclusion().noLootTable().lightLevel(e -> 11)
                    .pushReaction(net.minecraft.world.level.material.PushReaction.BLOCK)
    );

    // Reator da estacao de energia: nucleo, estabilizador e injetor.
    public static final DeferredBlock<ReatorBlocos.Nucleo> REATOR_NUCLEO = WyrmRegistry.BLOCKS.registerBlock(
            "reator_nucleo", ReatorBlocos.Nucleo::new,
            p -> p.strength(25.0f, 2000.0f).requiresCorrectToolForDrops().sound(SoundType.METAL).noOcclusion().lightLevel(e -> 10));
    /**
     * Middle light level of the three reactor parts (nucleo 10, estabilizador 6, injetor 4); all
     * share strength 25/2000 and noOcclusion.
     */
    public static final DeferredBlock<ReatorBlocos.Estabilizador> REATOR_ESTABILIZADOR = WyrmRegistry.BLOCKS.registerBlock(
            "reator_estabilizador", ReatorBlocos.Estabilizador::new,
            p -> p.strength(25.0f, 2000.0f).requiresCorrectToolForDrops().sound(SoundType.METAL).noOcclusion().lightLevel(e -> 6));
    /**
     * Its block entity type REATOR_INJETOR_BE is the third of the three reactor types; none of
     * them get a capability in register().
     */
    public static final DeferredBlock<ReatorBlocos.Injetor> REATOR_INJETOR = WyrmRegistry.BLOCKS.registerBlock(
            "reator_injetor", ReatorBlocos.Injetor::new,
            p -> p.strength(25.0f, 2000.0f).requiresCorrectToolForDrops().sound(SoundType.METAL).noOcclusion().lightLevel(e -> 4));

    // Cristais de Energia Wyrm: rele, transceptor e transceptor sem fio,
    // cada um em dois tiers (0 = wyrm, 1 = dragonita).
    public static final DeferredBlock<CristalEnergiaBlock> RELE_ENERGIA_WYRM = WyrmRegistry.BLOCKS.registerBlock(
            "rele_energia_wyrm", p -> new CristalEnergiaBlock(CristalEnergiaBlock.Tipo.RELE, 0, p),
            p -> p.strength(2.0f).sound(SoundType.GLASS).noOcclusion().lightLevel(s -> 4));
    /**
     * Second constructor argument selects the tier and the first the crystal kind; all six
     * crystals share the same properties, strength 2 for both hardness and resistance, glass sound
     * and light 4.
     */
    public static final DeferredBlock<CristalEnergiaBlock> RELE_ENERGIA_DRAGONITA = WyrmRegistry.BLOCKS.registerBlock(
            "rele_energia_dragonita", p -> new CristalEnergiaBlock(CristalEnergiaBlock.Tipo.RELE, 1, p),
            p -> p.strength(2.0f).sound(SoundType.GLASS).noOcclusion().lightLevel(s -> 4));
    /**
     * Transceptor at tier 0; like every crystal it uses the shared CRISTAL_ENERGIA_BE type.
     */
    public static final DeferredBlock<CristalEnergiaBlock> TRANSCEPTOR_ENERGIA_WYRM = WyrmRegistry.BLOCKS.registerBlock(
            "transceptor_energia_wyrm", p -> new CristalEnergiaBlock(CristalEnergiaBlock.Tipo.TRANSCEPTOR, 0, p),
            p -> p.strength(2.0f).sound(SoundType.GLASS).noOcclusion().lightLevel(s -> 4));
    /**
     * Transceptor at tier 1.
     */
    public static final DeferredBlock<CristalEnergiaBlock> TRANSCEPTOR_ENERGIA_DRAGONITA = WyrmRegistry.BLOCKS.registerBlock(
            "transceptor_energia_dragonita", p -> new CristalEnergiaBlock(CristalEnergiaBlock.Tipo.TRANSCEPTOR, 1, p),
            p -> p.strength(2.0f).sound(SoundType.GLASS).noOcclusion().lightLevel(s -> 4));
    /**
     * Wireless kind (Tipo.SEM_FIO) at tier 0.
     */
    public static final DeferredBlock<CristalEnergiaBlock> TRANSCEPTOR_SEM_FIO_WYRM = WyrmRegistry.BLOCKS.registerBlock(
            "transceptor_sem_fio_wyrm", p -> new CristalEnergiaBlock(CristalEnergiaBlock.Tipo.SEM_FIO, 0, p),
            p -> p.strength(2.0f).sound(SoundType.GLASS).noOcclusion().lightLevel(s -> 4));
    /**
     * Wireless kind at tier 1; adding a new crystal block also needs it added to the Set in
     * CRISTAL_ENERGIA_BE, or its block entity type will not accept it.
     */
    public static final DeferredBlock<CristalEnergiaBlock> TRANSCEPTOR_SEM_FIO_DRAGONITA = WyrmRegistry.BLOCKS.registerBlock(
            "transceptor_sem_fio_dragonita", p -> new CristalEnergiaBlock(CristalEnergiaBlock.Tipo.SEM_FIO, 1, p),
            p -> p.strength(2.0f).sound(SoundType.GLASS).noOcclusion().lightLevel(s -> 4));

    // Gerador de Particulas (ex-Estabilizador de Wyrm). Novo id + alias do legado.
    public static final DeferredBlock<GeradorParticulasBlock> GERADOR_PARTICULAS = WyrmRegistry.BLOCKS.registerBlock(
            "gerador_particulas",
            GeradorParticulasBlock::new,
            p -> p.strength(2.0f).sound(SoundType.STONE).noOcclusion()
    );

    /**
     * Resistance 2000 with hardness 10; drops require the correct tool.
     */
    public static final DeferredBlock<SpawnerEstabilizadoBlock> SPAWNER_ESTABILIZADO = WyrmRegistry.BLOCKS.registerBlock(
            "spawner_estabilizado", SpawnerEstabilizadoBlock::new,
            p -> p.strength(10.0f, 2000.0f).requiresCorrectToolForDrops().sound(SoundType.STONE).noOcclusion()
    );
    /**
     * Its block entity gets an item capability in register(), so inventories next to it can move
     * items through the sided container.
     */
    public static final DeferredBlock<DesencantadorBlock> DESENCANTADOR = WyrmRegistry.BLOCKS.registerBlock(
            "desencantador", DesencantadorBlock::new,
            p -> p.strength(5.0f, 10.0f).requiresCorrectToolForDrops().sound(SoundType.STONE).noOcclusion()
    );
    /**
     * The only machine here without noOcclusion, so it renders and occludes as a full block;
     * register() gives its block entity both energy and item capabilities.
     */
    public static final DeferredBlock<MoedorCriaturasBlock> MOEDOR_CRIATURAS = WyrmRegistry.BLOCKS.registerBlock(
            "moedor_criaturas", MoedorCriaturasBlock::new,
            p -> p.strength(5.0f, 2000.0f).requiresCorrectToolForDrops().sound(SoundType.STONE)
    );

    // Core do Modificador Wyrm.
    public static final DeferredBlock<ModificadorBlock> MODIFICADOR = WyrmRegistry.BLOCKS.registerBlock(
            "modificador_wyrm",
            ModificadorBlock::new,
            p -> p.strength(5.0f, 10.0f)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.METAL)
                    .noOcclusion()
    );

    /**
     * Light 5 in every state; its block entity type is PYLON_BE.
     */
    public static final DeferredBlock<WyrmPylonBlock> WYRM_PYLON = WyrmRegistry.BLOCKS.registerBlock(
            "wyrm_pylon",
            WyrmPylonBlock::new,
            p -> p.strength(5.0f, 8.0f)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.METAL)
                    .lightLevel(s -> 5)
    );
    /**
     * High blast resistance (1200) with ordinary hardness 5; it receives no block item in the
     * static block below.
     */
    public static final DeferredBlock<WyrmEstruturaOcultaBlock> ESTRUTURA_OCULTA = WyrmRegistry.BLOCKS.registerBlock(
            "wyrm_estrutura_oculta",
            WyrmEstruturaOcultaBlock::new,
            p -> p.strength(5.0f, 1200.0f)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.METAL)
                    .noOcclusion()
    );

    // ---- Itens dos blocos ----

    static {
        // Only the plain wyrmita block gets a custom item class; useBlockDescriptionPrefix makes
        // the item take the block's description key as its translation key, matching what
        // registerSimpleBlockItem does for the others.
        ITEMS.registerItem("wyrmita_block",
                p -> new BlocoWyrmitaItem(WYRMITA_BLOCK.get(), p.useBlockDescriptionPrefix()));
        // Each block item reuses its block's id, so block and item share "calvovik:<id>"; the
        // alias added in register() relies on that for gerador_particulas. portal_deslocador and
        // wyrm_estrutura_oculta get no item in this list.
        ITEMS.registerSimpleBlockItem("wyrmita_block_carregado", WYRMITA_BLOCK_CARREGADO);
        // Runs during class initialisation, after every block field above, because static blocks
        // and fields execute in textual order; the DeferredBlock handles are non-null here even
        // though the blocks are not built yet.
        ITEMS.registerSimpleBlockItem("dragonita_block", DRAGONITA_BLOCK);
        // registerSimpleBlockItem links the item to the DeferredBlock lazily, resolving it when
        // the item registry event fires.
        ITEMS.registerSimpleBlockItem("wyrm_core", WYRM_CORE);
        // Item for the pylon; order of these calls only affects the order entries are queued, not
        // any id.
        ITEMS.registerSimpleBlockItem("wyrm_pylon", WYRM_PYLON);
        // Item id modificador_wyrm, matching both the block and the MODIFICADOR_MENU id.
        ITEMS.registerSimpleBlockItem("modificador_wyrm", MODIFICADOR);
        // The item carries the block's properties only through the block; stack size and rarity
        // stay at the simple block item defaults.
        ITEMS.registerSimpleBlockItem("void_crystal", VOID_CRYSTAL);
        // Altar and pedestal items placed together.
        ITEMS.registerSimpleBlockItem("altar_infusao", ALTAR_INFUSAO);
        // Pedestal of the infusion set.
        ITEMS.registerSimpleBlockItem("pedestal_infusao", PEDESTAL_INFUSAO);
        // Stone of the Void island.
        ITEMS.registerSimpleBlockItem("pedra_sangue", PEDRA_SANGUE);
        // Item id end_stone_wyrmita_ore differs from the Java field name MINERIO_WYRMITA_END; data
        // files must use the id string.
        ITEMS.registerSimpleBlockItem("end_stone_wyrmita_ore", MINERIO_WYRMITA_END);
        // Infused obsidian item.
        ITEMS.registerSimpleBlockItem("obsidiana_infundida", OBSIDIANA_INFUNDIDA);
        // The three reactor part items follow in nucleo, estabilizador, injetor order.
        ITEMS.registerSimpleBlockItem("reator_nucleo", REATOR_NUCLEO);
        // Stabiliser part item.
        ITEMS.registerSimpleBlockItem("reator_estabilizador", REATOR_ESTABILIZADOR);
        // Injector part item.
        ITEMS.registerSimpleBlockItem("reator_injetor", REATOR_INJETOR);
        // The six crystal items use the same ids as their blocks, which share one block entity
        // type.
        ITEMS.registerSimpleBlockItem("rele_energia_wyrm", RELE_ENERGIA_WYRM);
        // Dragonita tier relay item.
        ITEMS.registerSimpleBlockItem("rele_energia_dragonita", RELE_ENERGIA_DRAGONITA);
        // Transceptor items, tier 0 then tier 1.
        ITEMS.registerSimpleBlockItem("transceptor_energia_wyrm", TRANSCEPTOR_ENERGIA_WYRM);
        // Dragonita tier transceptor item.
        ITEMS.registerSimpleBlockItem("transceptor_energia_dragonita", TRANSCEPTOR_ENERGIA_DRAGONITA);
        // Wireless transceptor items, tier 0 then tier 1.
        ITEMS.registerSimpleBlockItem("transceptor_sem_fio_wyrm", TRANSCEPTOR_SEM_FIO_WYRM);
        // Dragonita tier wireless item.
        ITEMS.registerSimpleBlockItem("transceptor_sem_fio_dragonita", TRANSCEPTOR_SEM_FIO_DRAGONITA);
        // The item that the legacy id wyrm_stabilizer is aliased to in register().
        ITEMS.registerSimpleBlockItem("gerador_particulas", GERADOR_PARTICULAS);
        // Stabilised spawner item.
        ITEMS.registerSimpleBlockItem("spawner_estabilizado", SPAWNER_ESTABILIZADO);
        // Disenchanter item.
        ITEMS.registerSimpleBlockItem("desencantador", DESENCANTADOR);
        // Creature grinder item.
        ITEMS.registerSimpleBlockItem("moedor_criaturas", MOEDOR_CRIATURAS);
        // Displacer pedestal item.
        ITEMS.registerSimpleBlockItem("pedestal_deslocador", PEDESTAL_DESLOCADOR);
        // Last block item of the list; support of the displacer.
        ITEMS.registerSimpleBlockItem("suporte_deslocador", SUPORTE_DESLOCADOR);
    }

    // ---- BlockEntities ----

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SuporteDeslocadorBlockEntity>> SUPORTE_DESLOCADOR_BE =
            WyrmRegistry.BLOCK_ENTITIES.register("suporte_deslocador",
                    () -> new BlockEntityType<>(SuporteDeslocadorBlockEntity::new, Set.of(WyrmRegistry.SUPORTE_DESLOCADOR.get())));

    /**
     * BlockEntityType built from a constructor reference and a set of valid blocks; the set holds
     * only WYRM_CORE, so the type will not validate on any other block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WyrmCoreBlockEntity>> CORE_BE =
            WyrmRegistry.BLOCK_ENTITIES.register("wyrm_core",
                    () -> new BlockEntityType<>(WyrmCoreBlockEntity::new, Set.of(WyrmRegistry.WYRM_CORE.get())));

    /**
     * Pylon block entity type, valid only on WYRM_PYLON.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WyrmPylonBlockEntity>> PYLON_BE =
            WyrmRegistry.BLOCK_ENTITIES.register("wyrm_pylon",
                    () -> new BlockEntityType<>(WyrmPylonBlockEntity::new, Set.of(WyrmRegistry.WYRM_PYLON.get())));

    /**
     * Hidden structure block entity type, valid only on ESTRUTURA_OCULTA.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WyrmEstruturaOcultaBlockEntity>> ESTRUTURA_OCULTA_BE =
            WyrmRegistry.BLOCK_ENTITIES.register("wyrm_estrutura_oculta",
                    () -> new BlockEntityType<>(WyrmEstruturaOcultaBlockEntity::new, Set.of(WyrmRegistry.ESTRUTURA_OCULTA.get())));

    /**
     * Reactor core block entity type; REATOR_MENU receives the core's position when opened.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ReatorNucleoBlockEntity>> REATOR_NUCLEO_BE =
            WyrmRegistry.BLOCK_ENTITIES.register("reator_nucleo", () -> new BlockEntityType<>(ReatorNucleoBlockEntity::new, Set.of(WyrmRegistry.REATOR_NUCLEO.get())));
    /**
     * Stabiliser block entity type for the reactor.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ReatorEstabilizadorBlockEntity>> REATOR_ESTABILIZADOR_BE =
            WyrmRegistry.BLOCK_ENTITIES.register("reator_estabilizador", () -> new BlockEntityType<>(ReatorEstabilizadorBlockEntity::new, Set.of(WyrmRegistry.REATOR_ESTABILIZADOR.get())));
    /**
     * Injector block entity type for the reactor.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ReatorInjetorBlockEntity>> REATOR_INJETOR_BE =
            WyrmRegistry.BLOCK_ENTITIES.register("reator_injetor", () -> new BlockEntityType<>(ReatorInjetorBlockEntity::new, Set.of(WyrmRegistry.REATOR_INJETOR.get())));

    // Um BE para todos os tipos de cristal.
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CristalEnergiaBlockEntity>> CRISTAL_ENERGIA_BE =
            WyrmRegistry.BLOCK_ENTITIES.register("cristal_energia", () -> new BlockEntityType<>(CristalEnergiaBlockEntity::new,
                    Set.of(WyrmRegistry.RELE_ENERGIA_WYRM.get(), WyrmRegistry.RELE_ENERGIA_DRAGONITA.get(),
                    WyrmRegistry.TRANSCEPTOR_ENERGIA_WYRM.get(), WyrmRegistry.TRANSCEPTOR_ENERGIA_DRAGONITA.get(),
                    WyrmRegistry.TRANSCEPTOR_SEM_FIO_WYRM.get(), WyrmRegistry.TRANSCEPTOR_SEM_FIO_DRAGONITA.get())));

    /**
     * Registered under the new gerador_particulas id; the alias in register() maps the legacy
     * wyrm_stabilizer block entity id to this one.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GeradorParticulasBlockEntity>> GERADOR_PARTICULAS_BE =
            WyrmRegistry.BLOCK_ENTITIES.register("gerador_particulas", () -> new BlockEntityType<>(GeradorParticulasBlockEntity::new, Set.of(WyrmRegistry.GERADOR_PARTICULAS.get())));

    /**
     * register() attaches both an energy capability and a sided item capability to this type, so
     * the block entity class must implement WorldlyContainer and provide capacidadeEnergia().
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MoedorCriaturasBlockEntity>> MOEDOR_CRIATURAS_BE =
            WyrmRegistry.BLOCK_ENTITIES.register("moedor_criaturas", () -> new BlockEntityType<>(MoedorCriaturasBlockEntity::new, Set.of(WyrmRegistry.MOEDOR_CRIATURAS.get())));

    /**
     * register() attaches an item capability that wraps the block entity as a WorldlyContainer, so
     * the class must keep implementing that interface.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DesencantadorBlockEntity>> DESENCANTADOR_BE =
            WyrmRegistry.BLOCK_ENTITIES.register("desencantador", () -> new BlockEntityType<>(DesencantadorBlockEntity::new, Set.of(WyrmRegistry.DESENCANTADOR.get())));

    /**
     * Stabilised spawner block entity type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SpawnerEstabilizadoBlockEntity>> SPAWNER_ESTABILIZADO_BE =
            WyrmRegistry.BLOCK_ENTITIES.register("spawner_estabilizado", () -> new BlockEntityType<>(SpawnerEstabilizadoBlockEntity::new, Set.of(WyrmRegistry.SPAWNER_ESTABILIZADO.get())));

    /**
     * Block entity type of the displacer pedestal.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PedestalDeslocadorBlockEntity>> PEDESTAL_DESLOCADOR_BE =
            WyrmRegistry.BLOCK_ENTITIES.register("pedestal_deslocador", () -> new BlockEntityType<>(PedestalDeslocadorBlockEntity::new, Set.of(WyrmRegistry.PEDESTAL_DESLOCADOR.get())));

    /**
     * Block entity type for the portal block, which has no item and no loot table.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PortalDeslocadorBlockEntity>> PORTAL_DESLOCADOR_BE =
            WyrmRegistry.BLOCK_ENTITIES.register("portal_deslocador", () -> new BlockEntityType<>(PortalDeslocadorBlockEntity::new, Set.of(WyrmRegistry.PORTAL_DESLOCADOR.get())));

    // ---- Componentes de item ----

    public static final DeferredRegister.DataComponents COMPONENTES =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "calvovik");

    /**
     * Stored on disk with Codec.INT and sent to clients as a VarInt, which uses fewer bytes for
     * small non-negative numbers: 1,000,000 fits in 3 bytes, while any negative value takes 5.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> ENERGIA_ITEM =
            WyrmRegistry.COMPONENTES.registerComponentType("energia", b -> b
                    .persistent(com.mojang.serialization.Codec.INT)
                    .networkSynchronized(ByteBufCodecs.VAR_INT));
    // Liga/desliga do Ima de Itens.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> IMA_LIGADO =
            WyrmRegistry.COMPONENTES.registerComponentType("ima_ligado", b -> b
                    .persistent(com.mojang.serialization.Codec.BOOL)
                    .networkSynchronized(ByteBufCodecs.BOOL));
    // Id da entidade da alma capturada.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> ALMA_ENTIDADE =
            WyrmRegistry.COMPONENTES.registerComponentType("alma_entidade", b -> b
                    .persistent(com.mojang.serialization.Codec.STRING)
                    .networkSynchronized(ByteBufCodecs.STRING_UTF8));
    // Vinculador de Cristais: modo e alvo de conexão.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> VINCULADOR_MODO =
            WyrmRegistry.COMPONENTES.registerComponentType("vinculador_modo", b -> b
                    .persistent(com.mojang.serialization.Codec.INT)
                    .networkSynchronized(ByteBufCodecs.VAR_INT));
    /**
     * Stored and synced as a UTF-8 string; its format is set by the code that writes it.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> VINCULADOR_ALVO =
            WyrmRegistry.COMPONENTES.registerComponentType("vinculador_alvo", b -> b
                    .persistent(com.mojang.serialization.Codec.STRING)
                    .networkSynchronized(ByteBufCodecs.STRING_UTF8));

    // Mapa de melhorias por ferramenta (chave -> lista de inteiros).
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Map<String, List<Integer>>>> MELHORIAS_ITEM =
            WyrmRegistry.COMPONENTES.registerComponentType("melhorias", b -> b
                    .persistent(com.mojang.serialization.Codec.unboundedMap(
                            com.mojang.serialization.Codec.STRING,
                            com.mojang.serialization.Codec.INT.listOf()))
                    .networkSynchronized(
                        ByteBufCodecs.map(HashMap::new,
                            ByteBufCodecs.STRING_UTF8,
                            ByteBufCodecs.INT.apply(ByteBufCodecs.list()))));

    /**
     * Uses the non-optional ItemStack codecs, so each entry in the list is expected to be a
     * non-empty stack.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<List<ItemStack>>> LIVROS_ITEM =
            WyrmRegistry.COMPONENTES.registerComponentType("livros", b -> b
                    .persistent(net.minecraft.world.item.ItemStack.CODEC.listOf())
                    .networkSynchronized(net.minecraft.world.item.ItemStack.STREAM_CODEC.apply(ByteBufCodecs.list())));

    /**
     * Single integer component, synced as a VarInt like the other integer components.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> PERFIL_ITEM =
            WyrmRegistry.COMPONENTES.registerComponentType("perfil", b -> b
                    .persistent(com.mojang.serialization.Codec.INT)
                    .networkSynchronized(ByteBufCodecs.VAR_INT));
    // Painel de config genérico.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Map<String, List<Integer>>>> CONFIG_ITEM =
            WyrmRegistry.COMPONENTES.registerComponentType("config", b -> b
                    .persistent(com.mojang.serialization.Codec.unboundedMap(
                            com.mojang.serialization.Codec.STRING,
                            com.mojang.serialization.Codec.INT.listOf()))
                    .networkSynchronized(
                        ByteBufCodecs.map(HashMap::new,
                            ByteBufCodecs.STRING_UTF8,
                            ByteBufCodecs.INT.apply(ByteBufCodecs.list()))));
    // Escudo acumulado no item.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Float>> ESCUDO_ITEM =
            WyrmRegistry.COMPONENTES.registerComponentType("escudo", b -> b
                    .persistent(com.mojang.serialization.Codec.FLOAT)
                    .networkSynchronized(net.minecraft.network.codec.ByteBufCodecs.FLOAT));
    // Entropia acumulada (Coracao de Dragao).
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Float>> ENTROPIA_ITEM =
            WyrmRegistry.COMPONENTES.registerComponentType("entropia", b -> b
                    .persistent(com.mojang.serialization.Codec.FLOAT)
                    .networkSynchronized(net.minecraft.network.codec.ByteBufCodecs.FLOAT));
    // Deslocadores: destino unico e lista de destinos salvos.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<br.com.calvovik.wyrm.item.LocalDeslocamento>> DESTINO_ITEM =
            WyrmRegistry.COMPONENTES.registerComponentType("destino", b -> b
                    .persistent(br.com.calvovik.wyrm.item.LocalDeslocamento.CODEC)
                    .networkSynchronized(br.com.calvovik.wyrm.item.LocalDeslocamento.STREAM_CODEC));
    /**
     * Same LocalDeslocamento codecs as DESTINO_ITEM, lifted to lists for both disk and network.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<List<br.com.calvovik.wyrm.item.LocalDeslocamento>>> DESTINOS_ITEM =
            WyrmRegistry.COMPONENTES.registerComponentType("destinos", b -> b
                    .persistent(br.com.calvovik.wyrm.item.LocalDeslocamento.CODEC.listOf())
                    .networkSynchronized(br.com.calvovik.wyrm.item.LocalDeslocamento.STREAM_CODEC.apply(ByteBufCodecs.list())));
    /**
     * One-line form of an integer component; persistent with Codec.INT, synced with VAR_INT.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> SELECAO_ITEM =
            WyrmRegistry.COMPONENTES.registerComponentType("selecao", b -> b.persistent(com.mojang.serialization.Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));
    /**
     * Integer component with the same encoding as SELECAO_ITEM.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> COMBUSTIVEL_ITEM =
            WyrmRegistry.COMPONENTES.registerComponentType("combustivel", b -> b.persistent(com.mojang.serialization.Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));
    /**
     * Integer component with the same encoding; its values are interpreted by the items that read
     * it.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> MODO_ITEM =
            WyrmRegistry.COMPONENTES.registerComponentType("modo", b -> b.persistent(com.mojang.serialization.Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));

    // ---- Itens ----

    public static final DeferredItem<br.com.calvovik.wyrm.item.CapacitorFluxo> CAPACITOR_FLUXO_WYRM =
            WyrmRegistry.ITEMS.registerItem("capacitor_fluxo_wyrm",
                    p -> new br.com.calvovik.wyrm.item.CapacitorFluxo(p, 80000000, 1000000, 1000000));
    /**
     * The three integers scale with the tier: the wyrm capacitor uses 80,000,000 and 1,000,000
     * twice, this one 250,000,000 and 10,000,000 twice; all stay below Integer.MAX_VALUE
     * (2,147,483,647).
     */
    public static final DeferredItem<br.com.calvovik.wyrm.item.CapacitorFluxo> CAPACITOR_FLUXO_DRAGONITA =
            WyrmRegistry.ITEMS.registerItem("capacitor_fluxo_dragonita",
                    p -> new br.com.calvovik.wyrm.item.CapacitorFluxo(p, 250000000, 10000000, 10000000));

    // ---- Materiais das ferramentas (um por tier; reparo via tag) ----
    // A mesma tag incorrect_for_wyrm_tool vale para todos os tiers.
    private static final ToolMaterial MAT_WYRM = new ToolMaterial(
            TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("calvovik", "incorrect_for_wyrm_tool")),
            32767, 40.0f, 70.0f, 220, TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("calvovik", "wyrm_repair")));
    /**
     * ToolMaterial fields are, in order: incorrect-for-drops tag, durability, mining speed, attack
     * damage bonus, enchantment value and repair tag. Dragonita raises speed from 40 to 60, bonus
     * from 70 to 105 and enchantment value from 220 to 260 over MAT_WYRM.
     */
    private static final ToolMaterial MAT_DRAGONITA = new ToolMaterial(
            TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("calvovik", "incorrect_for_wyrm_tool")),
            32767, 60.0f, 105.0f, 260, TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("calvovik", "dragonita_repair")));
    /**
     * Highest material: speed 90, bonus 158, enchantment value 300; durability 32767 is the same
     * for all three, and the repair tag is the only other field that differs besides the numbers.
     */
    private static final ToolMaterial MAT_VOID = new ToolMaterial(
            TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("calvovik", "incorrect_for_wyrm_tool")),
            32767, 90.0f, 158.0f, 300, TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("calvovik", "void_repair")));

    /**
     * Plain items with default properties.
     */
    public static final DeferredItem<Item> DRAGONITA_INGOT = WyrmRegistry.ITEMS.registerSimpleItem("dragonita_ingot");
    /**
     * Plain item with default properties.
     */
    public static final DeferredItem<Item> DRAGONITA_NUGGET = WyrmRegistry.ITEMS.registerSimpleItem("dragonita_nugget");

    // ---- Ferramentas Wyrm ----

    public static final DeferredItem<FerramentaEnergia> PICARETA_WYRM =
            WyrmRegistry.ITEMS.registerItem("picareta_wyrm",
                    p -> new FerramentaEnergia(p.pickaxe(WyrmRegistry.MAT_WYRM, 3.0f, 0.0f), 1000000, 50000, 80, 1, 2, 0));
    /**
     * The shovel helper adds its float to the material bonus for the attack damage modifier: 2.5 +
     * 70 gives 72.5, and an attack speed modifier of 0.0.
     */
    public static final DeferredItem<FerramentaEnergia> PA_WYRM =
            WyrmRegistry.ITEMS.registerItem("pa_wyrm",
                    p -> new FerramentaEnergia(p.shovel(WyrmRegistry.MAT_WYRM, 2.5f, 0.0f), 1000000, 50000, 80, 1, 2, 0));
    /**
     * Axe damage modifier is 6.0 + 70 = 76 with attack speed modifier 0; the trailing
     * FerramentaEnergia arguments match the wyrm pickaxe and shovel.
     */
    public static final DeferredItem<FerramentaEnergia> MACHADO_WYRM =
            WyrmRegistry.ITEMS.registerItem("machado_wyrm",
                    p -> new FerramentaEnergia(p.axe(WyrmRegistry.MAT_WYRM, 6.0f, 0.0f), 1000000, 50000, 80, 1, 2, 0));

    // ---- Ferramentas Dragonita / Void (todas) ----
    public static final DeferredItem<FerramentaEnergia> PICARETA_DRAGONITA = WyrmRegistry.ITEMS.registerItem("picareta_dragonita",
            p -> new FerramentaEnergia(p.pickaxe(WyrmRegistry.MAT_DRAGONITA, 4.0f, 0.5f), 10000000, 500000, 80, 2, 4, 1));
    /**
     * Dragonita tools use ten times the wyrm first two numbers (10,000,000 and 500,000) and raise
     * the small trailing integers to 2, 4 and 1.
     */
    public static final DeferredItem<FerramentaEnergia> PA_DRAGONITA = WyrmRegistry.ITEMS.registerItem("pa_dragonita",
            p -> new FerramentaEnergia(p.shovel(WyrmRegistry.MAT_DRAGONITA, 3.5f, 0.5f), 10000000, 500000, 80, 2, 4, 1));
    /**
     * Axe damage modifier 8.0 + 105 = 113, attack speed modifier 0.5.
     */
    public static final DeferredItem<FerramentaEnergia> MACHADO_DRAGONITA = WyrmRegistry.ITEMS.registerItem("machado_dragonita",
            p -> new FerramentaEnergia(p.axe(WyrmRegistry.MAT_DRAGONITA, 8.0f, 0.5f), 10000000, 500000, 80, 2, 4, 1));

    /**
     * Void tools use 19,000,000 and 950,000, with trailing integers 3, 6 and 2.
     */
    public static final DeferredItem<FerramentaEnergia> PICARETA_VOID = WyrmRegistry.ITEMS.registerItem("picareta_void",
            p -> new FerramentaEnergia(p.pickaxe(WyrmRegistry.MAT_VOID, 5.0f, 1.0f), 19000000, 950000, 80, 3, 6, 2));
    /**
     * Shovel damage modifier 4.5 + 158 = 162.5.
     */
    public static final DeferredItem<FerramentaEnergia> PA_VOID = WyrmRegistry.ITEMS.registerItem("pa_void",
            p -> new FerramentaEnergia(p.shovel(WyrmRegistry.MAT_VOID, 4.5f, 1.0f), 19000000, 950000, 80, 3, 6, 2));
    /**
     * Axe damage modifier 10.0 + 158 = 168, attack speed modifier 1.0.
     */
    public static final DeferredItem<FerramentaEnergia> MACHADO_VOID = WyrmRegistry.ITEMS.registerItem("machado_void",
            p -> new FerramentaEnergia(p.axe(WyrmRegistry.MAT_VOID, 10.0f, 1.0f), 19000000, 950000, 80, 3, 6, 2));

    // ---- Espadas e enxadas ----
    public static final DeferredItem<ItemEnergia> ESPADA_WYRM = WyrmRegistry.ITEMS.registerItem("espada_wyrm",
            p -> new ItemEnergia(p.sword(WyrmRegistry.MAT_WYRM, 19.0f, 2.0f), 1000000, 50000, 50000, 250, 0));

    /**
     * Sword damage modifier is the given float plus the material bonus: 39 + 105 = 144 for
     * dragonita, against 19 + 70 = 89 for the wyrm sword.
     */
    public static final DeferredItem<ItemEnergia> ESPADA_DRAGONITA = WyrmRegistry.ITEMS.registerItem("espada_dragonita",
            p -> new ItemEnergia(p.sword(WyrmRegistry.MAT_DRAGONITA, 39.0f, 2.5f), 10000000, 500000, 500000, 250, 1));
    /**
     * Hoes pass 0 where swords pass 250 in the fifth ItemEnergia argument; the last argument
     * follows the tier pattern 0, 1, 2.
     */
    public static final DeferredItem<ItemEnergia> ENXADA_DRAGONITA = WyrmRegistry.ITEMS.registerItem("enxada_dragonita",
            p -> new ItemEnergia(p.hoe(WyrmRegistry.MAT_DRAGONITA, 1.0f, 0.5f), 10000000, 500000, 500000, 0, 1));
    /**
     * Sword damage modifier 59 + 158 = 217, attack speed modifier 3.0.
     */
    public static final DeferredItem<ItemEnergia> ESPADA_VOID = WyrmRegistry.ITEMS.registerItem("espada_void",
            p -> new ItemEnergia(p.sword(WyrmRegistry.MAT_VOID, 59.0f, 3.0f), 19000000, 950000, 950000, 250, 2));
    /**
     * Void hoe: attack speed modifier 1.0 against 0.5 for the dragonita hoe.
     */
    public static final DeferredItem<ItemEnergia> ENXADA_VOID = WyrmRegistry.ITEMS.registerItem("enxada_void",
            p -> new ItemEnergia(p.hoe(WyrmRegistry.MAT_VOID, 1.0f, 1.0f), 19000000, 950000, 950000, 0, 2));
    // ---- Arcos de Energia ----
    public static final DeferredItem<ArcoEnergia> ARCO_WYRM = WyrmRegistry.ITEMS.registerItem("arco_wyrm",
            p -> new ArcoEnergia(p.enchantable(18), 1000000, 50000, 0));
    /**
     * Enchantability grows 18, 24, 30 across the three bows, and the energy numbers follow the
     * same tier scaling as the tools.
     */
    public static final DeferredItem<ArcoEnergia> ARCO_DRAGONITA = WyrmRegistry.ITEMS.registerItem("arco_dragonita",
            p -> new ArcoEnergia(p.enchantable(24), 10000000, 500000, 1));
    /**
     * Highest bow; last argument 2 as for the other void items.
     */
    public static final DeferredItem<ArcoEnergia> ARCO_VOID = WyrmRegistry.ITEMS.registerItem("arco_void",
            p -> new ArcoEnergia(p.enchantable(30), 19000000, 950000, 2));

    // ---- CAJADOS (paxel) ----
    public static final DeferredItem<FerramentaEnergia> CAJADO_DRAGONITA = WyrmRegistry.ITEMS.registerItem("cajado_dragonita",
            p -> new FerramentaEnergia(WyrmRegistry.paxel(p.pickaxe(WyrmRegistry.MAT_DRAGONITA, 52.0f, 0.5f), WyrmRegistry.MAT_DRAGONITA), 30000000, 1500000, 80, 3, 5, 1, 250));
    /**
     * paxel() is applied after pickaxe(), so its TOOL component replaces the one pickaxe() set
     * while the attack modifiers stay: damage 72 + 158 = 230. Swapping the order would leave only
     * the pickaxe mining rules.
     */
    public static final DeferredItem<FerramentaEnergia> CAJADO_VOID = WyrmRegistry.ITEMS.registerItem("cajado_void",
            p -> new FerramentaEnergia(WyrmRegistry.paxel(p.pickaxe(WyrmRegistry.MAT_VOID, 72.0f, 1.0f), WyrmRegistry.MAT_VOID), 57000000, 2850000, 80, 4, 7, 2, 250));

    // ---- CORACAO DE DRAGAO ----
    public static final DeferredItem<br.com.calvovik.wyrm.item.CoracaoDeDragaoItem> CORACAO_DE_DRAGAO =
            WyrmRegistry.ITEMS.registerItem("coracao_de_dragao",
                    br.com.calvovik.wyrm.item.CoracaoDeDragaoItem::new,
                    p -> p.stacksTo(1).fireResistant().rarity(net.minecraft.world.item.Rarity.EPIC));

    // Fragmentos do Vazio.
    public static final DeferredItem<Item> VOID_SHARD = WyrmRegistry.ITEMS.registerSimpleItem("void_shard");
    /**
     * Plain item; the grande, pequeno and minusculo fragments below are plain too.
     */
    public static final DeferredItem<Item> VOID_FRAGMENT_GRANDE = WyrmRegistry.ITEMS.registerSimpleItem("void_fragment_grande");
    /**
     * Plain item with default properties.
     */
    public static final DeferredItem<Item> VOID_FRAGMENT_PEQUENO = WyrmRegistry.ITEMS.registerSimpleItem("void_fragment_pequeno");
    /**
     * Plain item with default properties.
     */
    public static final DeferredItem<Item> VOID_FRAGMENT_MINUSCULO = WyrmRegistry.ITEMS.registerSimpleItem("void_fragment_minusculo");
    /**
     * A durability of 19 makes the item damageable; combined with stacksTo(1) it cannot stack, and
     * fireResistant keeps it from burning in fire or lava.
     */
    public static final DeferredItem<br.com.calvovik.wyrm.item.DeslocadorItem> DESLOCADOR =
            WyrmRegistry.ITEMS.registerItem("deslocador", br.com.calvovik.wyrm.item.DeslocadorItem::new,
                    p -> p.stacksTo(1).durability(19).fireResistant().rarity(net.minecraft.world.item.Rarity.UNCOMMON));
    /**
     * Unbreakable and with fixed attribute modifiers that reuse the base attack ids, so they take
     * the place of the default hand modifiers: damage 1 + 19 = 20, and speed 4.0 - 2.4 = 1.6
     * attacks per second. The long literal is -2.4 stored as a float and widened to double.
     */
    public static final DeferredItem<br.com.calvovik.wyrm.item.DesmontadorItem> DESMONTADOR =
            WyrmRegistry.ITEMS.registerItem("desmontador", p -> new br.com.calvovik.wyrm.item.DesmontadorItem(p, 500000, 25000, 25000),
                    p -> p.stacksTo(1).rarity(net.minecraft.world.item.Rarity.UNCOMMON)
                            .component(net.minecraft.core.component.DataComponents.UNBREAKABLE, net.minecraft.util.Unit.INSTANCE)
                            .attributes(net.minecraft.world.item.component.ItemAttributeModifiers.builder()
                                    .add(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE, new net.minecraft.world.entity.ai.attributes.AttributeModifier(net.minecraft.world.item.Item.BASE_ATTACK_DAMAGE_ID, 19.0, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE), net.minecraft.world.entity.EquipmentSlotGroup.MAINHAND)
                                    .add(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_SPEED, new net.minecraft.world.entity.ai.attributes.AttributeModifier(net.minecraft.world.item.Item.BASE_ATTACK_SPEED_ID, -2.4000000953674316, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE), net.minecraft.world.entity.EquipmentSlotGroup.MAINHAND)
                                    .build()));
    /**
     * Single stack, fire resistant and rare; no durability, unlike the basic deslocador.
     */
    public static final DeferredItem<br.com.calvovik.wyrm.item.DeslocadorAvancadoItem> DESLOCADOR_AVANCADO =
            WyrmRegistry.ITEMS.registerItem("deslocador_avancado", br.com.calvovik.wyrm.item.DeslocadorAvancadoItem::new,
                    p -> p.stacksTo(1).fireResistant().rarity(net.minecraft.world.item.Rarity.RARE));
    // Ima de Itens em dois tiers (8 Wyrm / 32 Dragonita).
    public static final DeferredItem<br.com.calvovik.wyrm.item.ImaDeItensItem> IMA_ITENS_WYRM =
            WyrmRegistry.ITEMS.registerItem("ima_itens_wyrm",
                    p -> new br.com.calvovik.wyrm.item.ImaDeItensItem(p, 8), p -> p.stacksTo(1));
    /**
     * Same class as the wyrm magnet, only the constructor integer changes from 8 to 32.
     */
    public static final DeferredItem<br.com.calvovik.wyrm.item.ImaDeItensItem> IMA_ITENS_DRAGONITA =
            WyrmRegistry.ITEMS.registerItem("ima_itens_dragonita",
                    p -> new br.com.calvovik.wyrm.item.ImaDeItensItem(p, 32), p -> p.stacksTo(1));
    /**
     * Single stack; it works with the VINCULADOR_MODO and VINCULADOR_ALVO components.
     */
    public static final DeferredItem<br.com.calvovik.wyrm.item.VinculadorCristaisItem> VINCULADOR_CRISTAIS =
            WyrmRegistry.ITEMS.registerItem("vinculador_cristais",
                    br.com.calvovik.wyrm.item.VinculadorCristaisItem::new,
                    p -> p.stacksTo(1));
    /**
     * Plain crafting parts with default properties, through anel_estabilizador.
     */
    public static final DeferredItem<Item> ESTRUTURA_ESTABILIZADOR = WyrmRegistry.ITEMS.registerSimpleItem("estrutura_estabilizador");
    /**
     * Plain item with default properties.
     */
    public static final DeferredItem<Item> ROTOR_INTERNO = WyrmRegistry.ITEMS.registerSimpleItem("rotor_interno");
    /**
     * Plain item with default properties.
     */
    public static final DeferredItem<Item> ROTOR_EXTERNO = WyrmRegistry.ITEMS.registerSimpleItem("rotor_externo");
    /**
     * Plain item with default properties.
     */
    public static final DeferredItem<Item> CONJUNTO_ROTORES = WyrmRegistry.ITEMS.registerSimpleItem("conjunto_rotores");
    /**
     * Plain item with default properties.
     */
    public static final DeferredItem<Item> ANEL_ESTABILIZADOR = WyrmRegistry.ITEMS.registerSimpleItem("anel_estabilizador");
    // Nucleo Bruto: tier 0 da progressao de nucleos (ver nucleoDoTier).
    public static final DeferredItem<br.com.calvovik.wyrm.item.NucleoBrutoItem> NUCLEO_BRUTO =
            WyrmRegistry.ITEMS.registerItem("nucleo_bruto", br.com.calvovik.wyrm.item.NucleoBrutoItem::new);
    /**
     * Uses a custom item class; ALMA_ENTIDADE above holds the entity id it stores.
     */
    public static final DeferredItem<br.com.calvovik.wyrm.item.AlmaCriaturaItem> ALMA_CRIATURA =
            WyrmRegistry.ITEMS.registerItem("alma_criatura", br.com.calvovik.wyrm.item.AlmaCriaturaItem::new);
    /**
     * Tier 1 core for nucleoDoTier; plain item with no glint.
     */
    public static final DeferredItem<Item> NUCLEO_WYRM = WyrmRegistry.ITEMS.registerSimpleItem("nucleo_wyrm");
    /**
     * ENCHANTMENT_GLINT_OVERRIDE set to true forces the enchantment shine on every stack, even
     * without enchantments.
     */
    public static final DeferredItem<Item> NUCLEO_DRAGONITA = WyrmRegistry.ITEMS.registerItem("nucleo_dragonita",
            p -> new Item(p.component(net.minecraft.core.component.DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true)));
    /**
     * Tier 3 core, also forced to shine.
     */
    public static final DeferredItem<Item> NUCLEO_VOID = WyrmRegistry.ITEMS.registerItem("nucleo_void",
            p -> new Item(p.component(net.minecraft.core.component.DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true)));

    // Paxel: minera como picareta, pa e machado (e corta teias como espada) na velocidade do material.
    private static Item.Properties paxel(Item.Properties p, ToolMaterial mat) {
        // A bootstrap lookup is used because this runs while items are being built, before tags
        // are bound; getOrThrow returns named tag sets that resolve later instead of reading block
        // contents now.
        net.minecraft.core.HolderGetter<Block> blocos = net.minecraft.core.registries.BuiltInRegistries.acquireBootstrapRegistrationLookup(net.minecraft.core.registries.BuiltInRegistries.BLOCK);
        // Tool rules are checked in list order and the first match decides: the three mineable
        // tags mine at the material speed (90 for MAT_VOID) and count as correct for drops, cobweb
        // mines at 15, sword-instant blocks break at Float.MAX_VALUE and sword-efficient ones at
        // 1.5. Unmatched blocks use the 1.0 default; each mined block costs 1 durability, and the
        // final true lets it break blocks in creative.
        return p.component(net.minecraft.core.component.DataComponents.TOOL, new net.minecraft.world.item.component.Tool(
                java.util.List.of(
                        net.minecraft.world.item.component.Tool.Rule.minesAndDrops(blocos.getOrThrow(BlockTags.MINEABLE_WITH_PICKAXE), mat.speed()),
                        net.minecraft.world.item.component.Tool.Rule.minesAndDrops(blocos.getOrThrow(BlockTags.MINEABLE_WITH_SHOVEL), mat.speed()),
                        net.minecraft.world.item.component.Tool.Rule.minesAndDrops(blocos.getOrThrow(BlockTags.MINEABLE_WITH_AXE), mat.speed()),
                        net.minecraft.world.item.component.Tool.Rule.minesAndDrops(net.minecraft.core.HolderSet.direct(Blocks.COBWEB.builtInRegistryHolder()), 15.0f),
                        net.minecraft.world.item.component.Tool.Rule.overrideSpeed(blocos.getOrThrow(BlockTags.SWORD_INSTANTLY_MINES), Float.MAX_VALUE),
                        net.minecraft.world.item.component.Tool.Rule.overrideSpeed(blocos.getOrThrow(BlockTags.SWORD_EFFICIENT), 1.5f)
                ), 1.0f, 1, true));
    }


    /** Item de nucleo de cada tier (0..3), ou null. */
    public static Item nucleoDoTier(int tier) {
        // Maps tiers 0..3 to the four core items in progression order; get() throws if called
        // before items are registered.
        return switch (tier) {
            case 0 -> NUCLEO_BRUTO.get();
            case 1 -> NUCLEO_WYRM.get();
            case 2 -> NUCLEO_DRAGONITA.get();
            case 3 -> NUCLEO_VOID.get();
            // Any tier outside 0..3, such as -1 or 4, yields null, so callers must check before
            // using the result.
            default -> null;
        };
    }

    /** Tier de um item de nucleo (ou -1). */
    public static int tierDoNucleo(Item item) {
        // Reverse lookup by trying each tier; identity comparison works because each registered
        // item is a single instance. NUCLEO_DRAGONITA returns 2, and null or any other item
        // returns -1.
        for (int t = 0; t < 4; t++) if (nucleoDoTier(t) == item) return t;
        // Only reached when none of the four cores matched.
        return -1;
    }

    // ---- Armaduras: FE por peça, um material por tier ----
    private static java.util.Map<net.minecraft.world.item.equipment.ArmorType, Integer> defesa(int elmo, int peito, int calca, int bota, int corpo) {
        // EnumMap keyed by ArmorType holds one defense value per slot; BODY is filled too,
        // although the pieces here are registered only for the four humanoid slots.
        java.util.EnumMap<net.minecraft.world.item.equipment.ArmorType, Integer> m = new java.util.EnumMap<>(net.minecraft.world.item.equipment.ArmorType.class);
        m.put(net.minecraft.world.item.equipment.ArmorType.HELMET, elmo);
        m.put(net.minecraft.world.item.equipment.ArmorType.CHESTPLATE, peito);
        m.put(net.minecraft.world.item.equipment.ArmorType.LEGGINGS, calca);
        m.put(net.minecraft.world.item.equipment.ArmorType.BOOTS, bota);
        m.put(net.minecraft.world.item.equipment.ArmorType.BODY, corpo);
        // Returns the map without copying, to be owned by the ArmorMaterial built next.
        return m;
    }

    private static net.minecraft.world.item.equipment.ArmorMaterial material(String nome, int elmo, int peito, int calca, int bota, int corpo, float tenacidade, int encantabilidade) {
        // Arguments are durability 37, the defense map, enchantability, the diamond equip sound,
        // toughness, knockback resistance 1.0, a repair tag "calvovik:<nome>_repair" and an
        // equipment asset key "calvovik:<nome>". With 1.0 per piece, one worn piece already
        // reaches the attribute's 1.0 ceiling.
        return new net.minecraft.world.item.equipment.ArmorMaterial(
                37, defesa(elmo, peito, calca, bota, corpo), encantabilidade,
                net.minecraft.sounds.SoundEvents.ARMOR_EQUIP_DIAMOND, tenacidade, 1.0f,
                net.minecraft.tags.ItemTags.create(Identifier.fromNamespaceAndPath("calvovik", nome + "_repair")),
                net.minecraft.resources.ResourceKey.create(net.minecraft.world.item.equipment.EquipmentAssets.ROOT_ID, Identifier.fromNamespaceAndPath("calvovik", nome)));
    }

    /**
     * Wyrm defense per slot: helmet 9, chest 14, legs 12, boots 9, body 13; toughness 16,
     * enchantability 220. These three fields must stay above the peca calls, since static fields
     * initialise in textual order and peca reads them immediately.
     */
    private static final net.minecraft.world.item.equipment.ArmorMaterial MAT_ARM_WYRM = material("armadura_wyrm", 9, 14, 12, 9, 13, 16.0f, 220);
    /**
     * Dragonita: 11, 17, 15, 11, 16 with toughness 20 and enchantability 260.
     */
    private static final net.minecraft.world.item.equipment.ArmorMaterial MAT_ARM_DRAGONITA = material("armadura_dragonita", 11, 17, 15, 11, 16, 20.0f, 260);
    /**
     * Void: 14, 21, 18, 14, 20, same toughness 20 as dragonita, enchantability 300.
     */
    private static final net.minecraft.world.item.equipment.ArmorMaterial MAT_ARM_VOID = material("armadura_void", 14, 21, 18, 14, 20, 20.0f, 300);

    /**
     * Adds humanoid armor properties for the slot, single stacking and UNBREAKABLE. Both the tier
     * >= 2 and tier == 1 branches give EPIC, so only tier 0 or lower ends up RARE.
     */
    private static Item.Properties propsArm(Item.Properties p, net.minecraft.world.item.equipment.ArmorMaterial mat, net.minecraft.world.item.equipment.ArmorType tipo, int tier) {
        return p.humanoidArmor(mat, tipo).rarity(tier >= 2 ? net.minecraft.world.item.Rarity.EPIC
                : tier == 1 ? net.minecraft.world.item.Rarity.EPIC : net.minecraft.world.item.Rarity.RARE)
                .stacksTo(1).component(net.minecraft.core.component.DataComponents.UNBREAKABLE, net.minecraft.util.Unit.INSTANCE);
    }

    /**
     * Picks tier-scaled values and the material, then queues one ArmaduraEnergia with ITEMS; the
     * returned handle is stored in the public fields below.
     */
    private static DeferredItem<br.com.calvovik.wyrm.item.ArmaduraEnergia> peca(
            String id, net.minecraft.world.item.equipment.ArmorType tipo, int tier, float pontos) {
        // Tier 0 or lower gives 1,000,000, tier 1 gives 10,000,000 and any tier of 2 or more gives
        // 19,000,000, matching the tool scale.
        int cap = tier <= 0 ? 1_000_000 : tier == 1 ? 10_000_000 : 19_000_000;
        // Second value scales the same way: 50,000, 500,000 or 950,000.
        int tra = tier <= 0 ? 50_000 : tier == 1 ? 500_000 : 950_000;
        // Read right away, so a MAT_ARM_* field that is still null at this point would be captured
        // as null.
        net.minecraft.world.item.equipment.ArmorMaterial mat = tier <= 0 ? MAT_ARM_WYRM : tier == 1 ? MAT_ARM_DRAGONITA : MAT_ARM_VOID;
        // Both lambdas capture the locals computed above and run only when the item registry event
        // fires.
        return ITEMS.registerItem(id, p -> new br.com.calvovik.wyrm.item.ArmaduraEnergia(p, tipo, cap, tra, pontos, tier),
                p -> propsArm(p, mat, tipo, tier));
    }

    /**
     * The last float differs per slot: wyrm helmet and boots use 60, chestplate and leggings 240.
     */
    public static final DeferredItem<br.com.calvovik.wyrm.item.ArmaduraEnergia> ELMO_WYRM = peca("elmo_wyrm", net.minecraft.world.item.equipment.ArmorType.HELMET, 0, 60.0f);
    /**
     * Wyrm chestplate with 240.
     */
    public static final DeferredItem<br.com.calvovik.wyrm.item.ArmaduraEnergia> PEITORAL_WYRM = peca("peitoral_wyrm", net.minecraft.world.item.equipment.ArmorType.CHESTPLATE, 0, 240.0f);
    /**
     * Wyrm leggings with 240, the same as the chestplate in this tier.
     */
    public static final DeferredItem<br.com.calvovik.wyrm.item.ArmaduraEnergia> CALCAS_WYRM = peca("calcas_wyrm", net.minecraft.world.item.equipment.ArmorType.LEGGINGS, 0, 240.0f);
    /**
     * Wyrm boots with 60, the same as the helmet.
     */
    public static final DeferredItem<br.com.calvovik.wyrm.item.ArmaduraEnergia> BOTAS_WYRM = peca("botas_wyrm", net.minecraft.world.item.equipment.ArmorType.BOOTS, 0, 60.0f);
    /**
     * Dragonita tier: helmet 180, chestplate 600, leggings 540, boots 180.
     */
    public static final DeferredItem<br.com.calvovik.wyrm.item.ArmaduraEnergia> ELMO_DRAGONITA = peca("elmo_dragonita", net.minecraft.world.item.equipment.ArmorType.HELMET, 1, 180.0f);
    /**
     * Dragonita chestplate with 600.
     */
    public static final DeferredItem<br.com.calvovik.wyrm.item.ArmaduraEnergia> PEITORAL_DRAGONITA = peca("peitoral_dragonita", net.minecraft.world.item.equipment.ArmorType.CHESTPLATE, 1, 600.0f);
    /**
     * Dragonita leggings with 540, lower than the chestplate unlike the wyrm tier.
     */
    public static final DeferredItem<br.com.calvovik.wyrm.item.ArmaduraEnergia> CALCAS_DRAGONITA = peca("calcas_dragonita", net.minecraft.world.item.equipment.ArmorType.LEGGINGS, 1, 540.0f);
    /**
     * Dragonita boots with 180.
     */
    public static final DeferredItem<br.com.calvovik.wyrm.item.ArmaduraEnergia> BOTAS_DRAGONITA = peca("botas_dragonita", net.minecraft.world.item.equipment.ArmorType.BOOTS, 1, 180.0f);
    /**
     * Void tier: helmet 300, chestplate 960, leggings 840, boots 300.
     */
    public static final DeferredItem<br.com.calvovik.wyrm.item.ArmaduraEnergia> ELMO_VOID = peca("elmo_void", net.minecraft.world.item.equipment.ArmorType.HELMET, 2, 300.0f);
    /**
     * Void chestplate with 960, the largest value.
     */
    public static final DeferredItem<br.com.calvovik.wyrm.item.ArmaduraEnergia> PEITORAL_VOID = peca("peitoral_void", net.minecraft.world.item.equipment.ArmorType.CHESTPLATE, 2, 960.0f);
    /**
     * Void leggings with 840.
     */
    public static final DeferredItem<br.com.calvovik.wyrm.item.ArmaduraEnergia> CALCAS_VOID = peca("calcas_void", net.minecraft.world.item.equipment.ArmorType.LEGGINGS, 2, 840.0f);
    /**
     * Void boots with 300.
     */
    public static final DeferredItem<br.com.calvovik.wyrm.item.ArmaduraEnergia> BOTAS_VOID = peca("botas_void", net.minecraft.world.item.equipment.ArmorType.BOOTS, 2, 300.0f);

    // ---- BlockEntities (Void Crystal e afins) ----

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<VoidCrystalBlockEntity>> VOID_CRYSTAL_BE =
            WyrmRegistry.BLOCK_ENTITIES.register("void_crystal",
                    () -> new BlockEntityType<>(VoidCrystalBlockEntity::new, Set.of(WyrmRegistry.VOID_CRYSTAL.get())));

    /**
     * Altar block entity type, valid only on ALTAR_INFUSAO.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AltarInfusaoBlockEntity>> ALTAR_INFUSAO_BE =
            WyrmRegistry.BLOCK_ENTITIES.register("altar_infusao",
                    () -> new BlockEntityType<>(AltarInfusaoBlockEntity::new, Set.of(WyrmRegistry.ALTAR_INFUSAO.get())));

    /**
     * Pedestal block entity type, valid only on PEDESTAL_INFUSAO.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PedestalInfusaoBlockEntity>> PEDESTAL_INFUSAO_BE =
            WyrmRegistry.BLOCK_ENTITIES.register("pedestal_infusao",
                    () -> new BlockEntityType<>(PedestalInfusaoBlockEntity::new, Set.of(WyrmRegistry.PEDESTAL_INFUSAO.get())));

    // Modificador
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ModificadorBlockEntity>> MODIFICADOR_BE =
            WyrmRegistry.BLOCK_ENTITIES.register("modificador_wyrm",
                    () -> new BlockEntityType<>(ModificadorBlockEntity::new, Set.of(WyrmRegistry.MODIFICADOR.get())));

    // ---- Menus ----
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "calvovik");

    /**
     * The client factory reads a BlockPos from the opening buffer, so the server side must write
     * exactly a BlockPos when it opens this menu, or the client reads garbage or fails.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<ModificadorMenu>> MODIFICADOR_MENU =
            WyrmRegistry.MENUS.register("modificador_wyrm",
                    () -> IMenuTypeExtension.create((id, inv, dados) -> new ModificadorMenu(id, inv, dados.readBlockPos())));

    /**
     * Reads a VarInt instead of a position; the opener must write a single VarInt in the buffer.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<FerramentaMenu>> FERRAMENTA_MENU =
            WyrmRegistry.MENUS.register("ferramenta_wyrm",
                    () -> IMenuTypeExtension.create((id, inv, dados) -> new FerramentaMenu(id, inv, dados.readVarInt())));

    // Reator: a posicao do nucleo vem no buffer de abertura.
    public static final DeferredHolder<MenuType<?>, MenuType<ReatorMenu>> REATOR_MENU =
            WyrmRegistry.MENUS.register("reator",
                    () -> IMenuTypeExtension.create((id, inv, dados) -> new ReatorMenu(id, inv, dados.readBlockPos())));

    /**
     * Like the reactor menu, expects the block position as the only opening data.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<GeradorParticulasMenu>> GERADOR_PARTICULAS_MENU =
            WyrmRegistry.MENUS.register("gerador_particulas",
                    () -> IMenuTypeExtension.create((id, inv, dados) -> new GeradorParticulasMenu(id, inv, dados.readBlockPos())));
    /**
     * Expects the disenchanter's BlockPos in the opening buffer.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<DesencantadorMenu>> DESENCANTADOR_MENU =
            WyrmRegistry.MENUS.register("desencantador",
                    () -> IMenuTypeExtension.create((id, inv, dados) -> new DesencantadorMenu(id, inv, dados.readBlockPos())));
    /**
     * Expects the grinder's BlockPos in the opening buffer.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<MoedorCriaturasMenu>> MOEDOR_CRIATURAS_MENU =
            WyrmRegistry.MENUS.register("moedor_criaturas",
                    () -> IMenuTypeExtension.create((id, inv, dados) -> new MoedorCriaturasMenu(id, inv, dados.readBlockPos())));

    // ---- Ilha Void ----

    // Geracao da Ilha Void.
    public static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(Registries.FEATURE, "calvovik");
    /**
     * Takes NoneFeatureConfiguration, so configured features using it in data files carry an empty
     * config.
     */
    public static final DeferredHolder<Feature<?>, IlhaVoidFeature> ILHA_VOID =
            WyrmRegistry.FEATURES.register("ilha_void", () -> new IlhaVoidFeature(net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration.CODEC));
    // DensityFunction customizada da Ilha Void.
    public static final DeferredRegister<com.mojang.serialization.MapCodec<? extends net.minecraft.world.level.levelgen.DensityFunction>> FUNCOES_DENSIDADE =
            DeferredRegister.create(Registries.DENSITY_FUNCTION_TYPE, "calvovik");
    /**
     * The registry stores the MapCodec itself; data files reference this density function type by
     * "calvovik:vazio_ilha_void".
     */
    public static final DeferredHolder<com.mojang.serialization.MapCodec<? extends net.minecraft.world.level.levelgen.DensityFunction>, com.mojang.serialization.MapCodec<br.com.calvovik.wyrm.world.VazioDaIlhaVoid>> VAZIO_ILHA_VOID =
            WyrmRegistry.FUNCOES_DENSIDADE.register("vazio_ilha_void", () -> br.com.calvovik.wyrm.world.VazioDaIlhaVoid.MAP_CODEC);

    // Receitas: infusao e abastecimento do deslocador.
    public static final DeferredRegister<RecipeType<?>> TIPOS_RECEITA =
            DeferredRegister.create(Registries.RECIPE_TYPE, "calvovik");
    /**
     * Holds both recipe serializers; the abastecer_deslocador recipe gets a serializer here but no
     * recipe type of its own.
     */
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZADORES_RECEITA =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "calvovik");
    /**
     * RecipeType.simple gets the same identifier as the registry entry, which keeps its string
     * form consistent with the registered id.
     */
    public static final DeferredHolder<RecipeType<?>, RecipeType<InfusaoRecipe>> RECEITA_INFUSAO =
            WyrmRegistry.TIPOS_RECEITA.register("infusao",
                    () -> RecipeType.simple(Identifier.fromNamespaceAndPath("calvovik", "infusao")));
    /**
     * Hands the registry the static SERIALIZER owned by InfusaoRecipe, so recipe JSON with type
     * "calvovik:infusao" is parsed by it.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<InfusaoRecipe>> SERIALIZADOR_INFUSAO =
            WyrmRegistry.SERIALIZADORES_RECEITA.register("infusao", () -> InfusaoRecipe.SERIALIZER);
    /**
     * Registered as "calvovik:abastecer_deslocador"; recipes using that type string are read by
     * this serializer.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<AbastecerDeslocadorRecipe>> SERIALIZADOR_ABASTECER =
            WyrmRegistry.SERIALIZADORES_RECEITA.register("abastecer_deslocador", () -> AbastecerDeslocadorRecipe.SERIALIZER);

    // Particulas.
    public static final DeferredRegister<ParticleType<?>> PARTICULAS =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "calvovik");
    /**
     * SimpleParticleType constructed with overrideLimiter set to true; the client still needs a
     * provider registered for it.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> PARTICULA_IMPLOSAO =
            WyrmRegistry.PARTICULAS.register("implosao_void", () -> new SimpleParticleType(true));

    // ---- Sons do mod ----
    public static final DeferredRegister<SoundEvent> SONS =
            DeferredRegister.create(Registries.SOUND_EVENT, "calvovik");
    /**
     * Each sound is queued through som(), which needs SONS to be initialised above these fields.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> SOM_ESCUDO_IMPACTO = som("escudo_impacto");
    /**
     * Shield activation sound.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> SOM_ESCUDO_ATIVA = som("escudo_ativa");
    /**
     * Void chamber sound.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> SOM_CAMARA_VOID = som("camara_void");
    /**
     * Beam sound.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> SOM_FEIXE = som("feixe");
    /**
     * Burst sound.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> SOM_ESTOURO = som("estouro");
    /**
     * Charge sound.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> SOM_CARGA = som("carga");
    /**
     * Core sound.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> SOM_NUCLEO = som("nucleo");
    /**
     * Discharge sound.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> SOM_DESCARGA = som("descarga");
    /**
     * Fusion explosion sound.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> SOM_EXPLOSAO_FUSAO = som("explosao_fusao");
    /**
     * Portal sound.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> SOM_PORTAL = som("portal");
    /**
     * Registers a sound whose registry name and event id are both "calvovik:<nome>", so
     * sounds.json must use the same key.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> som(String nome) {
        // A variable range event, so how far it is heard scales with the volume it is played at.
        return SONS.register(nome, () -> SoundEvent.createVariableRangeEvent(
                Identifier.fromNamespaceAndPath("calvovik", nome)));
    }


    /**
     * Must run while the mod is constructed, before registry events fire; each register(bus) call
     * only subscribes its DeferredRegister, and the objects are built later when the game fires
     * each registry's event.
     */
    public static void register(IEventBus bus) {
        // O Estabilizador de Wyrm virou Gerador de Particulas: o alias mapeia o id
        // antigo para o novo em blocos, itens e BE, preservando saves antigos.
        net.minecraft.resources.Identifier antigo = Identifier.fromNamespaceAndPath("calvovik", "wyrm_stabilizer");
        // New id that the legacy id is redirected to in all three registries.
        net.minecraft.resources.Identifier novo = Identifier.fromNamespaceAndPath("calvovik", "gerador_particulas");
        // Aliases are added before subscribing, so worlds saved with calvovik:wyrm_stabilizer load
        // as gerador_particulas in blocks, items and block entities alike.
        BLOCKS.addAlias(antigo, novo);
        // Works because the block item was registered with the same id as its block.
        ITEMS.addAlias(antigo, novo);
        // Lets saved block entity data under the legacy id load as GERADOR_PARTICULAS_BE.
        BLOCK_ENTITIES.addAlias(antigo, novo);

        // Components are subscribed first; items that set defaults with these components resolve
        // them when the item registry event fires.
        COMPONENTES.register(bus);
        // Subscribes the block register to the bus.
        BLOCKS.register(bus);
        // Subscribes the item register to the bus.
        ITEMS.register(bus);
        // Subscribes the block entity register to the bus.
        BLOCK_ENTITIES.register(bus);
        // Subscribes the menu register to the bus.
        MENUS.register(bus);
        // Subscribes the sound register to the bus.
        SONS.register(bus);
        // Subscribes the feature register to the bus.
        FEATURES.register(bus);
        // Subscribes the density function type register to the bus.
        FUNCOES_DENSIDADE.register(bus);
        // Subscribes the particle register to the bus.
        PARTICULAS.register(bus);
        // Subscribes the recipe type register to the bus.
        TIPOS_RECEITA.register(bus);
        // Subscribes the recipe serializer register to the bus.
        SERIALIZADORES_RECEITA.register(bus);

        // Capability FE dos cristais, por face.
        bus.addListener((net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent evento) ->
                evento.registerBlockEntity(net.neoforged.neoforge.capabilities.Capabilities.Energy.BLOCK,
                        WyrmRegistry.CRISTAL_ENERGIA_BE.get(),
                        (be, lado) -> be.capEnergia(lado)));

        // CRISTAL_ENERGIA_BE.get() and the others are called inside the listener, when the
        // capability event fires after registration, not when register() runs.
        bus.addListener((net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent evento) -> {
            // The grinder's energy provider ignores the side and returns the same energy handler
            // for every face.
            evento.registerBlockEntity(net.neoforged.neoforge.capabilities.Capabilities.Energy.BLOCK,
                    WyrmRegistry.MOEDOR_CRIATURAS_BE.get(),
                    (be, lado) -> be.capacidadeEnergia());
            // The item provider wraps the block entity as a WorldlyContainer for the requested
            // side, so which slots are reachable from each face follows the container's own sided
            // slot rules.
            evento.registerBlockEntity(net.neoforged.neoforge.capabilities.Capabilities.Item.BLOCK,
                    WyrmRegistry.MOEDOR_CRIATURAS_BE.get(),
                    (WorldlyContainer container, Direction lado) -> new net.neoforged.neoforge.transfer.item.WorldlyContainerWrapper(container, lado));
        });

        // O Desencantador expõe seu inventario via capability.
        bus.addListener((net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent evento) ->
                evento.registerBlockEntity(net.neoforged.neoforge.capabilities.Capabilities.Item.BLOCK,
                        WyrmRegistry.DESENCANTADOR_BE.get(),
                        (net.minecraft.world.WorldlyContainer container, Direction lado) ->
                                new net.neoforged.neoforge.transfer.item.WorldlyContainerWrapper(container, lado)));
    }
}
