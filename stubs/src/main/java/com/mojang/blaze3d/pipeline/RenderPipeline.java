// Stand-in for Mojang's RenderPipeline: a named shader pipeline.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
