// Stand-in for the NeoForge loader's start: finds the mods, builds their buses, fires the registration and setup events in the game's order, then prints a summary.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import mezz.jei.library.JeiHost;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.model.geom.LayerDefinitions;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterFluidModelsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterPictureInPictureRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterSpecialModelRendererEvent;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * One mod bus is shared by every mod, each setup event is posted once on the calling thread, and
 * the first failing mod ends the start with an exception; NeoForge gives each mod its own bus,
 * dispatches the parallel setup events across worker threads and gathers loading errors to report
 * together.
 */
public final class Launcher {
    private static final List<String> HOST_PACKAGES = List.of("net/minecraft/", "com/mojang/", "net/neoforged/", "mezz/", "top/");
    private static Launcher started;

    public final Dist dist;
    public final IEventBus modBus;
    public final IEventBus gameBus;
    public final List<ModContainer> containers = new ArrayList<>();
    public final List<Object> mods = new ArrayList<>();
    /** Each @EventBusSubscriber class, with the buses its methods went to. */
    public final Map<Class<?>, List<String>> subscribers = new LinkedHashMap<>();
    /** The command tree as a server builds it at start. */
    public Commands commands;
    /** JEI's side of the client start. */
    public JeiHost jei;

    private Launcher(Dist dist, IEventBus gameBus) {
        this.dist = dist;
        this.gameBus = gameBus;
        this.modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    }

    public static void main(String[] args) {
        Dist dist = Arrays.asList(args).contains("--client") ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        System.out.println(start(dist).summary());
    }

    /** Starts the mods once per process, as the game does; later calls give back the same start. */
    public static synchronized Launcher start(Dist dist) {
        if (started != null) {
            if (started.dist != dist) throw new IllegalStateException("Already started as " + started.dist);
            return started;
        }
        FMLEnvironment.dist = dist;
        Launcher l = new Launcher(dist, NeoForge.EVENT_BUS);
        started = l;
        l.run();
        return l;
    }

    /** The game's own content, registered when these classes load: it must be in before the registries freeze. */
    private static final List<String> BOOTSTRAP = List.of(
            "net.minecraft.core.component.DataComponents", "net.minecraft.sounds.SoundEvents", "net.minecraft.core.particles.ParticleTypes",
            "net.neoforged.neoforge.common.NeoForgeMod", "net.minecraft.world.level.material.Fluids", "net.minecraft.world.level.block.Blocks",
            "net.minecraft.world.entity.EntityType", "net.minecraft.world.entity.ai.attributes.Attributes", "net.minecraft.world.effect.MobEffects",
            "net.minecraft.world.item.Items", "net.minecraft.world.item.crafting.RecipeType", "net.minecraft.world.item.crafting.RecipeSerializer",
            "net.minecraft.world.level.block.entity.BlockEntityType", "net.minecraft.world.damagesource.DamageTypes",
            "net.minecraft.world.level.biome.Biome", "net.minecraft.world.item.enchantment.Enchantments");

