// Stand-in for Minecraft's ModelLayers: names of vanilla model layers.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

/**
 * Only three of Minecraft's vanilla layer names exist here.
 */
public final class ModelLayers {
    public static final ModelLayerLocation ENDER_DRAGON = main("ender_dragon");
    public static final ModelLayerLocation PLAYER = main("player");
    public static final ModelLayerLocation PLAYER_SLIM = main("player_slim");

    private ModelLayers() {
    }

    private static ModelLayerLocation main(String name) {
        return new ModelLayerLocation(Identifier.withDefaultNamespace(name), "main");
    }
}
