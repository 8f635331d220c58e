package br.com.calvovik.wyrm.menu;

import br.com.calvovik.wyrm.item.Livros;
import br.com.calvovik.wyrm.melhoria.PecaMelhoravel;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * A tela da peca melhoravel: os cinco livros guardados na peca e, abaixo, o
 * inventario do jogador.
 */
public class FerramentaMenu extends AbstractContainerMenu {

   /** O player que abriu a GUI, pra checar se a peca original ainda ta nele. */
   private final Player jogador;

   /**
    * O slot da peca no inventario do jogador. Protegido por {@code mayPickup} em
    * {@link SlotDaPeca}.
    */
   private final int indiceDaPeca;

   public FerramentaMenu(int id, Inventory inv, int indiceDaPeca) {
      super(WyrmRegistry.FERRAMENTA_MENU.get(), id);
      this.jogador = inv.player;
      this.indiceDaPeca = indiceDaPeca;

      Container livros = new Livraria();
      for (int y = 0; y < Livros.SLOTS; y++) {
         this.addSlot(new SlotEncantamento(livros, y, 173, 19 + y * 21));
      }

      for (int linha = 0; linha < 3; linha++) {
         for (int col = 0; col < 9; col++) {
            this.addSlot(new SlotDaPeca(inv, col + linha * 9 + 9, 8 + col * 18, 45 + linha * 18));
         }
      }
      for (int col = 0; col < 9; col++) {
         this.addSlot(new SlotDaPeca(inv, col, 8 + col * 18, 103));
      }
   }

   /**
    * A peca melhoravel que a GUI mostra, relida do inventario do player a cada
    * chamada; vazia se o slot nao guardar uma.
    */
   public ItemStack peca() {
      if (indiceDaPeca < 0 || indiceDaPeca >= jogador.getInventory().getContainerSize()) {
         return ItemStack.EMPTY;
      }
      ItemStack p = jogador.getInventory().getItem(indiceDaPeca);
      return p.getItem() instanceof PecaMelhoravel ? p : ItemStack.EMPTY;
   }

   /** Os cinco livros da peca, num {@link Container} virtual de 5 slots. */
   private class Livraria implements Container {
      public int getContainerSize() {
         return Livros.SLOTS;
      }

      public boolean isEmpty() {
         for (int i = 0; i < Livros.SLOTS; i++) {
            if (!this.getItem(i).isEmpty()) {
               return false;
            }
         }
         return true;
      }

      public ItemStack getItem(int slot) {
         return Livros.no(FerramentaMenu.this.peca(), slot);
      }

      /** Tira o livro inteiro, qualquer que seja a quantidade pedida. */
      public ItemStack removeItem(int slot, int quantidade) {
         ItemStack atual = this.getItem(slot);
         if (atual.isEmpty() || quantidade <= 0) {
            return ItemStack.EMPTY;
         }
         Livros.poe(FerramentaMenu.this.peca(), slot, ItemStack.EMPTY);
         return atual;
      }

      public ItemStack removeItemNoUpdate(int slot) {
         return this.removeItem(slot, 1);
      }

      public void setItem(int slot, ItemStack pilha) {
         Livros.poe(FerramentaMenu.this.peca(), slot, pilha);
      }

      public void setChanged() {
      }

      public boolean stillValid(Player p) {
         return !FerramentaMenu.this.peca().isEmpty();
      }

      public void clearContent() {
         // Apaga todos os livros da peca.
         for (int i = Livros.SLOTS - 1; i >= 0; i--) {
            Livros.poe(FerramentaMenu.this.peca(), i, ItemStack.EMPTY);
         }
      }

      public int getMaxStackSize() {
         return 1;
      }
   }

   /** Slot so de exibicao: as trocas de livro passam por {@link #clicked}. */
   private class SlotEncantamento extends Slot {
      SlotEncantamento(Container c, int indice, int x, int y) {
         super(c, indice, x, y);
      }

      public boolean mayPlace(ItemStack pilha) {
         return false;
      }

      public boolean mayPickup(Player p) {
         return false;
      }

      public int getMaxStackSize() {
         return 1;
      }
   }

   /**
    * Nos slots de livro so o clique simples vale, e so no servidor: tira o livro
    * pro cursor ou poe o do cursor num encaixe vazio.
    */
   @Override
   public void clicked(int indice, int botao, ContainerInput acao, Player p) {
      if (indice < 0 || indice >= Livros.SLOTS) {
         // A tecla de numero tambem nao tira a peca do slot dela.
         if (acao == ContainerInput.SWAP && botao == indiceDaPeca) {
            return;
         }
         super.clicked(indice, botao, acao, p);
         return;
      }
      // So o clique normal, esquerdo ou direito.
      if (acao != ContainerInput.PICKUP || (botao != 0 && botao != 1)) {
         return;
      }
      // O cliente espera a sincronizacao do servidor.
      if (p.level().isClientSide()) {
         return;
      }
      ItemStack ferramenta = this.peca();
      if (ferramenta.isEmpty()) {
         return;
      }
      ItemStack atual = Livros.no(ferramenta, indice);
      ItemStack cursor = this.getCarried();
      if (cursor.isEmpty() && !atual.isEmpty()) {
         Livros.poe(ferramenta, indice, ItemStack.EMPTY);
         this.setCarried(atual);
      } else if (atual.isEmpty() && Livros.aceita(ferramenta, cursor)) {
         Livros.poe(ferramenta, indice, cursor);
         cursor.shrink(1);
         if (cursor.isEmpty()) {
            this.setCarried(ItemStack.EMPTY);
         }
      }
      this.broadcastChanges();
   }

   @Override
   public boolean canDragTo(Slot slot) {
      return !(slot instanceof SlotEncantamento) && super.canDragTo(slot);
   }

   @Override
   public boolean canTakeItemForPickAll(ItemStack carried, Slot slot) {
      return !(slot instanceof SlotEncantamento) && super.canTakeItemForPickAll(carried, slot);
   }

   /**
    * Proibe mexer na PROPRIA peca. O slot do inventario onde ela esta (marcado pelo
    * {@link #indiceDaPeca}) fica imovel, entao a ferramenta nunca some enquanto a
    * GUI esta aberta. Os outros slots do inventario continuam mexiveis normalmente.
    */
   private class SlotDaPeca extends Slot {
      SlotDaPeca(Inventory inv, int indice, int x, int y) {
         super(inv, indice, x, y);
      }

      public boolean mayPickup(Player p) {
         return this.getContainerSlot() != indiceDaPeca && super.mayPickup(p);
      }
   }

   /** Shift-clique nao move nada nesta tela. */
   @Override
   public ItemStack quickMoveStack(Player p, int indice) {
      return ItemStack.EMPTY;
   }

   /** A tela fica aberta enquanto o slot guardar uma peca melhoravel. */
   @Override
   public boolean stillValid(Player p) {
      return !this.peca().isEmpty();
   }
}
