package br.com.calvovik.entity;

import br.com.calvovik.wyrm.entity.ItemPersistenteEntity;
import br.com.calvovik.wyrm.entity.RitualDoCoracaoEntity;
import br.com.calvovik.wyrm.entity.VoidBallEntity;
import br.com.calvovik.wyrm.entity.VoidGuardianCrystal;
import br.com.calvovik.wyrm.entity.VoidGuardianEntity;
import br.com.calvovik.wyrm.entity.VoidVortexEntity;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.SpawnEggItem;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registro das entidades e dos ovos de invocação do Mod.
 */
@EventBusSubscriber(modid = "calvovik")
public class ModEntities {

    /**
     * Registro de tipos de entidades.
     */
    public static final DeferredRegister<EntityType<?>> REGISTRY =
            DeferredRegister.create(Registries.ENTITY_TYPE, "calvovik");

    // região: Registro das entidades
    /**
     * Registra o tipo de entidade Duende.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DuendeEntity>> DUENDE = register("duende",
            EntityType.Builder
                    .of(DuendeEntity::new, MobCategory.MONSTER)
                    .setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
                    .notInPeaceful()
                    .sized(0.60f, 1.80f));


    /**
     * Registra o tipo de entidade Gloin.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GloinEntity>> GLOIN = register("gloin",
            EntityType.Builder
                    .of(GloinEntity::new, MobCategory.MONSTER)
                    .setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
                    .notInPeaceful()
                    .sized(0.60f, 1.80f));


    /**
     * Registra o tipo de entidade Bruxa.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BruxaEntity>> BRUXA = register("bruxa",
            EntityType.Builder
                    .of(BruxaEntity::new, MobCategory.MONSTER)
                    .setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
                    .notInPeaceful()
                    .sized(0.60f, 1.80f));


    /**
     * Registra o tipo de entidade Gnomo.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GnomoEntity>> GNOMO = register("gnomo",
            EntityType.Builder
                    .of(GnomoEntity::new, MobCategory.MONSTER)
                    .setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
                    .notInPeaceful()
                    .sized(0.60f, 1.80f));

    /**
     * Registra o tipo de entidade Orc.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<OrcEntity>> ORC = register("orc",
            EntityType.Builder
                    .of(OrcEntity::new, MobCategory.MONSTER)
                    .setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
                    .notInPeaceful()
                    .sized(1.40f, 2.90f));

    /**
     * Guardião do Vazio.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<VoidGuardianEntity>> VOID_GUARDIAN = register("void_guardian",
            EntityType.Builder
                    .of(VoidGuardianEntity::new, MobCategory.MONSTER)
                    .setShouldReceiveVelocityUpdates(true).setTrackingRange(160).setUpdateInterval(1)
                    .fireImmune()
                    .sized(12.0f, 5.0f));

    /**
     * Cristal do Guardião do Vazio.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<VoidGuardianCrystal>> VOID_GUARDIAN_CRYSTAL = register("void_guardian_crystal",
            EntityType.Builder
                    .of(VoidGuardianCrystal::new, MobCategory.MISC)
                    .setShouldReceiveVelocityUpdates(false).setTrackingRange(160).setUpdateInterval(Integer.MAX_VALUE)
                    .fireImmune()
                    .sized(2.0f, 2.0f));

    /**
     * Vórtice do Vazio.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<VoidVortexEntity>> VOID_VORTEX = register("void_vortex",
            EntityType.Builder
                    .of(VoidVortexEntity::new, MobCategory.MISC)
                    .setShouldReceiveVelocityUpdates(false).setTrackingRange(256).setUpdateInterval(Integer.MAX_VALUE)
                    .fireImmune()
                    .sized(0.1f, 0.1f));

    /**
     * Projétil do Vazio.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<VoidBallEntity>> VOID_BALL = register("void_ball",
            EntityType.Builder
                    .of(VoidBallEntity::new, MobCategory.MISC)
                    .setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(1)
                    .fireImmune()
                    .sized(1.0f, 1.0f));

    /**
     * Projétil da Bruxa.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BruxaEntityProjectile>> BRUXA_PROJECTILE = register("projectile_bruxa",
            EntityType.Builder
                    .<BruxaEntityProjectile>of(BruxaEntityProjectile::new, MobCategory.MISC)
                    .setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1)
                    .sized(0.5f, 0.5f));

    /**
     * Magia da Bruxa: projétil teleguiado lançado pelo cajado.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MagiaBruxa>> MAGIA_BRUXA = register("magia_bruxa",
            EntityType.Builder
                    .<MagiaBruxa>of(MagiaBruxa::new, MobCategory.MISC)
                    .setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1)
                    .sized(0.5f, 0.5f));

    /**
     * Item persistente.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ItemPersistenteEntity>> ITEM_PERSISTENTE = register("item_persistente",
            EntityType.Builder
                    .<ItemPersistenteEntity>of(ItemPersistenteEntity::new, MobCategory.MISC)
                    .sized(0.25f, 0.25f)
                    .fireImmune()
                    .setTrackingRange(6)
                    .setUpdateInterval(20));

    /**
     * Ritual do Coração.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RitualDoCoracaoEntity>> RITUAL_CORACAO = register("ritual_coracao",
            EntityType.Builder
                    .<RitualDoCoracaoEntity>of(RitualDoCoracaoEntity::new, MobCategory.MISC)
                    .sized(0.25f, 0.25f)
                    .fireImmune()
                    .setTrackingRange(128)
                    .setUpdateInterval(1));


    private static <T extends Entity> DeferredHolder<EntityType<?>, EntityType<T>> register(String nome, EntityType.Builder<T> builder) {
        return REGISTRY.register(nome, () -> builder.build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("calvovik", nome))));
    }
    // endregion


    /**
     * Inicializa as regras de spawn natural de Duende, Gloin, Bruxa e Gnomo.
     */
    @SubscribeEvent
    @SuppressWarnings("unused")
    static void onRegisterSpawnPlacements(RegisterSpawnPlacementsEvent event) {
        DuendeEntity.init(event);
        GloinEntity.init(event);
        BruxaEntity.init(event);
        GnomoEntity.init(event);
    }

