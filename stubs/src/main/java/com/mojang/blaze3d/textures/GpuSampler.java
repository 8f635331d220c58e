// Stand-in for Mojang's GpuSampler: a texture sampler; an inert handle.
package com.mojang.blaze3d.textures;

public class GpuSampler {
}
