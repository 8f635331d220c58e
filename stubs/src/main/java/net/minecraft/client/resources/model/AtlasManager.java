// Stand-in for Minecraft's AtlasManager: the texture atlases by location, resolving sprite ids to sprites.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.resources.Identifier;

public class AtlasManager {
    private final Map<Identifier, TextureAtlas> atlases = new HashMap<>();

    public TextureAtlas getAtlasOrThrow(Identifier location) {
        // An unknown location gets a new empty atlas in this stub, unlike Minecraft, which throws.
        return atlases.computeIfAbsent(location, TextureAtlas::new);
    }

    public TextureAtlasSprite get(SpriteId id) {
        return getAtlasOrThrow(id.atlasLocation()).getSprite(id.texture());
    }
}
