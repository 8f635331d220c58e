/*
 * Turns a vanilla spawner into the stabilized spawner for the same creature. useOn checks that the
 * clicked block is a spawner with its block entity, then lets the client report success without
 * changing anything. On the server it reads the creature id from the old block entity's display
 * entity, places the new block, hands that id to its block entity and removes one item from the
 * held stack.
 */
package br.com.calvovik.wyrm.item;

import br.com.calvovik.wyrm.block.SpawnerEstabilizadoBlock;
import br.com.calvovik.wyrm.blockentity.SpawnerEstabilizadoBlockEntity;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;

/**
 * Núcleo Bruto — apontado a um spawner, vira um {@link SpawnerEstabilizadoBlock Spawner Estabilizado}
 * da mesma criatura e consome o item (1 por spawner).
 */
public class NucleoBrutoItem extends Item {

    public NucleoBrutoItem(Item.Properties propriedades) {
        super(propriedades);
    }

    @Override
    public void appendHoverText(ItemStack pilha, Item.TooltipContext contexto,
                                TooltipDisplay mostra, Consumer<Component> linha, TooltipFlag bandeira) {
        super.appendHoverText(pilha, contexto, mostra, linha, bandeira);
        linha.accept(Component.translatable("tooltip.calvovik.nucleo_bruto.1").withStyle(ChatFormatting.GRAY));
        linha.accept(Component.translatable("tooltip.calvovik.nucleo_bruto.2").withStyle(ChatFormatting.GRAY));
    }

    @Override
    public InteractionResult useOn(UseOnContext contexto) {
        Level nivel = contexto.getLevel();
        BlockPos pos = contexto.getClickedPos();
        // Any other block returns PASS, so the item's use does not claim the click.
        if (!nivel.getBlockState(pos).is(Blocks.SPAWNER)) return InteractionResult.PASS;
        // A spawner block whose block entity is missing or of another type fails without consuming
        // anything.
        if (!(nivel.getBlockEntity(pos) instanceof SpawnerBlockEntity antigo)) return InteractionResult.FAIL;
        // The client stops here with SUCCESS, so only the server changes the block and the stack.
        if (nivel.isClientSide()) return InteractionResult.SUCCESS;

        // descobre a criatura do spawner ANTES de trocar o bloco (a block entity some)
        Entity exibida = antigo.getSpawner().getOrCreateDisplayEntity(nivel, pos);
        // With no display entity the id falls back to the pig; otherwise the registry key becomes
        // text such as "minecraft:zombie".
        String criatura = exibida == null
                ? "minecraft:pig"
                : BuiltInRegistries.ENTITY_TYPE.getKey(exibida.getType()).toString();

        nivel.setBlockAndUpdate(pos, WyrmRegistry.SPAWNER_ESTABILIZADO.get().defaultBlockState());
        // If the placed block entity is not the expected type, the creature is never set, but the
        // item is still consumed below.
        if (nivel.getBlockEntity(pos) instanceof SpawnerEstabilizadoBlockEntity novo) {
            novo.estabilizar(criatura);
        }
        contexto.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }
}
