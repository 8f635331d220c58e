package br.com.calvovik.wyrm.client;

import br.com.calvovik.oppressor.client.ObjMesh;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Consumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.special.NoDataSpecialModelRenderer;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Generic OBJ tool: renders an .obj mesh with its texture as a SPECIAL item
 * renderer. The mesh is CENTERED at its bounding-box midpoint, so "giro"
 * (rotate) and "escala" (scale) act on the center. All transform parameters
 * come from the item JSON (rotation, pivot, roll, scale, yaw).
 */
public record RenderizadorFerramenta(Identifier malha, Identifier textura, float giro, float ancora, float rolagem, float escala, float virada)
    implements SpecialModelRenderer.Unbaked<Void> {

    public static final MapCodec<RenderizadorFerramenta> CODEC = RecordCodecBuilder.mapCodec(inst -> inst.group(
        Identifier.CODEC.fieldOf("malha").forGetter(RenderizadorFerramenta::malha),
        Identifier.CODEC.fieldOf("textura").forGetter(RenderizadorFerramenta::textura),
        Codec.FLOAT.optionalFieldOf("giro", 45.0F).forGetter(RenderizadorFerramenta::giro),
        Codec.FLOAT.optionalFieldOf("ancora", 0.0F).forGetter(RenderizadorFerramenta::ancora),
        Codec.FLOAT.optionalFieldOf("rolagem", 0.0F).forGetter(RenderizadorFerramenta::rolagem),
        Codec.FLOAT.optionalFieldOf("escala", 0.7F).forGetter(RenderizadorFerramenta::escala),
        Codec.FLOAT.optionalFieldOf("virada", 0.0F).forGetter(RenderizadorFerramenta::virada)
    ).apply(inst, RenderizadorFerramenta::new));

    @Override
    public MapCodec<? extends SpecialModelRenderer.Unbaked<Void>> type() {
        return CODEC;
    }

    @Override
    public SpecialModelRenderer<Void> bake(SpecialModelRenderer.BakingContext contexto) {
        return new Assado(this.malha, this.textura, this.giro, this.ancora, this.rolagem, this.escala, this.virada);
    }

    private static final class Assado implements NoDataSpecialModelRenderer {
        private final Identifier malha, textura;
        private final float giro, ancora, rolagem, escala, virada;
        private ObjMesh carregada;
        private final org.joml.Vector3f centro = new org.joml.Vector3f();

        Assado(Identifier malha, Identifier textura, float giro, float ancora, float rolagem, float escala, float virada) {
            this.malha = malha;
            this.textura = textura;
            this.giro = giro;
            this.ancora = ancora;
            this.rolagem = rolagem;
            this.escala = escala;
            this.virada = virada;
        }

        /** Loaded on first use and cached, with its center computed (and turned by the optional local yaw). */
        private ObjMesh malha() {
            if (this.carregada == null) {
                this.carregada = ObjMesh.load(this.malha);
                float[] lim = this.carregada.limites();
                // Bounding-box midpoint — all transforms pivot on this
                this.centro.set((lim[0] + lim[3]) / 2.0F, (lim[1] + lim[4]) / 2.0F, (lim[2] + lim[5]) / 2.0F);
                // The local yaw also turns the center
                if (this.virada != 0.0F) {
                    new org.joml.Quaternionf().rotateY(this.virada * Mth.DEG_TO_RAD).transform(this.centro);
                }
            }
            return this.carregada;
        }

        @Override
        public void submit(PoseStack pilha, SubmitNodeCollector coletor, int luz, int overlay, boolean brilho, int cor) {
            ObjMesh m = this.malha();
            if (m.triangleCount() == 0) {
                return; // empty OBJ: renders nothing
            }
            pilha.pushPose();
            pilha.translate(0.5, 0.5, 0.5);
            pilha.mulPose(Axis.ZP.rotationDegrees(this.giro));
            pilha.mulPose(Axis.XP.rotationDegrees(-90.0F));
            pilha.mulPose(Axis.ZP.rotationDegrees(this.rolagem));
            pilha.scale(this.escala, this.escala, this.escala);
            // Subtract the CENTER so the model rotates and scales around it; "ancora" shifts it along Z
            pilha.translate(-this.centro.x, -this.centro.y, -this.centro.z + this.ancora);
            if (this.virada != 0.0F) {
                pilha.mulPose(Axis.YP.rotationDegrees(this.virada));
            }
            coletor.submitCustomGeometry(pilha, RenderTypes.entityCutout(this.textura), (pose, vc) ->
                m.render(pose, vc, luz, overlay, -1)
            );
            pilha.popPose();
        }

        @Override
        public void getExtents(Consumer<Vector3fc> saida) {
            // The eight bound corners, passed through the same transforms used in submit
            float[] lim = this.malha().limites();
            Matrix4f mat = new Matrix4f().translate(0.5F, 0.5F, 0.5F)
                .rotateZ(this.giro * Mth.DEG_TO_RAD)
                .rotateX(-90.0F * Mth.DEG_TO_RAD)
                .rotateZ(this.rolagem * Mth.DEG_TO_RAD)
                .scale(this.escala)
                .translate(-this.centro.x, -this.centro.y, -this.centro.z + this.ancora);
            if (this.virada != 0.0F) {
                mat.rotateY(this.virada * Mth.DEG_TO_RAD);
            }
            for (int i = 0; i < 8; i++) {
                saida.accept(mat.transformPosition(new Vector3f(lim[(i & 1) == 0 ? 0 : 3], lim[(i & 2) == 0 ? 1 : 4], lim[(i & 4) == 0 ? 2 : 5])));
            }
        }
    }
}
