// Stand-in for Minecraft's LayerDefinitions: the layer definitions of the vanilla models the mod uses, plus those mods register.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.monster.dragon.EnderDragonModel;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;

public final class LayerDefinitions {
    private static final Map<ModelLayerLocation, Supplier<LayerDefinition>> REGISTERED = new LinkedHashMap<>();

    private LayerDefinitions() {
    }

    public static int count() { return REGISTERED.size(); }

    public static void register(ModelLayerLocation layer, Supplier<LayerDefinition> definition) {
        if (REGISTERED.putIfAbsent(layer, definition) != null) throw new IllegalArgumentException("Duplicate layer definition " + layer);
    }

    /**
     * Builds only three vanilla layers, unlike Minecraft, which builds all of them; registered
     * entries go in last, so one with a vanilla name replaces it.
     */
    public static Map<ModelLayerLocation, LayerDefinition> createRoots() {
        Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();
        roots.put(ModelLayers.ENDER_DRAGON, EnderDragonModel.createBodyLayer());
        roots.put(ModelLayers.PLAYER, LayerDefinition.create(PlayerModel.createMesh(CubeDeformation.NONE, false), 64, 64));
        roots.put(ModelLayers.PLAYER_SLIM, LayerDefinition.create(PlayerModel.createMesh(CubeDeformation.NONE, true), 64, 64));
        REGISTERED.forEach((k, v) -> roots.put(k, v.get()));
        return roots;
    }
}
