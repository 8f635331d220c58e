/*
 * Defines a machine upgrade item that carries an upgrade type and an optional machine tier. Static
 * helpers tell, from an item stack, whether it is an upgrade, which type it is, and whether it
 * fits a given type and machine tier. The tooltip adds an effect line whose value is read from the
 * tier, then a line naming the tier the upgrade fits. formataVelocidade turns the speed value into
 * the text shown in that effect line.
 */
package br.com.calvovik.item;

import br.com.calvovik.machine.MachineTier;
import br.com.calvovik.machine.UpgradeType;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

import org.jetbrains.annotations.Nullable;

/**
 * Item de upgrade para maquinas. Carrega o tipo e, opcionalmente, o tier a que serve:
 * tier nulo serve a qualquer maquina; tier definido exige o mesmo tier da maquina.
 * O valor do efeito exibido vem do tier.
 */
public class UpgradeItem extends Item {

    private final UpgradeType type;
    /** Tier ao qual o upgrade serve; null = serve a qualquer maquina. */
    private final @Nullable MachineTier tier;

    /**
     * Type and tier are fixed at construction; tier may be null, which serve treats as matching
     * every machine tier.
     */
    public UpgradeItem(Properties properties, UpgradeType type, @Nullable MachineTier tier) {
        super(properties);
        this.type = type;
        this.tier = tier;
    }

    public UpgradeType getUpgradeType() {
        return type;
    }

    public @Nullable MachineTier getTier() {
        return tier;
    }

    /** Tipo do upgrade carregado, ou null se nao for um upgrade. */
    public static @Nullable UpgradeType typeOf(ItemStack stack) {
        // A pattern match on the stack's item means any stack whose item is not an UpgradeItem
        // yields null rather than failing.
        return stack.getItem() instanceof UpgradeItem u ? u.getUpgradeType() : null;
    }

    public static boolean isUpgrade(ItemStack stack) {
        return stack.getItem() instanceof UpgradeItem;
    }

    /** True se a pilha e upgrade do tipo pedido e serve ao tier de maquina. */
    public static boolean serve(ItemStack stack, UpgradeType tipo, MachineTier tierDaMaquina) {
        // Both conditions must hold: the same type by identity, and either no tier or exactly the
        // machine's tier. For example, a SPEED upgrade bound to one tier returns false for a
        // machine of another tier, while a SPEED upgrade with a null tier returns true for any
        // tier.
        return stack.getItem() instanceof UpgradeItem u && u.type == tipo
                && (u.tier == null || u.tier == tierDaMaquina);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> add, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, add, flag);
        // Efeito explicito do valor do tier.
        String chave = "tooltip.calvovik.upgrade." + type.getSerializedName();
        Component efeito = switch (type) {
            case SPEED -> Component.translatable(chave, formataVelocidade(tier.velocidadeDoUpgrade()));
            case ENERGY -> Component.translatable(chave, tier.gastoDoUpgrade());
            case MUFFLER, AUTOMATION -> Component.translatable(chave);
        };
        add.accept(efeito.copy().withStyle(ChatFormatting.GRAY));
        // A null tier shows the "any machine" line; otherwise the tier's own translated name is
        // passed as the argument of the tier line.
        Component servePara = tier == null
                ? Component.translatable("tooltip.calvovik.upgrade.qualquer")
                : Component.translatable("tooltip.calvovik.upgrade.tier", Component.translatable("tier.calvovik." + tier.getSerializedName()));
        add.accept(servePara.withStyle(ChatFormatting.DARK_GRAY));
    }

    /** Velocidade sem o ".0" de multiplicador inteiro (2 -> "2", 1.5 -> "1,5"). */
    public static String formataVelocidade(double v) {
        // Math.rint gives the nearest whole value, so equality means v is whole and is printed
        // through a long cast with no decimal part. Otherwise the decimal point is swapped for a
        // comma: 2.0 gives "2" and 1.5 gives "1,5".
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v).replace('.', ',');
    }
}
