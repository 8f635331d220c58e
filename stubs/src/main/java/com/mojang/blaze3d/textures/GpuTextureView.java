// Stand-in for Mojang's GpuTextureView: a view of a GPU texture; an inert handle.
package com.mojang.blaze3d.textures;

public class GpuTextureView {
}
