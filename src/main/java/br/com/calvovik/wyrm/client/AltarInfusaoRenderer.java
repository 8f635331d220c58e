package br.com.calvovik.wyrm.client;

import br.com.calvovik.wyrm.blockentity.AltarInfusaoBlockEntity;
import br.com.calvovik.wyrm.blockentity.PedestalInfusaoBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;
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
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Renderer do Altar de Infusão. Parado, o catalisador flutua e gira como nos pedestais, e os
 * pedestais que faltam aparecem como hologramas. Ativo, o altar desenha também os itens dos
 * pedestais (que então se escondem), seguindo a {@link TrajetoriaInfusao} até o centro, com os
 * anéis e feixes de {@link EfeitosInfusao}.
 */
public class AltarInfusaoRenderer implements BlockEntityRenderer<AltarInfusaoBlockEntity, InfusaoRenderState> {

    private static final int LUZ_CHEIA = 15728880;

    private final ItemModelResolver itens;

    public AltarInfusaoRenderer(BlockEntityRendererProvider.Context contexto) {
        this.itens = contexto.itemModelResolver();
    }

    @Override
    public InfusaoRenderState createRenderState() {
        return new InfusaoRenderState();
    }

    @Override
    public void extractRenderState(AltarInfusaoBlockEntity be, InfusaoRenderState estado,
            float parcial, Vec3 camera, ModelFeatureRenderer.@Nullable CrumblingOverlay quebra) {
        BlockEntityRenderState.extractBase(be, estado, quebra);
        // Mesmo relógio dos pedestais, para o item não pular quando o altar o assume.
        estado.tempo = (be.getLevel() == null ? 0L : be.getLevel().getGameTime() % 3600L) + parcial;
        estado.ativo = be.ativo();
        estado.progresso = be.fracao();
        estado.item = null;
        estado.fantasmas = List.of();
        estado.ingredientes = List.of();
        Level nivel = be.getLevel();
        ItemStack catalisador = be.catalisador();
        if (nivel == null || catalisador.isEmpty()) return;

        ItemStackRenderState r = new ItemStackRenderState();
        itens.updateForTopItem(r, catalisador, ItemDisplayContext.GROUND, nivel, null, 0);
        estado.item = r;
        estado.escalaItem = EscalaItemInfusao.para(catalisador, 1.035f);

        List<int[]> fantasmas = new ArrayList<>();
        List<InfusaoRenderState.Ingrediente> ingredientes = new ArrayList<>();
        for (int i = 0; i < AltarInfusaoBlockEntity.PEDESTAIS.length; i++) {
            int dx = AltarInfusaoBlockEntity.PEDESTAIS[i][0];
            int dz = AltarInfusaoBlockEntity.PEDESTAIS[i][1];
            BlockPos pos = be.getBlockPos().offset(dx, 0, dz);
            if (!nivel.hasChunkAt(pos)) continue;
            if (!(nivel.getBlockEntity(pos) instanceof PedestalInfusaoBlockEntity pedestal)) {
                fantasmas.add(new int[]{dx, 0, dz});
                continue;
            }
            // Só na infusão o altar leva os itens; fora dela cada pedestal desenha o seu.
            ItemStack pilha = pedestal.item();
            if (!estado.ativo || pilha.isEmpty()) continue;
            ItemStackRenderState ri = new ItemStackRenderState();
            itens.updateForTopItem(ri, pilha, ItemDisplayContext.GROUND, nivel, null, i + 1);
            ingredientes.add(new InfusaoRenderState.Ingrediente(i, dx, dz, ri,
                    EscalaItemInfusao.para(pilha, 1.035f)));
        }
        estado.fantasmas = fantasmas;
        estado.ingredientes = ingredientes;
    }

    @Override
    public void submit(InfusaoRenderState estado, PoseStack pilha, SubmitNodeCollector coletor,
            CameraRenderState camera) {
        if (!estado.fantasmas.isEmpty()) {
            Holograma.cubos(pilha, coletor, estado.fantasmas, Holograma.cor(estado.tempo, estado.cor));
        }
        if (estado.item == null) return;
        float p = estado.ativo ? estado.progresso : 0f;
        int luz = estado.ativo ? LUZ_CHEIA : estado.lightCoords;
        float balanco = 0.04F * Mth.sin(estado.tempo * 0.08F);

        // Catalisador: sobe e volta pela altura do centro, girando mais rápido na infusão.
        pilha.pushPose();
        pilha.translate(0.5, TrajetoriaInfusao.alturaCentro(p) + balanco, 0.5);
        pilha.mulPose(Axis.YP.rotationDegrees(estado.tempo * 1.5F + 720F * TrajetoriaInfusao.suave(p)));
        pilha.scale(estado.escalaItem, estado.escalaItem, estado.escalaItem);
        estado.item.submit(pilha, coletor, luz, OverlayTexture.NO_OVERLAY, 0);
        pilha.popPose();

        if (!estado.ativo) return;
        for (InfusaoRenderState.Ingrediente ing : estado.ingredientes) {
            TrajetoriaInfusao.Ponto ponto = TrajetoriaInfusao.item(ing.indice(), ing.dx(), ing.dz(), p);
            // A escala da trajetória parte de 1.035 (a do pedestal); vale como fator sobre a do item.
            float tam = ing.escala() * ponto.escala() / 1.035F;
            if (tam <= 0.01F) continue;
            pilha.pushPose();
            pilha.translate(0.5 + ponto.x(), ponto.y() + balanco, 0.5 + ponto.z());
            pilha.mulPose(Axis.YP.rotationDegrees(estado.tempo * 1.5F));
            pilha.scale(tam, tam, tam);
            ing.item().submit(pilha, coletor, luz, OverlayTexture.NO_OVERLAY, 0);
            pilha.popPose();
        }
        coletor.submitCustomGeometry(pilha, RenderTypes.entityTranslucentEmissive(Holograma.BRANCO),
                (pose, buffer) -> EfeitosInfusao.desenha(pose, buffer, estado));
    }

    @Override
    public AABB getRenderBoundingBox(AltarInfusaoBlockEntity be) {
        // Itens e efeitos vão até os pedestais (3 blocos) e sobem acima do altar.
        return new AABB(be.getBlockPos()).inflate(3.5, 2.5, 3.5);
    }
}
