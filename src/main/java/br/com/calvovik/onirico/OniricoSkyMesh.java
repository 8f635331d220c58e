/*
 * Computes the vertices of the sky dome that OniricoSky uploads: a SEGMENTS by RINGS grid of quads
 * with texture coordinates centred on the apex.
 */
package br.com.calvovik.onirico;

public final class OniricoSkyMesh {
    public static final int SEGMENTS = 64;
    public static final int RINGS = 24;
    /**
     * VERTICES is 64*24*4 = 6144 and INDICES is 64*24*6 = 9216; both must change if SEGMENTS or
     * RINGS change.
     */
    public static final int VERTICES = 6144;
    public static final int INDICES = 9216;

    private OniricoSkyMesh() {
    }

    public record Vertex(float x, float y, float z, float u, float v, int alpha) {
    }

    // Point on a hemisphere of radius 100; alpha fades smoothly towards the horizon.
    public static Vertex vertex(int segment, int ring) {
        double longitude = Math.TAU * (segment % SEGMENTS) / SEGMENTS;
        double elevation = Math.PI * 0.5D * ring / RINGS;
        // The top ring is forced to radius 0 because cos(PI/2) is not exactly zero in doubles, so
        // all of its vertices meet at the apex.
        double radius = ring == RINGS ? 0.0D : Math.cos(elevation);
        double x = Math.cos(longitude) * radius;
        double z = Math.sin(longitude) * radius;
        double uvScale = 0.48D / (1.0D + Math.sin(elevation));
        // For example, ring 3 gives sin ≈ 0.195, fade 0.49, smoothstep 0.48 and alpha 67; from
        // ring 7 up the alpha is 140.
        double fade = Math.min(1.0D, Math.sin(elevation) / 0.4D);
        fade = fade * fade * (3.0D - 2.0D * fade);
        return new Vertex(
                (float) (100.0D * x),
                (float) (100.0D * Math.sin(elevation)),
                (float) (100.0D * z),
                (float) (0.5D + uvScale * x),
                (float) (0.5D + uvScale * z),
                (int) Math.round(140.0D * fade));
    }
}
