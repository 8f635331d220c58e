/*
 * Renders the ritual entity as a spinning dragon-heart item. extractRenderState runs first and
 * copies the entity's angle, interpolated to the partial tick, into a reusable Estado. It also
 * resolves the item model in the ground display context. submit then lifts, rotates and scales the
 * pose, draws the stored item state, and restores the pose before calling the base renderer.
 */
package br.com.calvovik.wyrm.client;

import br.com.calvovik.wyrm.entity.RitualDoCoracaoEntity;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;

/**
 * Desenha o Coração de Dragão girando em Y sobre a entidade do ritual, com o ângulo interpolado entre ticks.
 */
public class RitualDoCoracaoRenderer extends EntityRenderer<RitualDoCoracaoEntity, RitualDoCoracaoRenderer.Estado> {
    private final ItemModelResolver modelos;

    /** Estado de extração: o ângulo corrente e o estado do item, reaproveitados entre frames. */
    public static class Estado extends EntityRenderState {
        /**
         * Angle in degrees; submit converts it with Math.toRadians.
         */
        public float giro;
        /**
         * Final and reused: updateForTopItem refills it on every extraction instead of allocating
         * a new state.
         */
        public final ItemStackRenderState item = new ItemStackRenderState();
    }

    public RitualDoCoracaoRenderer(EntityRendererProvider.Context contexto) {
        super(contexto);
        this.modelos = contexto.getItemModelResolver();
    }

    @Override
    public Estado createRenderState() {
        return new Estado();
    }

    @Override
    public void extractRenderState(RitualDoCoracaoEntity entidade, Estado estado, float parcial) {
        // The base call fills shared fields such as lightCoords, which submit passes to the item.
        super.extractRenderState(entidade, estado, parcial);
        // Ângulo contínuo = acumulado no tick + a fração que passou desde então.
        estado.giro = entidade.giro + parcial * entidade.velocidade();
        // A new stack is built each frame. The null owner and seed 0 give the same resolved model
        // every time.
        modelos.updateForTopItem(estado.item, new ItemStack(WyrmRegistry.CORACAO_DE_DRAGAO.get()), ItemDisplayContext.GROUND, entidade.level(), null, 0);
    }

    @Override
    public void submit(Estado estado, PoseStack pilha, SubmitNodeCollector coletor, CameraRenderState camera) {
        pilha.pushPose();
        // The translation comes before the rotation, so the item spins about a vertical axis 0.25
        // blocks above the entity origin rather than orbiting it.
        pilha.translate(0.0F, 0.25F, 0.0F);
        // Gira em Y.
        pilha.mulPose(new Quaternionf().rotateY((float) Math.toRadians(estado.giro)));
        // The scale is uniform, so applying it after the rotation does not distort the item.
        pilha.scale(1.5F, 1.5F, 1.5F);
        estado.item.submit(pilha, coletor, estado.lightCoords, OverlayTexture.NO_OVERLAY, 0);
        // Popped before super.submit so the base renderer works with the caller's untransformed
        // pose.
        pilha.popPose();
        super.submit(estado, pilha, coletor, camera);
    }
}
