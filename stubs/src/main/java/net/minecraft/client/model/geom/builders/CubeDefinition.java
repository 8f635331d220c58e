// Stand-in for Minecraft's CubeDefinition: one box of a part: origin, size, growth, texture offset, mirror and visible faces.
package net.minecraft.client.model.geom.builders;

import java.util.Set;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.Direction;

public record CubeDefinition(float x, float y, float z, float width, float height, float depth, CubeDeformation grow,
                             int texU, int texV, boolean mirror, Set<Direction> faces) {
    public ModelPart.Cube bake() {
        return new ModelPart.Cube(texU, texV, x, y, z, width, height, depth, grow.growX(), grow.growY(), grow.growZ(), mirror, faces);
    }
}
