/*
 * Item cable block. The moving of items lives in ItemCableBlockEntity, ticked on the server; the
 * faces, their Connection states and the face configuration on a right click are CaboDeModosBlock's.
 * CABLE marks a face toward another item cable, the face's mode (INSERT, EXTRACT, BOTH) a face
 * toward an inventory.
 */
package br.com.calvovik.block;

import br.com.calvovik.blockentity.ItemCableBlockEntity;
import br.com.calvovik.blockentity.ModBlockEntities;
import br.com.calvovik.menu.ItemCableMenu;
import br.com.calvovik.transport.ItemPipeUtil;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Cabo de itens: estado de ligação por face e a GUI de modo da face clicada. */
public class ItemCableBlock extends CaboDeModosBlock<ItemCableBlockEntity> {

    public static final MapCodec<ItemCableBlock> CODEC = simpleCodec(ItemCableBlock::new);

    public ItemCableBlock(Properties properties) {
        super(properties, ItemCableBlockEntity.class);
    }

    @Override
    public MapCodec<ItemCableBlock> codec() {
        return CODEC;
    }

    @Override
    protected boolean ehAlvo(Level level, BlockPos vizinho, Direction lado) {
        return ItemPipeUtil.isTarget(level, vizinho, lado);
    }

    @Override
    protected int modo(ItemCableBlockEntity cabo, Direction lado) {
        return cabo.getMode(lado);
    }

    @Override
    protected AbstractContainerMenu menu(int id, Inventory inv, BlockPos pos, int face) {
        return new ItemCableMenu(id, inv, pos, face);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ItemCableBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                   BlockEntityType<T> type) {
        if (level.isClientSide()) return null;
        return createTickerHelper(type, ModBlockEntities.ITEM_CABLE.get(), ItemCableBlockEntity::serverTick);
    }
}
