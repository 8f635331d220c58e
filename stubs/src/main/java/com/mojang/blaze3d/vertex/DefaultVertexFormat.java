// Stand-in for Mojang's DefaultVertexFormat: the standard vertex formats with their byte sizes.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    // position 12 + uv 8 + colour 4
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat("POSITION_TEX_COLOR", 24);
    // position 12 + colour 4
    public static final VertexFormat POSITION_COLOR = new VertexFormat("POSITION_COLOR", 16);

    private DefaultVertexFormat() {
    }
}