    /**
     * Registra os atributos padrão das entidades do Mod.
     *
     * Cada entidade viva precisa registrar seus atributos (vida máxima, velocidade,
     * força de ataque, etc) para que o jogo consiga criá-las corretamente.
     */
    @SubscribeEvent
    @SuppressWarnings("unused")
    static void onRegisterAttributes(EntityAttributeCreationEvent event) {
        event.put(DUENDE.get(), DuendeEntity.createAttributes().build());
        event.put(GLOIN.get(), GloinEntity.createAttributes().build());
        event.put(BRUXA.get(), BruxaEntity.createAttributes().build());
        event.put(GNOMO.get(), GnomoEntity.createAttributes().build());
        event.put(ORC.get(), OrcEntity.createAttributes().build());
        event.put(VOID_GUARDIAN.get(), VoidGuardianEntity.atributos().build());
    }

    // region: Registro de itens de invocação (ovos de criação)
    /**
     * Registro de itens.
     *
     * Itens de criação permitem que o jogador invoque mobs manualmente.
     */
    public static final DeferredRegister.Items EGGS = DeferredRegister.createItems("calvovik");

    /**
     * Item de invocação do Duende.
     */
    public static final DeferredItem<SpawnEggItem> DUENDE_EGG = ovo("duende_spawn_egg", DUENDE);

    /**
     * Item de invocação do Gloin.
     */
    public static final DeferredItem<SpawnEggItem> GLOIN_EGG = ovo("gloin_spawn_egg", GLOIN);

    /**
     * Item de invocação da Bruxa.
     */
    public static final DeferredItem<SpawnEggItem> BRUXA_EGG = ovo("bruxa_spawn_egg", BRUXA);

    /**
     * Item de invocação do Gnomo.
     */
    public static final DeferredItem<SpawnEggItem> GNOMO_EGG = ovo("gnomo_spawn_egg", GNOMO);

    /**
     * Todos os ovos de invocação do Mod.
     */
    public static final List<DeferredItem<SpawnEggItem>> ALL_EGGS = List.of(
        DUENDE_EGG, GLOIN_EGG, BRUXA_EGG, GNOMO_EGG
    );

    /**
     * Cria um ovo de invocação (SpawnEggItem) para o tipo de entidade informado.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static DeferredItem<SpawnEggItem> ovo(String nome, DeferredHolder<EntityType<?>, ? extends EntityType<?>> tipo) {
        return EGGS.registerItem(nome, SpawnEggItem::new, props -> props.spawnEgg((EntityType) tipo.get()));
    }
    // endregion

    // region: inicialização
    /**
     * Registra todas as entidades e itens no barramento de eventos do Mod.
     *
     * @param modEventBus Barramento de eventos do Mod
     */
    public static void register(IEventBus modEventBus) {
        REGISTRY.register(modEventBus);
        EGGS.register(modEventBus);
    }

    private ModEntities() {}
    // endregion
}