    private void run() {
        for (String c : BOOTSTRAP) {
            try {
                Class.forName(c, true, Launcher.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Stand-in bootstrap class missing: " + c, e);
            }
        }
        MixinHost.load(dist); // as the loader does before any mod class runs
        List<Class<?>> classes = modClasses();
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && Arrays.asList(mod.dist()).contains(dist)) construct(c, mod.value());
        }
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub != null && Arrays.asList(sub.value()).contains(dist)) subscribe(c);
        }
        for (Registry<?> registry : BuiltInRegistries.REGISTRIES) {
            modBus.post(new RegisterEvent(registry));
            registry.freeze();
        }
        modBus.post(new ModifyDefaultComponentsEvent(RegistryAccess.GAME));
        modBus.post(new EntityAttributeCreationEvent(DefaultAttributes.SUPPLIERS));
        RegisterSpawnPlacementsEvent placements = modBus.post(new RegisterSpawnPlacementsEvent());
        placements.getPlacements().forEach(Launcher::place);
        modBus.post(new RegisterCapabilitiesEvent());
        NetworkRegistry.clear();
        modBus.post(new RegisterPayloadHandlersEvent());
        for (ModContainer container : containers) ModConfig.loadAll(container);
        // Posted once on the calling thread, so enqueueWork runs at once; NeoForge dispatches this
        // event to mods in parallel and runs enqueued work later on the main thread.
        modBus.post(new FMLCommonSetupEvent());
        commands = new Commands();
        if (dist == Dist.CLIENT) startClient(classes);
    }

    /** The client's part, in the game's order; then the resource load bakes every layer and builds every renderer, and JEI loads its plugins. */
    private void startClient(List<Class<?>> classes) {
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        modBus.post(new RegisterRenderStateModifiersEvent());
        modBus.post(new RegisterSpecialModelRendererEvent());
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new RegisterColorHandlersEvent.BlockTintSources());
        modBus.post(new RegisterFluidModelsEvent());
        modBus.post(new RegisterParticleProvidersEvent());
        modBus.post(new ModelEvent.RegisterLoaders());
        modBus.post(new RegisterPictureInPictureRenderersEvent());
        modBus.post(new AddClientReloadListenersEvent());
        Minecraft.getInstance().reloadResourcePacks();
        modBus.post(new EntityRenderersEvent.AddLayers());
        // Also posted directly on the calling thread, unlike NeoForge's parallel dispatch of
        // client setup.
        modBus.post(new FMLClientSetupEvent());
        jei = JeiHost.start(classes);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void place(EntityType<?> type, RegisterSpawnPlacementsEvent.Placement p) {
        SpawnPlacements.register((EntityType) type, p.type(), p.heightmap(), (SpawnPlacements.SpawnPredicate) p.predicate());
    }

    private void construct(Class<?> c, String modId) {
        ModContainer container = containers.stream().filter(m -> m.getModId().equals(modId)).findFirst().orElseGet(() -> {
            // Every container is handed the same modBus rather than a bus of its own as in
            // NeoForge.
            ModContainer m = new ModContainer(modId, modBus);
            containers.add(m);
            return m;
        });
        try {
            for (Constructor<?> k : c.getConstructors()) {
                Object[] args = Arrays.stream(k.getParameterTypes()).map(t -> t == IEventBus.class ? modBus
                        : t == ModContainer.class ? container : t == Dist.class ? dist : null).toArray();
                if (Arrays.asList(args).contains(null)) continue;
                mods.add(k.newInstance(args));
                return;
            }
        } catch (InvocationTargetException e) {
            // The first mod whose constructor throws stops the whole start here; NeoForge records
            // such failures and reports the errors of all mods together.
            throw new IllegalStateException("Mod " + c.getName() + " failed to construct", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("Mod " + c.getName() + " has no constructor the loader can call");
    }

    @SuppressWarnings("unchecked")
    private void subscribe(Class<?> c) {
        List<String> buses = new ArrayList<>();
        for (Method m : c.getDeclaredMethods()) {
            SubscribeEvent se = m.getAnnotation(SubscribeEvent.class);
            if (se == null) continue;
            if (!Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                throw new IllegalArgumentException("@SubscribeEvent method must be static with one event parameter: " + m);
            Class<Event> type = (Class<Event>) m.getParameterTypes()[0];
            boolean mod = IModBusEvent.class.isAssignableFrom(type);
            m.setAccessible(true);
            (mod ? modBus : gameBus).addListener(se.priority(), se.receiveCanceled(), type, e -> invoke(m, e));
            String bus = mod ? "mod" : "game";
            if (!buses.contains(bus)) buses.add(bus);
        }
        subscribers.put(c, buses);
    }

    private static void invoke(Method m, Event e) {
        try {
            m.invoke(null, e);
        } catch (InvocationTargetException ex) {
            if (ex.getCause() instanceof RuntimeException r) throw r;
            if (ex.getCause() instanceof Error err) throw err;
            throw new IllegalStateException(ex.getCause());
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** The classes of every mod on the class path (nested ones too, as the loader's scan): those beside a META-INF/neoforge.mods.toml, less the host's own packages. */
    private static List<Class<?>> modClasses() {
        List<Class<?>> out = new ArrayList<>();
        ClassLoader cl = Launcher.class.getClassLoader();
        try {
            for (URL url : Collections.list(cl.getResources("META-INF/neoforge.mods.toml"))) {
                // Only mods found as plain directories are walked, so a mod packed in a jar is
                // never found, whereas the NeoForge loader reads mods from jar files.
                if (!"file".equals(url.getProtocol())) continue;
                Path root = Path.of(url.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                        String rel = root.relativize(p).toString().replace('\\', '/');
                        if (HOST_PACKAGES.stream().anyMatch(rel::startsWith) || rel.matches(".*\\$\\d.*")) continue; // nested classes count, anonymous ones can't be subscribers
                        out.add(Class.forName(rel.substring(0, rel.length() - 6).replace('/', '.'), false, cl));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** What the mods registered, one registry or bus a line. */
    public String summary() {
        StringBuilder s = new StringBuilder("[stand-in host] dist ").append(dist).append('\n');
        if (mods.isEmpty()) return s.append("  found no @Mod class to start\n").toString();
        List<String> ids = containers.stream().map(ModContainer::getModId).toList();
        s.append("  mods: ").append(String.join(", ", ids)).append('\n');
        for (Registry<?> r : BuiltInRegistries.REGISTRIES) {
            long n = r.keySet().stream().map(Identifier::getNamespace).filter(ids::contains).count();
            if (n > 0) s.append(String.format("  %-28s %d%n", r.key().identifier().getPath(), n));
        }
        for (ModContainer c : containers)
            for (ModConfig cfg : c.getConfigs()) s.append("  config ").append(cfg.getType()).append(' ').append(cfg.getFileName()).append('\n');
        s.append(String.format("  %-28s %d%n", "payloads", NetworkRegistry.ids().stream().map(Identifier::getNamespace).filter(ids::contains).count()));
        s.append(String.format("  %-28s %s%n", "commands", commands.getDispatcher().getRoot().getChildren().stream().map(n -> n.getName()).sorted().toList()));
        if (dist == Dist.CLIENT) {
            s.append(String.format("  %-28s %d%n", "screens", MenuScreens.count()));
            s.append(String.format("  %-28s %d%n", "entity renderers", EntityRenderers.providers().size()));
            s.append(String.format("  %-28s %d%n", "block entity renderers", BlockEntityRenderers.providers().size()));
            s.append(String.format("  %-28s %d%n", "layer definitions", LayerDefinitions.count()));
            s.append(String.format("  %-28s %d%n", "key mappings", Minecraft.getInstance().options.keyMappings.size() - 5)); // less the vanilla five
            s.append(jei.summary());
        }
        subscribers.forEach((c, buses) -> s.append("  subscriber ").append(c.getName()).append(" -> ").append(String.join(", ", buses)).append(" bus\n"));
        return s.toString();
    }

}
