/*
 * Renders a void-crystal OBJ mesh as a special item model whose size comes from a single JSON
 * float. The unbaked record only parses that float and hands it to the baked renderer. On the
 * first submit, the baked renderer loads the mesh and caches its bounding-box center and scale.
 * Every draw then places the mesh, tilted, at the block center.
 */
package br.com.calvovik.wyrm.client;

import br.com.calvovik.oppressor.client.ObjMesh;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.Consumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.special.NoDataSpecialModelRenderer;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.resources.Identifier;

import org.joml.Vector3f;

/**
 * Void crystal: an OBJ mesh centered on its bounding box, scaled from the
 * model's Y extent to fit the block and tilted inside it.
 */
public record RenderizadorCristalVoid(float tamanho) implements SpecialModelRenderer.Unbaked<Void> {

    /**
     * The "tamanho" field is required and multiplies the fitted height, so 1.0 makes the mesh 0.95
     * of a block tall and 2.0 makes it 1.9.
     */
    public static final MapCodec<RenderizadorCristalVoid> CODEC =
        Codec.FLOAT.fieldOf("tamanho").xmap(RenderizadorCristalVoid::new, RenderizadorCristalVoid::tamanho);

    private static final Identifier MESH = Identifier.fromNamespaceAndPath("calvovik", "models/wyrm/void_shard.obj");
    private static final Identifier TEX = Identifier.fromNamespaceAndPath("calvovik", "textures/models/wyrm/void_crystal.png");

    @Override
    public MapCodec<? extends SpecialModelRenderer.Unbaked<Void>> type() {
        return CODEC;
    }

    @Override
    public SpecialModelRenderer<Void> bake(SpecialModelRenderer.BakingContext contexto) {
        return new Baked(this.tamanho);
    }

    private static final class Baked implements NoDataSpecialModelRenderer {
        private final float size;
        /**
         * Stays null until the first submit; scale and the cx, cy, cz center fields are only
         * meaningful after that load.
         */
        private ObjMesh mesh;
        private float scale, cx, cy, cz;

        Baked(float size) {
            this.size = size;
        }

        @Override
        public void submit(PoseStack pose, SubmitNodeCollector coll, int light, int overlay, boolean glint, int color) {
            // Example: for a mesh 2.0 units tall with tamanho 1, scale becomes 0.95 / 2.0 = 0.475.
            // The 0.001 floor keeps a flat mesh from dividing by zero.
            if (this.mesh == null) {
                this.mesh = ObjMesh.load(MESH);
                // Bounds are read as min x, y, z at indices 0..2 and max at 3..5, so each center
                // is their midpoint.
                float[] b = this.mesh.limites();
                this.cx = (b[0] + b[3]) * 0.5F;
                this.cy = (b[1] + b[4]) * 0.5F;
                this.cz = (b[2] + b[5]) * 0.5F;
                // Model height becomes 0.95 of a block, times tamanho
                this.scale = (0.95F * this.size) / Math.max(0.001F, b[4] - b[1]);
            }
            pose.pushPose();
            // The mesh goes through these steps in reverse order: it is shifted so its center sits
            // at the origin, scaled, turned 30 degrees about Y, tilted -22.5 degrees about Z, then
            // moved to the block center.
            pose.translate(0.5, 0.5, 0.5);
            pose.mulPose(Axis.ZP.rotationDegrees(-22.5F));
            pose.mulPose(Axis.YP.rotationDegrees(30.0F));
            pose.scale(scale, scale, scale);
            pose.translate(-this.cx, -this.cy, -this.cz); // model centered on the origin
            // Color is passed as -1 instead of the incoming color, and glint is not used.
            coll.submitCustomGeometry(pose, RenderTypes.entityCutout(TEX), (p, vc) ->
                this.mesh.render(p, vc, light, overlay, -1));
            pose.popPose();
        }

        @Override
        public void getExtents(Consumer<org.joml.Vector3fc> out) {
            // Reports the fixed unit block rather than the bounds of the tilted mesh.
            out.accept(new Vector3f(0F, 0F, 0F));
            out.accept(new Vector3f(1F, 1F, 1F));
        }
    }
}
