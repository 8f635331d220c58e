/*
 * Ties an upgradeable spawner block to a SpawnerEstabilizadoBlockEntity, which holds all of its
 * state: creature, speed tier, whether a player must be nearby, whether spawn requirements are
 * ignored, and the redstone brake. The block creates that entity for each position and hands its
 * ticking to SpawnerEstabilizadoBlockEntity.tique. A right click with one of four upgrade items
 * checks the entity's current state on both client and server. Only the server changes that state
 * and consumes the item. Neighbor updates pass the redstone signal into the entity on the server,
 * and linhas builds HUD text from the same getters.
 */
package br.com.calvovik.wyrm.block;

import br.com.calvovik.wyrm.blockentity.SpawnerEstabilizadoBlockEntity;
import br.com.calvovik.wyrm.item.AlmaCriaturaItem;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Spawner estabilizado. Melhorias entram pela mão: alma de criatura troca a criatura; núcleo wyrm
 * (tier 1→2) e núcleo de dragonita (2→3) aceleram; estrela do Nether dispensa o jogador por perto;
 * maçã dourada encantada ignora os requisitos de spawn. Redstone freia o spawner. Quebrado, a block
 * entity devolve as melhorias.
 */
public class SpawnerEstabilizadoBlock extends BaseEntityBlock {
    /**
     * simpleCodec builds the block from its Properties alone, so the block carries no extra
     * serialized fields.
     */
    public static final MapCodec<SpawnerEstabilizadoBlock> CODEC = simpleCodec(SpawnerEstabilizadoBlock::new);

    public SpawnerEstabilizadoBlock(Properties propriedades) {
        super(propriedades);
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState estado) { return new SpawnerEstabilizadoBlockEntity(pos, estado); }

    @Nullable @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level nivel, BlockState estado, BlockEntityType<T> tipo) {
        // createTickerHelper returns a ticker only when the requested type is the registered
        // SPAWNER_ESTABILIZADO_BE. There is no side check, so tique runs on both the client and
        // the server.
        return createTickerHelper(tipo, WyrmRegistry.SPAWNER_ESTABILIZADO_BE.get(), SpawnerEstabilizadoBlockEntity::tique);
    }

    /** Aplica a melhoria da mão, se couber; cada uma gasta um item (exceto no criativo). */
    @Override
    protected InteractionResult useItemOn(ItemStack pilha, BlockState estado, Level nivel, BlockPos pos,
                                          Player jogador, InteractionHand mao, BlockHitResult acerto) {
        // If the entity is missing or of another type, TRY_WITH_EMPTY_HAND lets the game fall back
        // to the empty-hand interaction, the same result returned below for items that are not
        // upgrades.
        if (!(nivel.getBlockEntity(pos) instanceof SpawnerEstabilizadoBlockEntity be)) return InteractionResult.TRY_WITH_EMPTY_HAND;
        boolean cabe;
        if (pilha.is(WyrmRegistry.ALMA_CRIATURA.get())) {
            String alma = AlmaCriaturaItem.entidade(pilha);
            // A soul of the wildcard QUALQUER, or of the creature already set, never fits. On the
            // server definirAlma can still refuse, which turns cabe false and leaves the item
            // unspent.
            cabe = !AlmaCriaturaItem.QUALQUER.equals(alma) && !alma.equals(be.entidade());
            if (cabe && !nivel.isClientSide()) cabe = be.definirAlma(alma);
        } else if (pilha.is(WyrmRegistry.NUCLEO_WYRM.get()) || pilha.is(WyrmRegistry.NUCLEO_DRAGONITA.get())) {
            // Tiers rise one step at a time: the wyrm core needs tier 1 and sets 2, and the
            // dragonite core needs tier 2 and sets 3. For example, at tier 1 a dragonite core
            // gives cabe false and PASS, and at tier 3 neither core fits.
            int tier = pilha.is(WyrmRegistry.NUCLEO_WYRM.get()) ? 2 : 3;
            cabe = be.velocidade() == tier - 1;
            if (cabe && !nivel.isClientSide()) be.definirVelocidade(tier);
        } else if (pilha.is(Items.NETHER_STAR)) {
            cabe = be.exigeJogador();
            if (cabe && !nivel.isClientSide()) be.dispensarJogador();
        } else if (pilha.is(Items.ENCHANTED_GOLDEN_APPLE)) {
            cabe = !be.ignoraRequisitos();
            if (cabe && !nivel.isClientSide()) be.ignorarRequisitos();
        } else {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // PASS when the upgrade does not fit, so nothing is consumed and other handling can
        // proceed.
        if (!cabe) return InteractionResult.PASS;
        // The item is removed only on the server, and not at all for players with instabuild, so
        // the client never shrinks its stack on its own prediction.
        if (!nivel.isClientSide() && !jogador.getAbilities().instabuild) pilha.shrink(1);
        return InteractionResult.SUCCESS;
    }

    /** Sinal de redstone freia o spawner. */
    @Override
    protected void neighborChanged(BlockState estado, Level nivel, BlockPos pos, Block vizinho, @Nullable Orientation orientacao, boolean movendo) {
        super.neighborChanged(estado, nivel, pos, vizinho, orientacao, movendo);
        // hasNeighborSignal is true if any neighbor supplies power. The current value is re-sent
        // on every neighbor change, not only when power toggles.
        if (!nivel.isClientSide() && nivel.getBlockEntity(pos) instanceof SpawnerEstabilizadoBlockEntity be) {
            be.atualizarRedstone(nivel.hasNeighborSignal(pos));
        }
    }

    /** Linhas do HUD para o spawner mirado; com Shift, também as melhorias e o freio. */
    public static List<Component> linhas(SpawnerEstabilizadoBlockEntity be, boolean detalhes) {
        // Always starts with the creature line and the tier line. Without details it adds only the
        // Shift hint; with details it adds the player and requirement lines, plus the brake line
        // when energizado is true.
        List<Component> fora = new ArrayList<>();
        fora.add(Component.literal("Criatura: ").append(AlmaCriaturaItem.nomeDaCriatura(be.entidade()))
                .withStyle(ChatFormatting.WHITE));
        fora.add(Component.literal("Velocidade: tier " + be.velocidade() + "/3").withStyle(ChatFormatting.AQUA));
        if (!detalhes) {
            fora.add(Component.literal("Shift: detalhes").withStyle(ChatFormatting.DARK_GRAY));
            return fora;
        }
        fora.add(Component.literal(be.exigeJogador() ? "Exige jogador por perto" : "Não exige jogador")
                .withStyle(be.exigeJogador() ? ChatFormatting.GRAY : ChatFormatting.GREEN));
        fora.add(Component.literal(be.ignoraRequisitos() ? "Ignora requisitos de spawn" : "Segue os requisitos de spawn")
                .withStyle(be.ignoraRequisitos() ? ChatFormatting.GREEN : ChatFormatting.GRAY));
        if (be.energizado()) fora.add(Component.literal("Freado por redstone").withStyle(ChatFormatting.RED));
        return fora;
    }
}
