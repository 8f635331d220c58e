// Stand-in for Minecraft's TextureAtlas: an atlas of sprites; each requested sprite gets a fixed 16x16 cell in a 1024 px grid.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureAtlas extends AbstractTexture {
    public static final Identifier LOCATION_BLOCKS = Identifier.withDefaultNamespace("textures/atlas/blocks.png");
    public static final Identifier LOCATION_ITEMS = Identifier.withDefaultNamespace("textures/atlas/items.png");
    public static final Identifier LOCATION_PARTICLES = Identifier.withDefaultNamespace("textures/atlas/particles.png");
    private static final int SIZE = 1024;
    private static final int CELL = 16;

    private final Identifier location;
    private final Map<Identifier, TextureAtlasSprite> sprites = new LinkedHashMap<>();

    public TextureAtlas(Identifier location) {
        this.location = location;
    }

    public Identifier location() {
        return location;
    }

    public TextureAtlasSprite getSprite(Identifier name) {
        // Unlike Minecraft, where an unknown name gives the missing sprite, any new name here
        // takes the next free 16x16 cell, 64 per row: the 65th name gets u 0 to 1/64, v 1/64 to
        // 2/64.
        return sprites.computeIfAbsent(name, n -> {
            int i = sprites.size(), perRow = SIZE / CELL;
            int x = i % perRow * CELL, y = i / perRow * CELL;
            return new TextureAtlasSprite(location, n, x / (float) SIZE, (x + CELL) / (float) SIZE,
                    y / (float) SIZE, (y + CELL) / (float) SIZE);
        });
    }
}
