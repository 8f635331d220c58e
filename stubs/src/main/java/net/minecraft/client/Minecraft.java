// Stand-in for Minecraft's Minecraft: the client singleton holding player, level, screen, options, connection and the client managers.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.AtlasManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;

    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public MultiPlayerGameMode gameMode;
    public HitResult hitResult;
    public final ParticleEngine particleEngine = new ParticleEngine();

    private final Window window = new Window();
    private final DeltaTracker deltaTracker = new DeltaTracker();
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final AtlasManager atlasManager = new AtlasManager();
    private final ModelManager modelManager = new ModelManager();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final RenderTarget mainRenderTarget = new RenderTarget();
    /** Resources come from the classpath's assets/ folders, where the mod's own resources are. */
    private final ResourceManager resourceManager = location -> {
        String path = "assets/" + location.getNamespace() + "/" + location.getPath();
        if (Minecraft.class.getClassLoader().getResource(path) == null) return Optional.empty();
        return Optional.of(new Resource(location.getNamespace(), () -> {
            InputStream in = Minecraft.class.getClassLoader().getResourceAsStream(path);
            if (in == null) throw new java.io.FileNotFoundException(path);
            return in;
        }));
    };
    private final BlockColors blockColors = new BlockColors();
    private final Map<Identifier, ResourceManagerReloadListener> reloadListeners = new LinkedHashMap<>();
    private ClientPacketListener connection;

    public static Minecraft getInstance() {
        // The client is created on the first call here, while the game creates it once at startup
        // and getInstance only returns it.
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /**
     * Joins as the given server-side player: payloads and container clicks go to it from now on. On joining, the server
     * syncs its data pack to the player as at login: the recipe types picked in OnDatapackSyncEvent reach this client,
     * which fires RecipesReceivedEvent with them.
     */
    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
        this.gameMode = connection == null ? null : new MultiPlayerGameMode(connection);
        if (connection != null && connection.serverPlayer() instanceof net.minecraft.server.level.ServerPlayer sp) {
            var sync = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.OnDatapackSyncEvent(sp));
            var all = sp.getServer().getRecipeManager().recipeMap().values();
            NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.RecipesReceivedEvent(net.minecraft.world.item.crafting.RecipeMap.create(
                    all.stream().filter(h -> sync.getRecipeTypesToSync().contains(h.value().getType())).toList())));
        }
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /**
     * A null screen only closes the current one here, while the game's setScreen opens the title
     * screen instead when no level is loaded, or the death screen when the player is dead.
     */
    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public boolean isPaused() {
        // Here the game counts as paused whenever the open screen pauses it, while the game also
        // requires a single-player world that is not opened to LAN.
        return screen != null && screen.isPauseScreen();
    }

    /** One client tick: the pre event, the open screen, sounds, then the post event. */
    public void tick() {
        // Only the screen, sounds and particles tick between the two events here, while the game's
        // tick also advances the level, the player and the renderers.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen != null) screen.tick();
        soundManager.tick(isPaused());
        if (!isPaused()) particleEngine.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public Window getWindow() {
        return window;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public AtlasManager getAtlasManager() {
        return atlasManager;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public ItemModelResolver getItemModelResolver() {
        return itemModelResolver;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public BlockColors getBlockColors() {
        return blockColors;
    }

    public void addReloadListener(Identifier id, ResourceManagerReloadListener listener) {
        if (reloadListeners.putIfAbsent(id, listener) != null) throw new IllegalStateException("Reload listener " + id + " added twice");
    }

    /** Reloads client resources: rebuilds the renderers, then runs every reload listener in the order added. */
    public void reloadResourcePacks() {
        // Here the reload runs at once and returns nothing, while the game's reloadResourcePacks
        // reloads asynchronously and returns a CompletableFuture.
        entityRenderDispatcher.reload();
        blockEntityRenderDispatcher.reload();
        for (ResourceManagerReloadListener l : reloadListeners.values()) l.onResourceManagerReload(resourceManager);
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }
}
