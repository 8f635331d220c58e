package br.com.calvovik.reactor;

import br.com.calvovik.industry.IndustryRegistry;
import br.com.calvovik.wyrm.client.Holograma;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Renderizador do reator: anéis, núcleo no centro, solução no fundo e bolhas subindo enquanto o
 * reator produz. As posições são relativas ao bloco do controlador.
 */
@EventBusSubscriber(modid = "calvovik", value = Dist.CLIENT)
public final class ReactorRenderer implements BlockEntityRenderer<ReactorBlockEntity, ReactorRenderer.State> {

    public ReactorRenderer(BlockEntityRendererProvider.Context context) {}

    @SubscribeEvent
    static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ReactorRegistry.BE.get(), ReactorRenderer::new);
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    /** Tudo que o render precisa, copiado do block entity. */
    public static final class State extends BlockEntityRenderState {
        boolean formed;
        boolean working;
        float time;

        // Posições relativas à origem do BE.
        double centroX, centroY, centroZ;
        float raio;
        float meiaAltura;
        int aneis;
        double dentroX, dentroY, dentroZ;
        double pisoY;

        // Solução.
        float nivel;
        int corDoLiquido;

        // Em [0..1]: quão quente o combustível está — e quão ativa está a produção.
        float calor;
        float atividade;

        // Posição da câmera relativa ao centro do núcleo, para a superfície do líquido.
        double cameraX, cameraZ;
    }

    @Override
    public void extractRenderState(ReactorBlockEntity be, State s, float partial, Vec3 camera,
                                   ModelFeatureRenderer.@Nullable CrumblingOverlay breaking) {
        BlockEntityRenderState.extractBase(be, s, breaking);
        // "Atividade" segue a rampa de aquecimento — o que torna visível o reator PRODUZINDO, não
        // apenas "montado". É esse valor que acende o núcleo e solta as bolhas.
        s.atividade = Math.max(0f, Math.min(1f, be.rampa / (float) (1000)));
        s.working = be.rampa > 0;
        s.time = be.getLevel() == null ? 0f : be.getLevel().getGameTime() % 72000L + partial;

        BlockPos min = be.boxMin;
        BlockPos max = be.boxMax;
        s.formed = be.formed && min != null && max != null;
        if (!s.formed) {
            return;
        }

        BlockPos origem = be.getBlockPos();
        // Tudo em relação à origem do BE.
        s.centroX = (min.getX() + max.getX() + 1) / 2.0 - origem.getX();
        s.centroY = (min.getY() + max.getY() + 1) / 2.0 - origem.getY();
        s.centroZ = (min.getZ() + max.getZ() + 1) / 2.0 - origem.getZ();

        double dentroX = max.getX() - min.getX() + 1 - 2;
        double dentroZ = max.getZ() - min.getZ() + 1 - 2;
        double dentroY = max.getY() - min.getY() + 1 - 2;
        // O raio dos anéis é 62% da meia-dimensão horizontal menor do interior.
        s.raio = (float) Math.max(0.35, Math.min(dentroX, dentroZ) / 2.0 * 0.62);
        s.meiaAltura = (float) Math.max(0.25, dentroY / 2.0 * 0.55);
        // Geração de anéis depende do volume disponível: a cada 3 blocos verticais do miolo, um
        // anel novo — de 2 a 5 anéis para acompanhar o tamanho do recipiente.
        s.aneis = (int) Math.max(2, Math.min(5, Math.round(dentroY / 3.0)));

        s.dentroX = dentroX;
        s.dentroY = dentroY;
        s.dentroZ = dentroZ;
        s.pisoY = min.getY() + 1 - origem.getY();

        s.cameraX = camera.x - origem.getX() - s.centroX;
        s.cameraZ = camera.z - origem.getZ() - s.centroZ;

        long capacidade = ReactorBlockEntity.CAPACIDADE_REFRIGERANTE;
        s.nivel = capacidade <= 0 ? 0f
                : (float) Math.min(1.0, (double) be.tanks.getAmountAsLong(1) / capacidade);
        s.corDoLiquido = IndustryRegistry.colorOf(be.tanks.getResource(1));
        s.calor = (float) Math.max(0.0, Math.min(1.0, be.temperature / 850.0));
    }

    @Override
    public void submit(State s, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        if (!s.formed) {
            return;
        }

        float angulo = s.working ? s.time * 1.5f : 0f;
        float meiaCorda = s.raio * 0.38f;
        float espessura = Math.max(0.03f, s.raio * 0.07f);
        float interno = s.raio - espessura;
        float externo = s.raio + espessura;

        for (int anel = 0; anel < s.aneis; anel++) {
            float t = s.aneis == 1 ? 0.5f : anel / (float) (s.aneis - 1);
            double y = s.centroY + (t - 0.5f) * 2.0 * s.meiaAltura;
            if (s.working) {
                // Os anéis oscilam em altura conforme a atividade.
                double passo = s.aneis <= 1 ? s.meiaAltura : 2.0 * s.meiaAltura / (s.aneis - 1);
                y += Math.sin(s.time * 0.09 + anel * 1.7) * (passo * 0.22 * s.atividade);
            }

            pose.pushPose();
            pose.translate(s.centroX, y, s.centroZ);
            // Anéis vizinhos giram em sentidos opostos.
            pose.mulPose(Axis.YP.rotationDegrees(anel % 2 == 0 ? angulo : -angulo + 22.5f));

            // Oito chapas formam o octógono.
            for (int seg = 0; seg < 8; seg++) {
                pose.pushPose();
                pose.mulPose(Axis.YP.rotationDegrees(seg * 45));
                // A cor vai do tom de aço ao tom do calor conforme a atividade.
                int cor = mistura(0xFF8D7953, corDoAnel(s.calor), s.atividade);
                float mc = meiaCorda;
                float in = interno;
                float ex = externo;
                collector.submitCustomGeometry(pose, RenderTypes.entityCutout(Holograma.BRANCO),
                        (matriz, vertices) -> Holograma.caixa(matriz, vertices, cor,
                                -mc, -espessura * 0.6f, in, mc, espessura * 0.6f, ex));
                if (s.working) {
                    // Filete incandescente na borda externa enquanto produz.
                    int corFilete = mistura(0xFF8CE3DF, 0xFFFF3A2A, Math.min(1f, s.calor * 1.35f));
                    collector.submitCustomGeometry(pose, RenderTypes.entityCutout(Holograma.BRANCO),
                            (matriz, vertices) -> Holograma.caixa(matriz, vertices, corFilete,
                                    -mc * 0.3f, -espessura * 0.35f, ex, mc * 0.3f, espessura * 0.35f,
                                    ex + espessura * 0.25f));
                }
                pose.popPose();
            }
            pose.popPose();
        }

        if (s.working) {
            nucleo(s, pose, collector);
            arcos(s, pose, collector);
        }
        aquario(s, pose, collector);
    }

    /** Cor do anel conforme o calor, do amarelo ao vermelho. */
    private static int corDoAnel(float calor) {
        return mistura(0xFFFFD16A, 0xFFFF2A18, calor);
    }

    private static int mistura(int a, int b, float t) {
        t = Math.max(0f, Math.min(1f, t));
        int r = (int) (((a >> 16) & 0xFF) + ((((b >> 16) & 0xFF) - ((a >> 16) & 0xFF)) * t));
        int g = (int) (((a >> 8) & 0xFF) + ((((b >> 8) & 0xFF) - ((a >> 8) & 0xFF)) * t));
        int z = (int) ((a & 0xFF) + (((b & 0xFF) - (a & 0xFF)) * t));
        return 0xFF000000 | (r << 16) | (g << 8) | z;
    }

    /**
     * Núcleo: dois cubos girando, defasados em 45°, mais um halo translúcido, desenhados como
     * emissivos.
     */
    private void nucleo(State s, PoseStack pose, SubmitNodeCollector collector) {
        float pulso = (float) (0.82 + 0.18 * Math.sin(s.time * 0.42) * s.atividade);
        float lado = s.raio * 0.30f * pulso;
        int cor = corDoAnel(Math.min(1f, s.calor * 1.2f));

        pose.pushPose();
        pose.translate(s.centroX, s.centroY, s.centroZ);
        for (int i = 0; i < 2; i++) {
            pose.pushPose();
            pose.mulPose(Axis.YP.rotationDegrees(i * 45 + s.time * 0.8f));
            collector.submitCustomGeometry(pose, RenderTypes.entityTranslucentEmissive(Holograma.BRANCO),
                    (matriz, vertices) -> Holograma.caixa(matriz, vertices, cor,
                            -lado, -lado, -lado, lado, lado, lado));
            pose.popPose();
        }

        // Halo pulsante, de baixa opacidade.
        float h = s.raio * 0.52f * pulso;
        int corHalo = (cor & 0x00FFFFFF) | 0x30000000;
        collector.submitCustomGeometry(pose, RenderTypes.entityTranslucentEmissive(Holograma.BRANCO),
                (matriz, vertices) -> Holograma.caixa(matriz, vertices, corHalo, -h, -h, -h, h, h, h));
        pose.popPose();
    }

    /**
     * Solução no fundo do interior, com bolhas, desenhada só enquanto o reator produz e há
     * líquido no tanque.
     */
    private void aquario(State s, PoseStack pose, SubmitNodeCollector collector) {
        if (!s.working || s.nivel <= 0.001f || s.dentroX <= 0 || s.dentroZ <= 0 || s.dentroY <= 0) {
            return;
        }
        // A altura acompanha o nível, sempre abaixo do teto do interior.
        float folga = 1f / 64;
        double altura = (s.dentroY - 2.0 / 64) * s.nivel;
        if (s.working) {
            altura += Math.sin(s.time * 0.07) * 0.03 * s.atividade;
        }
        altura = Math.max(0.002, Math.min(s.dentroY - 2.0 / 64, altura));
        float x = (float) (s.dentroX / 2.0 - folga);
        float z = (float) (s.dentroZ / 2.0 - folga);
        float y1 = (float) altura;
        // A opacidade do líquido cresce com a atividade.
        int cor = (s.corDoLiquido & 0x00FFFFFF) | ((int) (85 * Math.min(1f, s.atividade * 5f)) << 24);
        TextureAtlasSprite sprite = Minecraft.getInstance().getAtlasManager()
                .get(new SpriteId(TextureAtlas.LOCATION_BLOCKS,
                        Identifier.withDefaultNamespace("block/water_still")));

        pose.pushPose();
        pose.translate(s.centroX, s.pisoY + 1.0 / 64, s.centroZ);
        bolhas(s, pose, collector, altura);
        collector.submitCustomGeometry(pose,
                RenderTypes.entityTranslucent(sprite.atlasLocation(), false),
                (matriz, vertices) -> ReactorFluidSurface.render(matriz, vertices,
                        sprite, cor, x, y1, z, s.cameraX, s.cameraZ));
        pose.popPose();
    }

    /**
     * Bolhas decorativas: cada uma é um cubo minúsculo que nasce no fundo e sobe até a
     * superfície, crescendo um pouco no caminho.
     */
    private void bolhas(State s, PoseStack pose, SubmitNodeCollector collector, double altura) {
        if (!s.working || altura < 0.35 || s.atividade < 0.02f) {
            // Sem líquido alto o bastante ou sem produção, não há bolhas.
            return;
        }
        // A quantidade cresce com a área do interior e com a atividade.
        int quantas = (int) Math.max(1, Math.min(72L, Math.round(s.dentroX * s.dentroZ * 1.2 * s.atividade)));
        float raioX = (float) (s.dentroX / 2.0 - 0.12); // margem para a bolha nunca pousar na parede
        float raioZ = (float) (s.dentroZ / 2.0 - 0.12);
        if (raioX <= 0f || raioZ <= 0f) {
            return;
        }
        // Bolhas um pouco mais claras que o líquido.
        int corBolha = clarear(s.corDoLiquido, 0.55f) | 0x66000000;
        // A fervura acelera com o calor: frio solta bolhas preguiçosas, quente ferve.
        float velocidade = (0.010f + s.calor * 0.022f) * Math.max(0.15f, s.atividade);

        for (int i = 0; i < quantas; i++) {
            // Posição e tempos base são fixos por bolha (hash): cada uma sobe no SEU ritmo, e nada
            // salta quando a contagem muda.
            float px = embaralha(i * 3 + 1);
            float pz = embaralha(i * 3 + 2);
            float fase = (i + embaralha(i * 3 + 3) * 0.5f) / quantas;
            float ritmo = 0.7f + embaralha(i * 7 + 5) * 0.6f;

            float subida = (s.time * velocidade * ritmo + fase) % 1f; // 0 no fundo, 1 na superfície
            float by = (float) (subida * altura);
            // Deriva leve de lado (sen/cos defasados).
            float bx = (px * 2f - 1f) * raioX + (float) Math.sin(subida * 7.0 + fase * 6.3) * 0.1f;
            float bz = (pz * 2f - 1f) * raioZ + (float) Math.cos(subida * 6.1 + fase * 4.7) * 0.1f;
            bx = Math.max(-raioX, Math.min(raioX, bx));
            bz = Math.max(-raioZ, Math.min(raioZ, bz));
            // Cresce um pouco ao subir.
            float tamanho = (0.030f + embaralha(i * 11 + 9) * 0.045f) * (0.7f + subida * 0.5f);
            float fx = bx, fy = by, fz = bz, ft = tamanho;
            collector.submitCustomGeometry(pose, RenderTypes.entityTranslucent(Holograma.BRANCO),
                    (matriz, vertices) -> Holograma.caixa(matriz, vertices, corBolha,
                            fx - ft, fy - ft, fz - ft, fx + ft, fy + ft, fz + ft));
        }
    }

    /** Hash por índice em [0..1]: ritmo e posição de cada bolha, sem RNG de render. */
    private static float embaralha(int semente) {
        int h = semente * 0x9E3779B9;
        h ^= h >>> 15;
        h *= 0x85EBCA6B;
        h ^= h >>> 13;
        return (h >>> 8) / (float) (1 << 24);
    }

    /** Clareia a cor em direção ao branco pela fração dada; o alfa sai zerado. */
    private static int clarear(int cor, float quanto) {
        int r = (cor >> 16) & 0xFF, g = (cor >> 8) & 0xFF, b = cor & 0xFF;
        r += (int) ((255 - r) * quanto);
        g += (int) ((255 - g) * quanto);
        b += (int) ((255 - b) * quanto);
        return (r << 16) | (g << 8) | b;
    }

    /**
     * Raios finos da borda dos anéis até o eixo central e até o anel de cima. O pulso, derivado do
     * tempo, escolhe quais anéis descarregam e serve de semente do traçado.
     */
    private void arcos(State s, PoseStack pose, SubmitNodeCollector collector) {
        int pulso = (int) (s.time / 4f);
        float espessura = Math.max(0.03f, s.raio * 0.07f);
        for (int anel = 0; anel < s.aneis; anel++) {
            if ((pulso + anel) % 3 != 0) {
                continue; // nem todo anel descarrega em todo pulso — o chicote é esparso
            }
            float t = s.aneis == 1 ? 0.5f : anel / (float) (s.aneis - 1);
            double y = s.centroY + (t - 0.5f) * 2.0 * s.meiaAltura;
            double passo = s.aneis > 1 ? 2.0 * s.meiaAltura / (s.aneis - 1) : 0.0;
            double giro = (pulso * 37 + anel * 53) % 360 * Math.PI / 180.0;
            double ax = s.centroX + Math.cos(giro) * (s.raio - espessura);
            double az = s.centroZ + Math.sin(giro) * (s.raio - espessura);
            double fax = ax, faz = az, fy = y;
            double semente = pulso * 17.0 + anel * 29.0;
            // Descarga da borda do anel até o eixo central, na mesma altura.
            collector.submitCustomGeometry(pose, RenderTypes.entityCutout(Holograma.BRANCO),
                    (matriz, vertices) -> Holograma.raio(matriz, vertices, 0x9070E0FF,
                            fax, fy, faz, s.centroX, fy, s.centroZ, semente));

            // Exceto no anel do topo, a descarga também salta para o anel de cima.
            if (anel < s.aneis - 1) {
                double giro2 = giro + 2.5132741228718345; // 144°
                double bx = s.centroX + Math.cos(giro2) * (s.raio - espessura);
                double bz = s.centroZ + Math.sin(giro2) * (s.raio - espessura);
                double by = y + passo;
                collector.submitCustomGeometry(pose, RenderTypes.entityCutout(Holograma.BRANCO),
                        (matriz, vertices) -> Holograma.raio(matriz, vertices, 0x8090E8FF,
                                fax, fy, faz, bx, by, bz, semente + 7.0));
            }
        }
    }

    @Override
    public AABB getRenderBoundingBox(ReactorBlockEntity be) {
        // O desenho existe FORA da hitbox do bloco: sem isto o frustum-culling esconderia as peças
        // assim que o bloco saísse da tela.
        BlockPos min = be.boxMin;
        BlockPos max = be.boxMax;
        if (min != null && max != null) {
            return new AABB(min.getX(), min.getY(), min.getZ(),
                    max.getX() + 1.0, max.getY() + 1.0, max.getZ() + 1.0);
        }
        return new AABB(be.getBlockPos()).inflate(1.0);
    }

    @Override
    public int getViewDistance() {
        return 128;
    }
}
