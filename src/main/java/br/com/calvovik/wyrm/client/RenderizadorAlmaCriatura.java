package br.com.calvovik.wyrm.client;

import br.com.calvovik.wyrm.item.AlmaCriaturaItem;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;
import com.mojang.math.Axis;
import com.mojang.serialization.MapCodec;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.Util;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Renderizador especial da alma de criatura: desenha em 3D, girando, o mob
 * cujo id esta guardado no item ({@link AlmaCriaturaItem}).
 */
public record RenderizadorAlmaCriatura() implements SpecialModelRenderer.Unbaked<RenderizadorAlmaCriatura.Alma> {

    public static final MapCodec<RenderizadorAlmaCriatura> CODEC = MapCodec.unit(new RenderizadorAlmaCriatura());

    /** Argumento por item-stack: id do mob + angulo de giro. */
    public record Alma(String entidade, int giro) {
    }

    @Override
    public MapCodec<? extends SpecialModelRenderer.Unbaked<Alma>> type() {
        return CODEC;
    }

    @Override
    public SpecialModelRenderer<Alma> bake(SpecialModelRenderer.BakingContext contexto) {
        return new Baked();
    }

    private static final class Baked implements SpecialModelRenderer<Alma> {

        private static final CameraRenderState CAMERA = new CameraRenderState();

        /** Cache da entidade por tipo: nao recriar todo frame. */
        private final Map<String, Entity> cache = new HashMap<>();
        /** Client-level ao qual o cache se refere: muda ao entrar em outro mundo. */
        @Nullable
        private ClientLevel nivelDoCache;

        @Override
        @Nullable
        public Alma extractArgument(ItemStack pilha) {
            String id = AlmaCriaturaItem.entidade(pilha);
            long agora = Util.getMillis();
            if ("Any".equals(id)) {
                // ANY: troca de mob da lista QUALQUER a cada 1s
                id = QUALQUER[(int) ((agora / 1000) % QUALQUER.length)];
            }

            // Giro: 1 grau a cada 10 ms
            return new Alma(id, (int) ((agora / 10) % 360));
        }

        @Override
        public void submit(
            @Nullable Alma alma,
            PoseStack pilha,
            SubmitNodeCollector coletores,
            int luz,
            int overlay,
            boolean brilho,
            int cor
        ) {
            if (alma == null) {
                return;
            }
            Entity criatura = criatura(alma.entidade());
            if (criatura == null) {
                return;
            }

            EntityRenderDispatcher entidades = Minecraft.getInstance().getEntityRenderDispatcher();
            EntityRenderState estado;
            try {
                // Falha ao extrair o estado do mob nao derruba o cliente: loga,
                // guarda null no cache e deixa de desenhar essa criatura.
                estado = entidades.extractEntity(criatura, 0.0F);
            } catch (RuntimeException erro) {
                LogUtils.getLogger()
                    .error("Alma de criatura nao pode desenhar {}: {}", alma.entidade(), erro.toString());
                cache.put(alma.entidade(), null); // negative-cache: don't retry
                return;
            }
            estado.lightCoords = luz;

            // Pequeno, em cima do item, girando e inclinado pra frente.
            pilha.pushPose();
            pilha.translate(0.4875F, 0.11F, 0.5F);
            pilha.mulPose(Axis.YP.rotationDegrees(alma.giro()));
            pilha.mulPose(Axis.XP.rotationDegrees(20.0F));
            pilha.scale(0.40625F, 0.40625F, 0.40625F);
            entidades.submit(estado, CAMERA, 0.0, 0.0, 0.0, pilha, coletores);
            pilha.popPose();
        }

        /**
         * Busca (com cache por mundo) a entidade pronta da criatura; id
         * invalido cai no porco.
         */
        @Nullable
        private Entity criatura(String id) {
            ClientLevel nivel = Minecraft.getInstance().level;
            if (nivel == null) {
                return null;
            }
            if (nivel != this.nivelDoCache) {
                this.cache.clear(); // mundo mudou: entity antigo morreu com ele
                this.nivelDoCache = nivel;
            }
            if (this.cache.containsKey(id)) {
                return this.cache.get(id);
            }
            // Mob real primeiro; nome de mob invalido cai no porco.
            Entity criatura = AlmaCriaturaItem.tipo(id)
                .map(tipo -> tipo.create(nivel, EntitySpawnReason.LOAD))
                .orElse(null);
            if (criatura == null) {
                LogUtils.getLogger()
                    .error("Invalid Mob Name: {}", id);
                criatura = AlmaCriaturaItem.tipo("minecraft:pig")
                    .map(tipo -> tipo.create(nivel, EntitySpawnReason.LOAD))
                    .orElse(null);
            }
            // Cacheia sempre (inclusive null e o fallback) pra nao recriar a cada frame.
            this.cache.put(id, criatura);
            return criatura;
        }

        @Override
        public void getExtents(Consumer<org.joml.Vector3fc> saida) {
            saida.accept(new org.joml.Vector3f(0.0F, 0.0F, 0.0F));
            saida.accept(new org.joml.Vector3f(1.0F, 1.0F, 1.0F));
        }
    }

    /** Mobs mostrados em ciclo pela alma "Any". */
    private static final String[] QUALQUER = {
        "minecraft:pig", "minecraft:sheep", "minecraft:enderman", "minecraft:zombie",
        "minecraft:creeper", "minecraft:cow", "minecraft:chicken", "minecraft:ocelot",
        "minecraft:witch", "minecraft:wolf", "minecraft:mooshroom", "minecraft:squid",
        "minecraft:horse", "minecraft:spider", "minecraft:skeleton", "minecraft:blaze",
        "minecraft:bat", "minecraft:villager", "minecraft:silverfish"
    };
}
