/*
 * Runs a three-slot block that moves one enchantment at a time from an item onto a blank book and
 * charges the item's repair cost in levels. Each server-side setChanged calls recalcular, which
 * checks the slot contents, takes the cost and totals the power of nearby blocks, then sends a
 * block update. That update carries the full saved data, so the client's tique can show particles
 * when the recipe is valid. desencantar relies on those stored values: it fills the output slot,
 * charges the player, consumes a book and wears the item down.
 */
package br.com.calvovik.wyrm.blockentity;

import br.com.calvovik.wyrm.menu.DesencantadorMenu;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.RandomSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/**
 * O desencantador: o encanto volta num livro (cuspido no slot de saída), o custo em
 * níveis é o custo de reparação, e um item desencantado fica parcialmente gasto.
 */
public final class DesencantadorBlockEntity extends BlockEntity implements WorldlyContainer, MenuProvider {

    /**
     * Slot indices: ITEM holds the item to strip, LIVRO the blank books and SAIDA the resulting
     * enchanted book.
     */
    public static final int ITEM = 0;
    public static final int LIVRO = 1;
    public static final int SAIDA = 2;

    /**
     * Returned for every face, so automation only ever sees the book slot.
     */
    private static final int[] ACESSO = {LIVRO};

    private final NonNullList<ItemStack> itens = NonNullList.withSize(3, ItemStack.EMPTY);

    /**
     * Only recalcular sets these three values, and only on the server; the client gets them
     * through the update tag. relogio just counts ticks on each side.
     */
    private boolean receitaValida;
    private int custo;
    private float poderLivros;
    private int relogio;

    public DesencantadorBlockEntity(BlockPos pos, BlockState estado) {
        super(WyrmRegistry.DESENCANTADOR_BE.get(), pos, estado);
    }

    public boolean receitaValida() { return receitaValida; }
    public int custo() { return custo; }
    public float poderLivros() { return poderLivros; }
    public int relogio() { return relogio; }

    public static void tique(Level nivel, BlockPos pos, BlockState estado, DesencantadorBlockEntity be) {
        be.relogio++;
        // Runs only client-side, spawning a particle on roughly half the ticks while the synced
        // recipe flag is true.
        if (nivel.isClientSide() && be.receitaValida && nivel.getRandom().nextFloat() > 0.5F) {
            RandomSource r = nivel.getRandom();
            nivel.addParticle(ParticleTypes.ENCHANT,
                    pos.getX() + 0.3 + r.nextDouble() * 0.4,
                    pos.getY() + 0.7 + r.nextDouble() * 0.5,
                    pos.getZ() + 0.3 + r.nextDouble() * 0.4,
                    0.0, 0.3, 0.0);
        }
    }

    /**
     * Uses the crafting view of enchantments, so both a normal enchanted item and an enchanted
     * book count as having enchantments.
     */
    public static ItemEnchantments encantamentos(ItemStack pilha) {
        return EnchantmentHelper.getEnchantmentsForCrafting(pilha);
    }

    /**
     * Custo de reparação do item (0 se não houver).
     */
    public static int custoDeReparo(ItemStack pilha) {
        return pilha.getOrDefault(DataComponents.REPAIR_COST, 0);
    }

