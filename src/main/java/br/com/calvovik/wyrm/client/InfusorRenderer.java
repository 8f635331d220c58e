/*
 * Draws the infuser's items and its energy effects. Each frame, extractRenderState copies the game
 * time, the active flag, the progress fraction and one item render state per stack from the block
 * entity, and submit then works only from that snapshot. The first stack becomes the central core
 * and every later stack becomes an orbiting component with its own scale. Progress goes through a
 * smoothstep, and that one eased value drives several things: the core's lift, spin and pulse, the
 * shrinking spiral orbit computed in ponto, and the rings and beams that efeitos builds from
 * crossed double-sided quads.
 */
package br.com.calvovik.wyrm.client;

import br.com.calvovik.wyrm.blockentity.InfusorBlockEntity;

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
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Renderer do Infusor:
 *
 * <ul>
 *   <li><b>Parado:</b> o item central gira sozinho; os componentes orbitam em volta,
 *   subindo e descendo.</li>
 *   <li><b>Ativo:</b> os componentes são puxados para o centro, encolhendo e acelerando
 *       em espiral até sumirem, e o centro sobe, gira mais rápido e pulsa de tamanho.
 *       Anéis e feixes de energia acompanham o progresso da infusão.</li>
 * </ul>
 *
 * Os feixes de energia são quads finos desenhados em código. O estado é preenchido em
 * {@code extractRenderState}.
 */
public class InfusorRenderer implements BlockEntityRenderer<InfusorBlockEntity, InfusorRenderer.Estado> {

    /** Textura base dos feixes de energia. */
    private static final Identifier BRANCO = Identifier.fromNamespaceAndPath(
            "calvovik", "textures/block/holograma.png");
    private static final int COR = 0x7FE8FF;

    /**
     * Snapshot refilled on every extract. volta and escalas are appended in the same loop, so
     * index i in one always matches index i in the other, and submit relies on that pairing.
     */
    public static final class Estado extends BlockEntityRenderState {
        /** Item central (slot 0) e os demais componentes (orbita, slots 1+). */
        @Nullable ItemStackRenderState centro;
        float escalaCentro;
        final List<ItemStackRenderState> volta = new ArrayList<>();
        final List<Float> escalas = new ArrayList<>();
        /** Tempo do jogo + parcial do tick — anima tudo suave. */
        float tempo;
        /** Progresso (fração 0..1) e se está ativo — guiam a animação de infusão. */
        float progresso;
        boolean ativo;
    }

    private final ItemModelResolver itens;

    public InfusorRenderer(BlockEntityRendererProvider.Context contexto) {
        this.itens = contexto.itemModelResolver();
    }

    @Override
    public Estado createRenderState() {
        return new Estado();
    }

    @Override
    public void extractRenderState(InfusorBlockEntity be, Estado s, float parcial, Vec3 camera,
            ModelFeatureRenderer.@Nullable CrumblingOverlay quebra) {
        BlockEntityRenderState.extractBase(be, s, quebra);
        // Game time wraps at 72000 ticks so the float keeps enough precision for the partial tick,
        // and with no level the time is just the partial tick; for example, game time 144005 with
        // partial 0.3 gives tempo 5.3.
        s.tempo = (be.getLevel() == null ? 0 : be.getLevel().getGameTime() % 72000L) + parcial;
        s.ativo = be.ativo();
        s.progresso = be.fracao();
        // Cleared before the no-level return, so a reused state never keeps items from an earlier
        // extraction.
        s.centro = null;
        s.volta.clear();
        s.escalas.clear();
        if (be.getLevel() == null) return;
        List<ItemStack> lista = be.itens();
        for (int i = 0; i < lista.size(); i++) {
            ItemStackRenderState item = new ItemStackRenderState();
            // Every stack gets a fresh render state resolved in the ground display context, with
            // the slot index passed as the final int argument.
            itens.updateForTopItem(item, lista.get(i), ItemDisplayContext.GROUND,
                    be.getLevel(), null, i);
            if (i == 0) {
                // Item central um pouco maior que os componentes.
                s.centro = item;
                // The value returned for the base size is kept and later multiplied by the pulse
                // factor in submit.
                s.escalaCentro = EscalaItemInfusao.para(lista.get(i), 1.1f);
            } else {
                s.volta.add(item);
                // Components use a smaller base of 0.8, and submit later multiplies this by the
                // fade factor.
                s.escalas.add(EscalaItemInfusao.para(lista.get(i), 0.8f));
            }
        }
    }

    /** Suaviza 0..1 com ease in-out (start/end devagar), para a cena não ter quinas. */
    private static float suave(float t) {
        t = Mth.clamp(t, 0f, 1f);
        // Cubic smoothstep 3t²−2t³ after clamping, so 0 and 1 map to themselves with zero slope;
        // t=0.5 gives 0.5 and t=0.25 gives 0.15625.
        return t * t * (3f - 2f * t);
    }

