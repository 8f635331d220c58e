/*
 * Draws a particle-generator block from a snapshot of its block entity. extractRenderState copies
 * the entity's flags, its beam parameters, the offset to any stabilised core, and particle
 * positions into an Estado, interpolating positions by the partial tick. submit then draws a cubic
 * frame of corner cubes and edge bars. Depending on the flags it adds a stabiliser effect, a
 * rotating beam with an optional spinning sphere, and camera-facing particle sprites. All custom
 * geometry goes through the shared quad and vertice helpers, which push transformed vertices into
 * the collector's buffer.
 */
package br.com.calvovik.wyrm.client;

import br.com.calvovik.oppressor.client.ObjMesh;
import br.com.calvovik.wyrm.GeradorParametros;
import br.com.calvovik.wyrm.blockentity.GeradorParticulasBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Each frame, createRenderState supplies an Estado, extractRenderState fills it from the entity,
 * and submit reads only that Estado. Nothing in submit touches the entity itself.
 */
public final class GeradorParticulasRenderer
        implements BlockEntityRenderer<GeradorParticulasBlockEntity, GeradorParticulasRenderer.Estado> {
    /**
     * Builds every texture and model identifier under the "calvovik" namespace.
     */
    private static Identifier id(String caminho) {
        return Identifier.fromNamespaceAndPath("calvovik", caminho);
    }

    /**
     * Package-visible so desenhaEstrutura's callers can bind the same frame sheet; the frame
     * texture columns are chosen by U offsets into this sheet.
     */
    static final Identifier FOLHA = id("textures/models/wyrm/gerador_particulas.png");
    private static final Identifier PARTICULAS = id("textures/particle/cristais_energia.png");
    private static final Identifier FEIXE = id("textures/models/wyrm/feixe_estabilizador.png");
    private static final Identifier ESFERA =
            id("textures/models/wyrm/esfera_estabilizador.png");
    private static final Identifier MALHA = id("models/wyrm/esfera_estabilizador.obj");
    /**
     * Loaded lazily the first time a visible core is drawn, then reused by this renderer instance
     * for every later frame.
     */
    private ObjMesh esfera;
    private final WyrmStabilizerRenderer efeitosEstabilizador;

    /**
     * One billboard to draw, with its position relative to the block's minimum corner. cor is
     * packed ARGB, and tipo picks one of eight texture columns, starting at 1.
     */
    private record Sprite(double x, double y, double z, float escala, int cor, int tipo) {
    }

    /**
     * Per-frame snapshot read by submit. The dx/dy/dz fields hold the core's offset from this
     * block in blocks, and sprites is an immutable list rebuilt on every extraction.
     */
    public static final class Estado extends BlockEntityRenderState {
        boolean invertido;
        boolean feixeAtivo;
        boolean nucleoVisivel;
        boolean modoEstabilizador;
        double dx;
        double dy;
        double dz;
        double comprimento;
        double largura;
        double pitch;
        double yaw;
        double rotacao;
        int corFeixe;
        float tempo;
        Vec3 cameraRelativa = Vec3.ZERO;
        List<Sprite> sprites = List.of();

        /**
         * Returns a state with only stabiliser mode and the core offset set. Every other field
         * keeps its default, so the beam, core and sprites stay off.
         */
        public static Estado estabilizando(int dx, int dy, int dz) {
            Estado estado = new Estado();
            estado.modoEstabilizador = true; estado.dx = dx; estado.dy = dy; estado.dz = dz; return estado;
        }
    }

    public GeradorParticulasRenderer(BlockEntityRendererProvider.Context contexto) {
        efeitosEstabilizador = new WyrmStabilizerRenderer(contexto);
    }

    @Override
    public Estado createRenderState() {
        return new Estado();
    }

    @Override
    public void extractRenderState(
            GeradorParticulasBlockEntity entidade,
            Estado estado,
            float progresso,
            Vec3 cameraPos,
            ModelFeatureRenderer.@Nullable CrumblingOverlay quebra) {
        BlockEntityRenderState.extractBase(entidade, estado, quebra);
        estado.invertido = entidade.invertido();
        estado.modoEstabilizador = entidade.modoEstabilizador();
        BlockPos nucleo = entidade.nucleoEstabilizado();
        // The core offset is a whole-block difference. When the entity has no stabilised core, all
        // three components fall back to 0.
        estado.dx = nucleo == null ? 0.0 : nucleo.getX() - entidade.getBlockPos().getX();
        estado.dy = nucleo == null ? 0.0 : nucleo.getY() - entidade.getBlockPos().getY();
        estado.dz = nucleo == null ? 0.0 : nucleo.getZ() - entidade.getBlockPos().getZ();
        estado.feixeAtivo = entidade.feixeAtivo();
        estado.nucleoVisivel = entidade.desenhaNucleo();
        estado.comprimento = entidade.valor(GeradorParametros.BEAM_LENGTH);
        estado.largura = entidade.valor(GeradorParametros.BEAM_SCALE);
        estado.pitch = entidade.valor(GeradorParametros.BEAM_PITCH);
        estado.yaw = entidade.valor(GeradorParametros.BEAM_YAW);
        estado.rotacao = entidade.valor(GeradorParametros.BEAM_ROTATION);
        // The alpha byte is forced to opaque and the channel values are truncated to int before
        // shifting. For example, red 255, green 128 and blue 0 give 0xFFFF8000.
        estado.corFeixe = 0xff000000
                | ((int) entidade.valor(GeradorParametros.BEAM_RED)) << 16
                | ((int) entidade.valor(GeradorParametros.BEAM_GREEN)) << 8
                | (int) entidade.valor(GeradorParametros.BEAM_BLUE);
        // Game ticks plus the partial tick give a smooth clock for the animations. It stays at
        // just the partial tick while the entity has no level.
        estado.tempo = (entidade.getLevel() == null ? 0L : entidade.getLevel().getGameTime()) + progresso;
        // Offset from the block's centre to the camera. desenhaParticulas turns it into the
        // billboard orientation.
        estado.cameraRelativa = cameraPos.subtract(Vec3.atCenterOf(entidade.getBlockPos()));
        ArrayList<Sprite> sprites = new ArrayList<>();
        for (GeradorParticulasBlockEntity.Particula particula : entidade.particulas()) {
            // Converts the 0..1 float alpha to a byte clamped to 0..255. For example, 0.5 gives
            // 127 and 1.2 gives 255.
            int alfa = Math.max(0, Math.min(255, (int) (particula.alpha * 255.0F)));
            int cor = (alfa << 24) | (particula.vermelho << 16)
                    | (particula.verde << 8) | particula.azul;
            // The position is interpolated from the previous tick (px) to the current one (x) by
            // progresso, then made block-relative. With px 10, x 12 and progresso 0.25 the result
            // is 10.5 in world space.
            sprites.add(new Sprite(
                    particula.px + (particula.x - particula.px) * progresso - entidade.getBlockPos().getX(),
                    particula.py + (particula.y - particula.py) * progresso - entidade.getBlockPos().getY(),
                    particula.pz + (particula.z - particula.pz) * progresso - entidade.getBlockPos().getZ(),
                    particula.escala, cor, particula.tipo));
        }
        for (GeradorParticulasBlockEntity.ParticulaFeixe particula : entidade.particulasFeixe()) {
            // The head of each beam particle is drawn as a full-size, opaque white sprite in
            // texture column 1.
            sprites.add(new Sprite(particula.px + (particula.x - particula.px) * progresso - entidade.getBlockPos().getX(), particula.py + (particula.y - particula.py) * progresso - entidade.getBlockPos().getY(), particula.pz + (particula.z - particula.pz) * progresso - entidade.getBlockPos().getZ(), 1.0F, -1, 1));
            // Trail points are emitted only up to the particle's age, so a young particle shows a
            // shorter trail that grows as idade rises.
            for (int i = 0; i < particula.tx.length && i <= particula.idade; i++) {
                // The fade runs linearly from 1 at the first trail point to 0 at the last. With
                // five points, index 2 gets alpha 0.5.
                float alpha = 1.0F - i / (float) (particula.tx.length - 1);
                int valor = Math.max(0, Math.min(255, (int) (alpha * 255.0F)));
                // The fading byte goes into both the alpha and two of the colour channels, while
                // the third stays at 255. Mirrored particles keep green full and fade red and
                // blue; the others keep red full. For example, valor 128 on a mirrored particle
                // gives 0x8080FF80.
                sprites.add(new Sprite(particula.tx[i] - entidade.getBlockPos().getX(), particula.ty[i] - entidade.getBlockPos().getY(), particula.tz[i] - entidade.getBlockPos().getZ(), alpha, (valor << 24) | (particula.espelho ? (valor << 16) | 0xff00 | valor : 0xff0000 | (valor << 8) | valor), 1));
            }
        }
        // Freezing the list keeps the snapshot unchanged while the deferred geometry lambdas read
        // it later.
        estado.sprites = List.copyOf(sprites);
    }

    @Override
    public void submit(Estado estado, PoseStack pose, SubmitNodeCollector coleta, CameraRenderState camera) {
        // The frame is always drawn. The invertido flag is passed as the "energised" choice, which
        // selects the texture column unless stabiliser mode overrides it.
        coleta.submitCustomGeometry(
                pose,
                RenderTypes.entityCutout(FOLHA),
                (matriz, buffer) -> desenhaEstrutura(
                        matriz,
                        buffer,
                        estado.invertido,
                        estado.modoEstabilizador,
                        estado.lightCoords));
        if (estado.modoEstabilizador) {
            // The stabiliser effect gets its own state object, and only the core offset and the
            // clock are copied across.
            WyrmStabilizerRenderState efeito = new WyrmStabilizerRenderState();
            efeito.dx = estado.dx; efeito.dy = estado.dy; efeito.dz = estado.dz;
            efeito.tempo = estado.tempo;
            efeitosEstabilizador.submit(efeito, pose, coleta, camera);
        }
        if (estado.feixeAtivo) {
            desenhaFeixe(estado, pose, coleta);
        }
        // An empty list skips submitting the particle geometry batch altogether.
        if (!estado.sprites.isEmpty()) {
            desenhaParticulas(estado, pose, coleta);
        }
    }

    /**
     * Draws the frame without the stabiliser texture column.
     */
    static void desenhaEstrutura(PoseStack.Pose matriz, VertexConsumer buffer, boolean energizado, int luz) {
        desenhaEstrutura(matriz, buffer, energizado, false, luz);
    }

    static void desenhaEstrutura(
            PoseStack.Pose matriz,
            VertexConsumer buffer,
            boolean energizado,
            boolean estabilizador,
            int luz) {

        // The U start picks one texture column for every corner cube: stabiliser first, then
        // energised, otherwise the base column. Each column is 0.09375 wide.
        float ux = estabilizador ? 0.6875F : energizado ? 0.59375F : 0.5F;
        // Builds eight 0.2-unit cubes, one at each corner of the unit block, starting at 0 or 0.8
        // on each axis.
        for (int x = 0; x < 2; x++) {
            for (int y = 0; y < 2; y++) {
                for (int z = 0; z < 2; z++) {
                    float x0 = x == 0 ? 0.0F : 0.8F;
                    float y0 = y == 0 ? 0.0F : 0.8F;
                    float z0 = z == 0 ? 0.0F : 0.8F;
                    caixa(
                            matriz,
                            buffer,
                            x0,
                            y0,
                            z0,
                            x0 + 0.2F,
                            y0 + 0.2F,
                            z0 + 0.2F,
                            ux,
                            0.0F,
                            ux + 0.09375F,
                            0.09375F,
                            luz);
                }
            }
        }

        // Adds twelve 0.1-thick bars that run from 0.1 to 0.9 along one axis. They sit at 0.05 or
        // 0.85 on the other two axes, which centres them inside the corner cubes. Each pass of the
        // inner loop emits one bar along X, one along Y and one along Z.
        for (int a = 0; a < 2; a++) {
            for (int b = 0; b < 2; b++) {
                float x = a == 0 ? 0.05F : 0.85F;
                float y = b == 0 ? 0.05F : 0.85F;
                caixa(
                        matriz,
                        buffer,
                        0.1F,
                        x,
                        y,
                        0.9F,
                        x + 0.1F,
                        y + 0.1F,
                        0.0F,
                        0.0F,
                        0.5F,
                        0.0625F,
                        luz);
                caixa(
                        matriz,
                        buffer,
                        x,
                        0.1F,
                        y,
                        x + 0.1F,
                        0.9F,
                        y + 0.1F,
                        0.0F,
                        0.0F,
                        0.5F,
                        0.0625F,
                        luz);
                caixa(
                        matriz,
                        buffer,
                        x,
                        y,
                        0.1F,
                        x + 0.1F,
                        y + 0.1F,
                        0.9F,
                        0.0F,
                        0.0F,
                        0.5F,
                        0.0625F,
                        luz);
            }
        }
    }

    /**
     * Emits the six faces of the box between (x0,y0,z0) and (x1,y1,z1), each with its outward axis
     * normal. The same UV rectangle is mapped on every face, and the colour is always opaque white
     * (-1).
     */
    private static void caixa(
            PoseStack.Pose m,
            VertexConsumer b,
            float x0,
            float y0,
            float z0,
            float x1,
            float y1,
            float z1,
            float u0,
            float v0,
            float u1,
            float v1,
            int luz) {
        int cor = -1;
        quad(
                m,
                b,
                x0,
                y0,
                z0,
                x0,
                y1,
                z0,
                x1,
                y1,
                z0,
                x1,
                y0,
                z0,
                u0,
                v0,
                u1,
                v1,
                cor,
                luz,
                0.0F,
                0.0F,
                -1.0F);
        quad(
                m,
                b,
                x1,
                y0,
                z1,
                x1,
                y1,
                z1,
                x0,
                y1,
                z1,
                x0,
                y0,
                z1,
                u0,
                v0,
                u1,
                v1,
                cor,
                luz,
                0.0F,
                0.0F,
                1.0F);
        quad(
                m,
                b,
                x1,
                y0,
                z0,
                x1,
                y1,
                z0,
                x1,
                y1,
                z1,
                x1,
                y0,
                z1,
                u0,
                v0,
                u1,
                v1,
                cor,
                luz,
                1.0F,
                0.0F,
                0.0F);
        quad(
                m,
                b,
                x0,
                y0,
                z1,
                x0,
                y1,
                z1,
                x0,
                y1,
                z0,
                x0,
                y0,
                z0,
                u0,
                v0,
                u1,
                v1,
                cor,
                luz,
                -1.0F,
                0.0F,
                0.0F);
        quad(
                m,
                b,
                x0,
                y1,
                z0,
                x0,
                y1,
                z1,
                x1,
                y1,
                z1,
                x1,
                y1,
                z0,
                u0,
                v0,
                u1,
                v1,
                cor,
                luz,
                0.0F,
                1.0F,
                0.0F);
        quad(
                m,
                b,
                x0,
                y0,
                z1,
                x0,
                y0,
                z0,
                x1,
                y0,
                z0,
                x1,
                y0,
                z1,
                u0,
                v0,
                u1,
                v1,
                cor,
                luz,
                0.0F,
                -1.0F,
                0.0F);
    }

    /**
     * Emits four vertices in the order given, with texture corners (u1,v2), (u1,v1), (u2,v1) and
     * (u2,v2). The first and second vertices therefore share u1, and the first and fourth share
     * v2. The same colour, light and normal are used for all four.
     */
    private static void quad(
            PoseStack.Pose pose,
            VertexConsumer buffer,
            float x1,
            float y1,
            float z1,
            float x2,
            float y2,
            float z2,
            float x3,
            float y3,
            float z3,
            float x4,
            float y4,
            float z4,
            float u1,
            float v1,
            float u2,
            float v2,
            int cor,
            int luz,
            float nx,
            float ny,
            float nz) {
        vertice(pose, buffer, x1, y1, z1, u1, v2, cor, luz, nx, ny, nz);
        vertice(pose, buffer, x2, y2, z2, u1, v1, cor, luz, nx, ny, nz);
        vertice(pose, buffer, x3, y3, z3, u2, v1, cor, luz, nx, ny, nz);
        vertice(pose, buffer, x4, y4, z4, u2, v2, cor, luz, nx, ny, nz);
    }

    private static void vertice(
            PoseStack.Pose pose,
            VertexConsumer buffer,
            float x,
            float y,
            float z,
            float u,
            float v,
            int cor,
            int luz,
            float nx,
            float ny,
            float nz) {
        // Only the position is transformed by the pose matrix. The normal components pass through
        // unchanged, and the overlay is always NO_OVERLAY.
        Vector3f transformado = pose.pose().transformPosition(x, y, z, new Vector3f());
        buffer.addVertex(
                transformado.x(),
                transformado.y(),
                transformado.z(),
                cor,
                u,
                v,
                OverlayTexture.NO_OVERLAY,
                luz,
                nx,
                ny,
                nz);
    }

    /**
     * Both the beam and the core sphere are pushed and popped inside their own blocks, so neither
     * transform leaks into the other or back to submit.
     */
    private void desenhaFeixe(Estado estado, PoseStack pose, SubmitNodeCollector coleta) {
        // A zero or negative length or width skips the beam but still allows the core.
        if (estado.comprimento > 0.0 && estado.largura > 0.0) {
            pose.pushPose();
            pose.translate(0.0, 0.5, 0.5);
            // feixe builds the beam along local +Y. A 90-degree turn about X lays it along +Z, and
            // pitch tilts it from there, pivoting at the block's centre line.
            pose.mulPose(Axis.XP.rotationDegrees((float) (90.0 + estado.pitch)));
            pose.translate(0.0, 0.0, -0.5);
            // Yaw rotates about Z around the x = 0.5 pivot, so the beam stays centred on the
            // block.
            pose.translate(0.5, 0.0, 0.0);
            pose.mulPose(Axis.ZP.rotationDegrees((float) estado.yaw));
            pose.translate(-0.5, 0.0, 0.0);
            coleta.submitCustomGeometry(
                    pose,
                    RenderTypes.entityTranslucentEmissive(FEIXE),
                    (matriz, buffer) -> feixe(matriz, buffer, estado));
            pose.popPose();
        }
        if (estado.nucleoVisivel) {
            // A mesh with no triangles is skipped, but it is not reloaded on later frames.
            if (esfera == null) esfera = ObjMesh.load(MALHA);
            if (esfera.triangleCount() > 0) {
                pose.pushPose();
                pose.translate(0.5, 0.5, 0.5);
                // The sphere size follows the beam width. For example, width 2 gives a scale of
                // 0.8 about the block centre.
                float escala = 0.4F * (float) estado.largura;
                pose.scale(escala, escala, escala);
                // It spins 0.5 degrees about Y per game tick.
                pose.mulPose(Axis.YP.rotationDegrees(estado.tempo * 0.5F));
                // Copied into locals so the deferred lambda captures fixed values rather than the
                // field.
                ObjMesh malha = esfera;
                int cor = estado.corFeixe;
                coleta.submitCustomGeometry(pose, RenderTypes.entityTranslucentEmissive(ESFERA), (matriz, buffer) -> malha.render(matriz, buffer, 15728880, 0, cor));
                pose.popPose();
            }
        }
    }

    private static void feixe(PoseStack.Pose pose, VertexConsumer buffer, Estado estado) {
        // The beam is a prism whose corner radius is 0.2 times the width.
        float raio = (float) (estado.largura * 0.2);
        float comprimento = (float) estado.comprimento;
        // The length is split into unit segments, with the last one clipped. For example, length
        // 2.5 gives segments 0–1, 1–2 and 2–2.5.
        int partes = (int) Math.ceil(comprimento);
        for (int i = 0; i < partes; i++) {
            float y0 = i;
            float y1 = Math.min(comprimento, i + 1);
            for (int camada = 0; camada < 2; camada++) {
                // There are two layers, each a four-sided prism spinning at rotacao × tempo × 0.5
                // radians. The second layer is offset by 0.77 radians so the two squares do not
                // line up.
                float rotacao = (float) (estado.rotacao * estado.tempo * 0.5 + camada * 0.77);
                // The outer alpha is 112 for layer 0 and 192 for layer 1, and the beam's RGB is
                // kept.
                int corCamada = ((camada == 0 ? 112 : 192) << 24) | (estado.corFeixe & 0xffffff);
                for (int face = 0; face < 4; face++) {
                    // Each face joins two adjacent corners of a square inscribed in the circle of
                    // radius raio, a quarter turn apart.
                    double a0 = rotacao + face * Math.PI / 2.0;
                    double a1 = a0 + Math.PI / 2.0;
                    float x0 = 0.5F + (float) Math.cos(a0) * raio;
                    float z0 = 0.5F + (float) Math.sin(a0) * raio;
                    float x1 = 0.5F + (float) Math.cos(a1) * raio;
                    float z1 = 0.5F + (float) Math.sin(a1) * raio;
                    quad(
                            pose,
                            buffer,
                            x0,
                            y0,
                            z0,
                            x0,
                            y1,
                            z0,
                            x1,
                            y1,
                            z1,
                            x1,
                            y0,
                            z1,
                            0.0F,
                            0.0F,
                            1.0F,
                            1.0F,
                            corCamada,
                            15728880,
                            0.0F,
                            0.0F,
                            1.0F);
                }
            }
        }
    }

    private static void desenhaParticulas(
            Estado estado,
            PoseStack pose,
            SubmitNodeCollector coleta) {
        // This is the unit direction from the block centre toward the camera. It falls back to +Z
        // when the camera is within 0.01 of the centre, because normalising there would be
        // unstable.
        Vec3 de = estado.cameraRelativa.lengthSqr() < 1.0E-4
                ? new Vec3(0.0, 0.0, 1.0)
                : estado.cameraRelativa.normalize();
        // The right vector is world up crossed with the view direction. It becomes +X when the
        // camera is straight above or below, where that cross product vanishes.
        Vec3 direita = new Vec3(0.0, 1.0, 0.0).cross(de);
        if (direita.lengthSqr() < 1.0E-4) direita = new Vec3(1.0, 0.0, 0.0);
        direita = direita.normalize();
        // Because direita and de are unit and perpendicular, cima is already unit length. A single
        // basis is computed from the block centre and shared by every sprite.
        Vec3 cima = de.cross(direita).normalize();
        Vec3 r = direita;
        Vec3 up = cima;
        coleta.submitCustomGeometry(pose, RenderTypes.entityTranslucentEmissive(PARTICULAS), (matriz, buffer) -> {
        for (Sprite particula : estado.sprites) {
            // The half-size is 0.1 × escala, so a sprite with scale 1 spans 0.2 blocks.
            float tamanho = 0.1F * particula.escala;
            Vec3 centro = new Vec3(particula.x, particula.y, particula.z);
            // The corners go bottom-left, top-left, top-right, bottom-right, matching quad's UV
            // order so the texture sits upright.
            Vec3 a = centro.subtract(r.scale(tamanho)).subtract(up.scale(tamanho));
            Vec3 b = centro.subtract(r.scale(tamanho)).add(up.scale(tamanho));
            Vec3 c = centro.add(r.scale(tamanho)).add(up.scale(tamanho));
            Vec3 d = centro.add(r.scale(tamanho)).subtract(up.scale(tamanho));

            // The texture is split into eight columns, and tipo 1 starts at U 0. For example, tipo
            // 3 covers U 0.25 to 0.374 and V 0 to 0.124.
            float u1 = ((particula.tipo - 1) / 8.0F);
            float u2 = u1 + 0.124F;
            quad(matriz, buffer, (float) a.x, (float) a.y, (float) a.z, (float) b.x, (float) b.y, (float) b.z, (float) c.x, (float) c.y, (float) c.z, (float) d.x, (float) d.y, (float) d.z, u1, 0.0F, u2, 0.124F, particula.cor, 15728880, 0.0F, 0.0F, 1.0F);
        }
        });
    }

    /**
     * Keeps rendering when the block is outside the view, so beams and particles reaching into
     * view still appear.
     */
    public boolean shouldRenderOffScreen() {
        return true;
    }

    /**
     * The renderer stays active up to 256 blocks from the camera.
     */
    public int getViewDistance() {
        return 256;
    }

    @Override
    public AABB getRenderBoundingBox(GeradorParticulasBlockEntity entidade) {
        // Culling uses the block's box grown by at least 50 blocks, or by the beam length plus 2
        // when that is larger. For example, length 80 gives 82.
        return new AABB(entidade.getBlockPos()).inflate(Math.max(50.0, entidade.valor(GeradorParametros.BEAM_LENGTH) + 2.0));
    }
}