    private void recalcular() {
        ItemStack entrada = itens.get(ITEM);
        ItemStack livros = itens.get(LIVRO);
        ItemStack saida = itens.get(SAIDA);

        boolean valida = true;
        // A recipe needs an empty output, a non-empty book slot and an item. The later checks also
        // require that slot to hold plain books and the item to carry at least one enchantment.
        if (!saida.isEmpty() || livros.isEmpty() || entrada.isEmpty()) {
            valida = false;
            this.custo = 0;
        } else {
            boolean ehLivro = livros.is(Items.BOOK);
            boolean temEncanto = !encantamentos(entrada).isEmpty();
            if (!ehLivro || !temEncanto) {
                valida = false;
            }
        }

        // The cost is the item's repair cost whenever an item is present, even if the recipe is
        // invalid, and 0 when the item slot is empty.
        if (!entrada.isEmpty()) {
            this.custo = custoDeReparo(entrada);
        }
        this.receitaValida = valida;

        // Scans the eight neighbouring columns. Where both the block at the entity's height and
        // the one above it are empty, the power of blocks two steps out at those two heights is
        // added. Diagonal columns also add the two blocks between them.
        if (level != null && !level.isClientSide()) {
            poderLivros = 0.0F;
            BlockPos p = this.worldPosition;
            for (int j = -1; j <= 1; ++j) {
                for (int k = -1; k <= 1; ++k) {
                    if ((j != 0 || k != 0) && level.isEmptyBlock(p.offset(k, 0, j)) && level.isEmptyBlock(p.offset(k, 1, j))) {
                        poderLivros += this.poder(p.offset(k * 2, 0, j * 2));
                        poderLivros += this.poder(p.offset(k * 2, 1, j * 2));
                        if (k != 0 && j != 0) {
                            poderLivros += this.poder(p.offset(k * 2, 0, j));
                            poderLivros += this.poder(p.offset(k * 2, 1, j));
                            poderLivros += this.poder(p.offset(k, 0, j * 2));
                            poderLivros += this.poder(p.offset(k, 1, j * 2));
                        }
                    }
                }
            }
            // Doubled, then capped at 40. For example, shelves giving 12 in total yield 24;
            // shelves giving 25 would yield 50, which becomes 40.
            poderLivros = Math.min(40f, poderLivros * 2f);

            // Mantém o cliente sincronizado.
            level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), Block.UPDATE_ALL);
        }
    }

    private float poder(BlockPos pos) {
        return level.getBlockState(pos).getEnchantPowerBonus(level, pos);
    }

    /**
     * Move o primeiro encanto do item para um livro na saída, cobrando níveis e
     * desgastando o item conforme o poder das estantes ao redor.
     */
    public void desencantar(Player jogador) {
        // Stops if the stored recipe is invalid or a non-creative player has fewer levels than the
        // cost. Creative players pay no levels, use no book and cause no wear.
        if (!receitaValida) return;
        boolean criativo = jogador.getAbilities().instabuild;
        if (jogador.experienceLevel < custo && !criativo) return;

        ItemStack entrada = itens.get(ITEM);
        ItemEnchantments atuais = encantamentos(entrada);
        // Takes whichever enchantment the collection's iteration yields first; the others stay on
        // the item.
        Object2IntMap.Entry<Holder<Enchantment>> primeiro =
                atuais.entrySet().stream().findFirst().orElse(null);
        if (primeiro == null) return;
        Holder<Enchantment> encantamento = primeiro.getKey();

        // A valid recipe requires an empty output slot, so this cannot overwrite a previous book.
        itens.set(SAIDA, EnchantmentHelper.createBook(
                new EnchantmentInstance(encantamento, primeiro.getIntValue())));

        EnchantmentHelper.updateEnchantments(entrada, m -> m.removeIf(e -> e.equals(encantamento)));

        // An enchanted book with nothing left on it is removed instead of being kept as an empty
        // book.
        if (entrada.is(Items.ENCHANTED_BOOK) && encantamentos(entrada).isEmpty()) {
            itens.set(ITEM, ItemStack.EMPTY);
        }
        if (!criativo) {
            jogador.giveExperienceLevels(-custo);
        }

        ItemStack item = itens.get(ITEM);
        int reparo = custoDeReparo(item);
        if (!item.isEmpty() && reparo > 0) {
            // Lowers the repair cost by up to 2, never below 0: 5 becomes 3, and 1 becomes 0.
            item.set(DataComponents.REPAIR_COST, reparo - Math.min(2, reparo));
        }
        if (!criativo) {
            itens.get(LIVRO).shrink(1);
        }

        int duracao = item.isEmpty() ? 0 : item.getMaxDamage();
        // Wear is (40 − power)% of max durability. With power 20 and max durability 250, wear is
        // 50. An item already at 220 damage would reach 270, which exceeds 250, so it is
        // destroyed; landing exactly on 250 only sets the damage.
        float fracao = (40.0F - poderLivros) / 100.0F;
        int desgaste = (int) (fracao * duracao);
        int resultado = item.isEmpty() ? 0 : item.getDamageValue() + desgaste;
        if (!criativo && resultado > duracao && duracao > 0) {
            itens.set(ITEM, ItemStack.EMPTY);
        } else if (!criativo && duracao > 0 && !item.isEmpty()) {
            item.setDamageValue(resultado);
        }
        // This recomputes the state; the output slot is now full, so the recipe turns invalid
        // until the book is taken out.
        setChanged();
    }

    // --- Container ---

    @Override
    public int getContainerSize() { return itens.size(); }

    public boolean isEmpty() {
        return itens.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack getItem(int slot) { return itens.get(slot); }

    public ItemStack removeItem(int slot, int quantidade) {
        // setChanged, and with it a recalculation, runs only when something was actually removed.
        ItemStack tirado = ContainerHelper.removeItem(itens, slot, quantidade);
        if (!tirado.isEmpty()) {
            setChanged();
        }
        return tirado;
    }

    public ItemStack removeItemNoUpdate(int slot) {
        return ContainerHelper.takeItem(itens, slot);
    }

    @Override
    public void setItem(int slot, ItemStack pilha) {
        itens.set(slot, pilha);
        // The stack is trimmed after it is stored. This mutates the caller's stack, because the
        // slot holds that same object.
        pilha.limitSize(getMaxStackSize(pilha));
        setChanged();
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack pilha) {
        return slot == LIVRO && pilha.is(Items.BOOK);
    }

    @Override
    public boolean stillValid(Player jogador) {
        // 64 is 8 blocks squared, measured from the block's centre.
        return level != null
                && level.getBlockEntity(worldPosition) == this
                && jogador.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5) < 64.0;
    }

    public void clearContent() {
        itens.clear();
    }

    @Override
    public int[] getSlotsForFace(Direction lado) {
        return ACESSO;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack pilha, @Nullable Direction lado) {
        return canPlaceItem(slot, pilha);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack pilha, Direction lado) {
        // Any face may extract, but only the slots listed by getSlotsForFace, which here is the
        // book slot.
        return true;
    }

    @Override
    public void setChanged() {
        super.setChanged();
        // Recalculating only on the server keeps the client from overwriting the synced values
        // with its own results.
        if (level != null && !level.isClientSide()) {
            recalcular();
        }
    }

    // --- Menu ---

    public Component getDisplayName() {
        return Component.translatable("block.calvovik.desencantador");
    }

    @Nullable
    public AbstractContainerMenu createMenu(int id, Inventory inventario, Player jogador) {
        return new DesencantadorMenu(id, inventario, this);
    }

    // --- Salvamento ---

    @Override
    protected void saveAdditional(ValueOutput saida) {
        super.saveAdditional(saida);
        ContainerHelper.saveAllItems(saida, itens);
        saida.putBoolean("IsValid", receitaValida);
        saida.putInt("Cost", custo);
        saida.putFloat("ServivalChance", poderLivros);
    }

    @Override
    protected void loadAdditional(ValueInput entrada) {
        super.loadAdditional(entrada);
        // The list is cleared first, so slots missing from the saved data end up empty instead of
        // keeping old stacks.
        itens.clear();
        ContainerHelper.loadAllItems(entrada, itens);
        receitaValida = entrada.getBooleanOr("IsValid", false);
        custo = entrada.getIntOr("Cost", 0);
        poderLivros = entrada.getFloatOr("ServivalChance", 0.0F);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    public CompoundTag getUpdateTag(HolderLookup.Provider registros) {
        // Sends the full saved state, including the validity flag, the cost and the power, so
        // client-side particles and the menu see server values.
        return saveWithoutMetadata(registros);
    }
}