    @Override
    public void submit(Estado s, PoseStack pilha, SubmitNodeCollector coletor, CameraRenderState camera) {
        // Idle forces progress to 0, so every eased term below vanishes and the scene is the plain
        // idle orbit even if a fraction is reported.
        float p = s.ativo ? s.progresso : 0f;
        float fecha = suave(p);
        // While active, items use a fixed light value instead of the sampled block light.
        int luz = s.ativo ? 15728880 : s.lightCoords;

        // Núcleo: um pouco acima do centro, girando sozinho e "inflando" na ativação.
        if (s.centro != null) {
            pilha.pushPose();
            // Height is 1.15 plus up to 0.25 as the eased progress reaches 1, plus a ±0.04 bob,
            // and the spin rises from 1.5 to 13.5 degrees per tick.
            pilha.translate(0.5, 1.15 + 0.25 * fecha + 0.04 * Mth.sin(s.tempo * 0.08f), 0.5);
            pilha.mulPose(Axis.YP.rotationDegrees(s.tempo * (1.5f + 12f * fecha)));
            // The pulse uses sin(p·π), so the size is unchanged at p=0 and p=1 and peaks 12%
            // larger at p=0.5.
            float tam = s.escalaCentro * (1f + 0.12f * Mth.sin(p * Mth.PI));
            pilha.scale(tam, tam, tam);
            s.centro.submit(pilha, coletor, luz, OverlayTexture.NO_OVERLAY, 0);
            pilha.popPose();
        }

        // Componentes orbitando: na ativação se aproximam, encolhem e aceleram ao centro.
        int n = s.volta.size();
        for (int i = 0; i < n; i++) {
            Vec3 ponto = ponto(i, n, s.tempo, p);
            // Dissolve antes de chegar ao centro.
            float some = 1f - suave((p - 0.85f) / 0.15f);
            // Nearly vanished components are skipped entirely instead of being drawn at almost
            // zero scale.
            if (some <= 0.01f) continue;
            pilha.pushPose();
            pilha.translate(ponto.x, ponto.y, ponto.z);
            // Each component spins 3 degrees per tick, offset by 45 degrees per index so
            // neighbours face different ways.
            pilha.mulPose(Axis.YP.rotationDegrees(s.tempo * 3f + i * 45f));
            float tam = s.escalas.get(i) * some;
            pilha.scale(tam, tam, tam);
            s.volta.get(i).submit(pilha, coletor, luz, OverlayTexture.NO_OVERLAY, 0);
            pilha.popPose();
        }

        // Efeitos energéticos (anéis + feixes) na ativação, acelerando com o progresso.
        if (s.ativo && n > 0) {
            // These are copied to locals so the deferred lambda captures plain values instead of
            // reading the reused state object later.
            float tempo = s.tempo;
            coletor.submitCustomGeometry(pilha,
                    RenderTypes.entityTranslucentEmissive(BRANCO),
                    (pose, buffer) -> efeitos(pose, buffer, n, tempo, p));
        }
    }

    /**
     * Posição de um componente orbitando. Parado: distribuídos no círculo, com sobe-e-desce
     * defasado por índice. Na ativação ({@code p}): o raio encolhe (puxado ao centro), a órbita
     * acelera em espiral e o item se ergue em direção ao núcleo. Tudo em função de {@code p},
     * então a animação é contínua.
     */
    private static Vec3 ponto(int i, int n, float tempo, float p) {
        float fecha = suave(p);
        // Angular speed grows with the square of the eased progress, from 0.02 radians per tick
        // idle to 0.27 at completion, which makes the orbit accelerate into a spiral.
        double giro = tempo * (0.02 + 0.25 * fecha * fecha);            // acelera em espiral
        // Components are spread evenly by index; callers only pass i below n, so n is at least 1
        // here.
        double ang = 2 * Math.PI * i / n + giro;
        // The radius shrinks from 0.62 to 0.093 blocks at full progress, so components close in
        // without reaching the exact centre.
        double raio = 0.62 * (1.0 - 0.85 * fecha);                      // puxado ao centro
        // Height rises from 1.0 to 1.35, and the bob is phase-shifted 1.3 radians per index.
        double y = 1.0 + 0.35 * fecha + 0.06 * Math.sin(tempo * 0.07 + i * 1.3);
        return new Vec3(0.5 + Math.cos(ang) * raio, y, 0.5 + Math.sin(ang) * raio);
    }

