// Stand-in for Minecraft's TextureManager: textures by location, created on first request.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> textures = new HashMap<>();

    public AbstractTexture getTexture(Identifier location) {
        return textures.computeIfAbsent(location, SimpleTexture::new);
    }

    public void register(Identifier location, AbstractTexture texture) {
        textures.put(location, texture);
    }
}
