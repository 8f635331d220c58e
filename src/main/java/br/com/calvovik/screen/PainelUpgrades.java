/*
 * Shared client helpers for machine screens that have the upgrade well. They look up the machine
 * block entity at a position in the client world and build the Auto Sort button, which sends id
 * 901 as an inventory button click. They also refresh the button's label from the machine's
 * autoSort state and show a tier-named hint over each empty upgrade slot. Screens create the
 * button in init, then call atualiza and dicas every frame.
 */
package br.com.calvovik.screen;

import br.com.calvovik.blockentity.AbstractMachineBlockEntity;
import br.com.calvovik.machine.MachineTier;
import br.com.calvovik.machine.UpgradeType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Cliente do well de upgrades usado pelas GUIs de máquina: os slots no lado direito
 * da tela (x 152) e o botão Auto Sort (as telas têm 14 px acima do padrão).
 */
public final class PainelUpgrades {

    public static final int ALTURA_EXTRA = 14;
    /**
     * 166 + 14 = 180, the same height MetalFormerScreen passes to its constructor.
     */
    public static final int ALTURA_TELA = 166 + ALTURA_EXTRA;

    private static final int SLOT_X = 152;
    private static final int SLOT_Y = 26;

    /**
     * Button id sent to the server menu; MetalFormerScreen uses 0..2 for modes and 900 for ports,
     * so this does not collide with those.
     */
    public static final int BOTAO_AUTO_SORT = 901;
    private static final int BOTAO_X = 90;
    private static final int BOTAO_Y = 81;
    private static final int BOTAO_LARGURA = 78;
    private static final int BOTAO_ALTURA = 14;

    private PainelUpgrades() {
    }

    /** A máquina na posição, no mundo do cliente (nulo se não houver). */
    @Nullable
    public static AbstractMachineBlockEntity maquina(BlockPos pos) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return null;
        }

        // Null when the block entity is absent or is not an AbstractMachineBlockEntity.
        return mc.level.getBlockEntity(pos) instanceof AbstractMachineBlockEntity m ? m : null;
    }

    /** O botão Auto Sort, invisível sem máquina ou com uma só lane. */
    public static Button botaoAutoSort(int containerId, int left, int top, @Nullable AbstractMachineBlockEntity be) {
        Button botao = Button.builder(rotulo(be), b -> {
                    Minecraft mc = Minecraft.getInstance();
                    if (mc.gameMode != null) {
                        mc.gameMode.handleInventoryButtonClick(containerId, BOTAO_AUTO_SORT);
                    }
                })
                .tooltip(Tooltip.create(Component.translatable("gui.calvovik.auto_sort.dica")))
                .bounds(left + BOTAO_X, top + BOTAO_Y, BOTAO_LARGURA, BOTAO_ALTURA)
                .build(MachineButton::new);
        // Visibility is set only here, since atualiza changes just the text. A machine that was
        // missing or single-lane at init therefore keeps the button hidden.
        botao.visible = be != null && be.lanes() > 1;
        return botao;
    }

    /** Atualiza o texto do botão pelo estado da máquina. */
    public static void atualiza(Button botao, @Nullable AbstractMachineBlockEntity be) {
        botao.setMessage(rotulo(be));
    }

    private static Component rotulo(@Nullable AbstractMachineBlockEntity be) {
        // A null machine reads as off.
        return Component.translatable(be != null && be.autoSort()
                ? "gui.calvovik.auto_sort.on" : "gui.calvovik.auto_sort.off");
    }

    /** Dicas dos slots vazios no tier exato da máquina, seguindo o mouse sobre o well. */
    public static void dicas(GuiGraphicsExtractor g, Font font, @Nullable AbstractMachineBlockEntity be,
                             int left, int top, int mx, int my) {
        if (be == null) {
            return;
        }

        MachineTier tier = be.getTier();
        Component nomeTier = Component.translatable("tier.calvovik." + tier.getSerializedName());
        for (UpgradeType tipo : UpgradeType.values()) {
            // Only the first UPGRADE_SLOTS types have a slot in the well.
            if (tipo.ordinal() >= AbstractMachineBlockEntity.UPGRADE_SLOTS) break;
            int sx = left + SLOT_X;
            // One slot per UpgradeType, 18 px apart at x 152: ordinal 0 is at y 26 and ordinal 2
            // at y 62.
            int sy = top + SLOT_Y + tipo.ordinal() * 18;
            if (dentro(mx, my, sx, sy, 16, 16)
                    && be.getInventory().getStackInSlot(be.firstUpgradeSlot() + tipo.ordinal()).isEmpty()) {
                g.setTooltipForNextFrame(font,
                        Component.translatable("gui.calvovik.upgrades.slot." + tipo.getSerializedName(), nomeTier), mx, my);
            }
        }
    }

    private static boolean dentro(int mx, int my, int x, int y, int l, int a) {
        // Half-open bounds on screen coordinates, unlike the screens' isIn, which takes
        // panel-relative ones.
        return mx >= x && mx < x + l && my >= y && my < y + a;
    }
}
