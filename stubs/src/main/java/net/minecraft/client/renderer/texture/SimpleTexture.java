// Stand-in for Minecraft's SimpleTexture: a texture loaded from one resource location (nothing is decoded here).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public class SimpleTexture extends AbstractTexture {
    private final Identifier location;

    public SimpleTexture(Identifier location) {
        this.location = location;
    }

    public Identifier location() {
        return location;
    }
}
