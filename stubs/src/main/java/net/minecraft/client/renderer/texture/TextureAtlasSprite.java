// Stand-in for Minecraft's TextureAtlasSprite: a sprite's place in its atlas, mapping 0..1 local UVs into the atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public class TextureAtlasSprite {
    private final Identifier atlasLocation;
    private final Identifier name;
    private final float u0, u1, v0, v1;

    /**
     * Takes the UV bounds ready-made, whereas Minecraft's sprite works them out from its pixel
     * position and the atlas size.
     */
    public TextureAtlasSprite(Identifier atlasLocation, Identifier name, float u0, float u1, float v0, float v1) {
        this.atlasLocation = atlasLocation;
        this.name = name;
        this.u0 = u0;
        this.u1 = u1;
        this.v0 = v0;
        this.v1 = v1;
    }

    public Identifier atlasLocation() {
        return atlasLocation;
    }

    public Identifier name() {
        return name;
    }

    public float getU(float local) {
        return u0 + (u1 - u0) * local;
    }

    public float getV(float local) {
        return v0 + (v1 - v0) * local;
    }

    public float getU0() { return u0; }
    public float getU1() { return u1; }
    public float getV0() { return v0; }
    public float getV1() { return v1; }
}
