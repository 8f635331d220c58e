/*
 * On the client, every custom-geometry submission pass works out where a held cable would be
 * placed right now and draws a translucent, pulsing copy of that cable's model there. calcula
 * repeats the placement checks in order: a block hit, a cable in one hand, no menu opened instead,
 * canPlace, getStateForPlacement, canSurvive and an unobstructed spot. Any failed check yields
 * null and nothing is drawn. aoDesenhar turns the result into camera-relative offsets and hands
 * the drawing to BlocoFantasma. No state is kept between frames; everything is recomputed on each
 * event.
 */
package br.com.calvovik.client;

import br.com.calvovik.block.EnergyCableBlock;
import br.com.calvovik.block.FluidCableBlock;
import br.com.calvovik.block.ItemCableBlock;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;

import org.jetbrains.annotations.Nullable;

/**
 * A prévia fantasma do <strong>cabo</strong>: mostra, no lugar onde o cabo
 * seria colocado, o modelo do bloco desenhado por {@link BlocoFantasma}, com
 * um alfa que pisca.
 */
@EventBusSubscriber(modid = "calvovik", value = Dist.CLIENT)
public final class PreviaCabo {

    private PreviaCabo() {}

    /** Os três cabos. */
    private static boolean ehCabo(Block bloco) {
        // The test is on the block the item places, so subclasses of these cable blocks also
        // count.
        return bloco instanceof EnergyCableBlock
                || bloco instanceof ItemCableBlock
                || bloco instanceof FluidCableBlock;
    }

    /**
     * Aonde o cabo iria se o botão caísse agora, e com que estado. O estado
     * vem de {@code getStateForPlacement}, o mesmo método usado na colocação.
     */
    private record Previa(BlockPos pos, BlockState estado) {}

    @Nullable
    private static Previa calcula(Minecraft mc) {
        Player jogador = mc.player;
        // Without a player or level there is nothing to preview, and spectators cannot place
        // blocks.
        if (jogador == null || mc.level == null || jogador.isSpectator()) {
            return null;
        }
        // Only a look at a block face gives a preview; a miss or an entity hit returns null.
        if (!(mc.hitResult instanceof BlockHitResult mira) || mira.getType() != HitResult.Type.BLOCK) {
            return null;
        }

        // InteractionHand.values() yields the main hand before the off hand, so the first hand
        // holding a cable decides the preview.
        for (InteractionHand mao : InteractionHand.values()) {
            ItemStack pilha = jogador.getItemInHand(mao);
            if (!(pilha.getItem() instanceof BlockItem item) || !ehCabo(item.getBlock())) {
                continue;
            }

            // Tocar numa máquina é abrir a GUI dela, não colocar um cabo do lado.
            Level level = mc.level;
            // Sneaking skips this check, so a shift-click next to a machine still shows where the
            // cable would go.
            if (!jogador.isSecondaryUseActive()
                    && level.getBlockEntity(mira.getBlockPos()) instanceof MenuProvider) {
                return null;
            }

            BlockPlaceContext contexto = new BlockPlaceContext(jogador, mao, pilha, mira);
            // A failure here returns null right away instead of trying the other hand, so an
            // off-hand cable is never consulted once a main-hand cable is rejected.
            if (!contexto.canPlace()) {
                return null;
            }
            BlockState estado = item.getBlock().getStateForPlacement(contexto);
            // For a replaceable clicked block this can be the clicked block itself rather than its
            // neighbour, so it is read from the context and not from the hit.
            BlockPos pos = contexto.getClickedPos();
            if (estado == null || !estado.canSurvive(level, pos)
                    || !level.isUnobstructed(estado, pos, CollisionContext.of(jogador))) {
                return null;
            }
            // immutable() makes the record hold a fixed position.
            return new Previa(pos.immutable(), estado);
        }
        return null;
    }

    @SubscribeEvent
    static void aoDesenhar(SubmitCustomGeometryEvent evento) {
        Minecraft mc = Minecraft.getInstance();
        // Com a interface escondida (F1) não há prévia.
        if (mc.options.hideGui) {
            return;
        }
        Previa previa = calcula(mc);
        if (previa == null) {
            return;
        }

        // The ghost uses the block's default state, so sides set by getStateForPlacement do not
        // show; the computed state only decides whether a preview appears.
        BlockState nucleo = previa.estado().getBlock().defaultBlockState();
        if (!BlocoFantasma.temModelo(nucleo)) {
            return; // sem modelo para desenhar
        }

        Vec3 cam = evento.getLevelRenderState().cameraRenderState.pos;
        // Game ticks plus the partial tick give a smooth time; the zero branch cannot be reached
        // here because calcula already returned null without a level.
        float tempo = mc.level == null ? 0f
                : mc.level.getGameTime() + mc.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        // Alfa oscilando entre 0.4 e 0.6.
        int alfa = (int) ((0.5f + 0.1f * Mth.sin(tempo * 0.15f)) * 255);
        // The sine term swings alpha from 0.4·255 = 102 to 0.6·255 = 153. It goes in the top byte
        // over white RGB so the model keeps its texture colours; at sin = 0, alpha is 127 and cor
        // is 0x7FFFFFFF.
        int cor = (alfa << 24) | 0xFFFFFF;

        BlockPos p = previa.pos();
        // The offsets are the block's minimum corner minus the camera position, because the
        // geometry is drawn relative to the camera.
        float dx = (float) (p.getX() - cam.x);
        float dy = (float) (p.getY() - cam.y);
        float dz = (float) (p.getZ() - cam.z);

        // A translucent render type on the block atlas is what lets the alpha in cor blend the
        // model with the world.
        evento.getSubmitNodeCollector().submitCustomGeometry(
                evento.getPoseStack(),
                RenderTypes.entityTranslucent(TextureAtlas.LOCATION_BLOCKS),
                (pose, buffer) -> BlocoFantasma.desenha(pose, buffer, nucleo, dx, dy, dz, cor));
    }
}
