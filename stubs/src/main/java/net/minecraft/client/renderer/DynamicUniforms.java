// Stand-in for Minecraft's DynamicUniforms: writes per-draw transforms into a uniform buffer slice.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;

import org.joml.Matrix4fc;
import org.joml.Vector3fc;
import org.joml.Vector4fc;

public class DynamicUniforms {
    // model-view 64 + colour 16 + offset 16 + texture matrix 64 bytes
    private static final int TRANSFORM_SIZE = 160;

    public GpuBufferSlice writeTransform(Matrix4fc modelView, Vector4fc color, Vector3fc offset, Matrix4fc texture) {
        return new GpuBuffer(128, TRANSFORM_SIZE).slice(0, TRANSFORM_SIZE);
    }
}