    /** Geometria de energia: dois anéis girando + feixes de cada componente até o centro.
     * Acelera conforme {@code p} cresce. */
    private static void efeitos(PoseStack.Pose pose, VertexConsumer buffer, int n, float tempo, float p) {
        float fecha = suave(p);
        // Matches the core's height in submit without its bob, so the beams aim at the core's mean
        // position.
        double cy = 1.15 + 0.25 * fecha;
        // Dois aros achatados, raio que encolhe e giro que acelera com a infusão.
        for (int anel = 0; anel < 2; anel++) {
            // The second ring is 0.14 wider, and both shrink to 40% of their idle radius; ring 1
            // at fecha 0.5 has radius 0.64·0.7=0.448.
            double raio = (0.5 + anel * 0.14) * (1.0 - 0.6 * fecha);
            // The rings counter-rotate, and their speed scales up to five times as the infusion
            // completes.
            double fase = tempo * (anel == 0 ? 0.08 : -0.06) * (1.0 + 4.0 * fecha);
            double y = cy + (anel == 0 ? -0.22 : 0.22);
            for (int k = 0; k < 36; k++) {
                // A cada 9 trechos, 7 desenhados e 2 vazios: a órbita vira 4 arcos
                if (k % 9 > 6) continue;
                // Each of the 36 segments spans π/18 (10 degrees), so the segments together close
                // a full 2π circle.
                double a = fase + k * Math.PI / 18;
                double b = fase + (k + 1) * Math.PI / 18;
                feixe(pose, buffer,
                        0.5 + Math.cos(a) * raio, y, 0.5 + Math.sin(a) * raio,
                        0.5 + Math.cos(b) * raio, y, 0.5 + Math.sin(b) * raio,
                        0.015, 0x907FE8FF);
            }
        }
        // Feixes de cada componente até o centro; ficam mais opacos conforme a infusão avança.
        int alfa = (int) (60 + 150 * fecha);
        for (int i = 0; i < n; i++) {
            Vec3 a = ponto(i, n, tempo, p);
            feixe(pose, buffer, a.x, a.y, a.z, 0.5, cy, 0.5, 0.012,
                    (alfa << 24) | 0x7FE8FF);
        }
    }

    /** Um quad cruzado de um feixe (no espaço do bloco). Não culla (face dupla). */
    private static void feixe(PoseStack.Pose pose, VertexConsumer buffer,
                              double ax, double ay, double az, double bx, double by, double bz,
                              double largura, int cor) {
        // Um eixo perpendicular a↔b dá a "espessura" do feixe; repetido em dois planos ortogonais.
        double dx = bx - ax, dz = bz - az;
        // Only the horizontal extent is used, so the first ribbon always lies flat in XZ.
        double comp = Math.sqrt(dx * dx + dz * dz);
        // For a vertical or zero-length beam there is no horizontal direction, so the width falls
        // back to the X axis.
        double nx = comp < 1e-5 ? largura : -dz / comp * largura;
        double nz = comp < 1e-5 ? 0 : dx / comp * largura;
        // This is the flat ribbon, offset sideways across the beam.
        quad(pose, buffer, cor, ax - nx, ay, az - nz, ax + nx, ay, az + nz,
                bx + nx, by, bz + nz, bx - nx, by, bz - nz);
        // This is the upright ribbon, offset vertically, which keeps the beam visible when the
        // flat one is seen edge-on.
        quad(pose, buffer, cor, ax, ay - largura, az, ax, ay + largura, az,
                bx, by + largura, bz, bx, by - largura, bz);
    }

    /** Quad brilhante com luz cheia e face dupla (ordem direta e reversa). */
    private static void quad(PoseStack.Pose pose, VertexConsumer buffer, int cor,
                             double ax, double ay, double az, double bx, double by, double bz,
                             double cx, double cy, double cz, double dx, double dy, double dz) {
        // Corners are emitted a,b,c,d and then reversed, giving a front and a back face so the
        // quad shows from both sides.
        v(pose, buffer, ax, ay, az, cor, 0, 0);
        v(pose, buffer, bx, by, bz, cor, 1, 0);
        v(pose, buffer, cx, cy, cz, cor, 1, 1);
        v(pose, buffer, dx, dy, dz, cor, 0, 1);
        v(pose, buffer, dx, dy, dz, cor, 0, 1);
        v(pose, buffer, cx, cy, cz, cor, 1, 1);
        v(pose, buffer, bx, by, bz, cor, 1, 0);
        v(pose, buffer, ax, ay, az, cor, 0, 0);
    }

    private static void v(PoseStack.Pose pose, VertexConsumer buffer, double x, double y, double z,
                          int cor, float u, float tv) {
        // Positions are transformed here by the pose matrix because addVertex receives final
        // coordinates; UVs, the fixed light value and an up normal are written unchanged.
        Vector3f p = pose.pose().transformPosition((float) x, (float) y, (float) z, new Vector3f());
        buffer.addVertex(p.x(), p.y(), p.z(), cor, u, tv, OverlayTexture.NO_OVERLAY,
                15728880, 0, 1, 0);
    }

    @Override
    public net.minecraft.world.phys.AABB getRenderBoundingBox(InfusorBlockEntity be) {
        // A cena extrapola o bloco (itens e anéis acima dele) — área de culling generosa.
        return new net.minecraft.world.phys.AABB(be.getBlockPos()).inflate(0.5, 1.5, 0.5);
    }
}
