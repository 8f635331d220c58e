/*
 * Defines the Espadão sword: fixed attack modifiers built once for registration, a size flag
 * stored as the first string of the stack's CustomModelData, and a sneak-use action that flips
 * that flag, plays thunder and reports the new size. EspadaoHandler calls grande to grant extra
 * reach and raio to decide on lightning, so the size flag and the RAIO field are per-stack state
 * shared with it. The tooltip follows the current size.
 */
package br.com.calvovik.item;

import br.com.calvovik.wyrm.config.CampoConfig;
import br.com.calvovik.wyrm.config.Config;
import br.com.calvovik.wyrm.config.PecaConfiguravel;
import br.com.calvovik.wyrm.melhoria.PecaComLivros;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

/**
 * Espadão: dano máximo por acerto, alcance extra quando grande e relâmpago
 * visual opcional nos acertos (ver EspadaoHandler). Usar com shift alterna
 * entre grande e pequeno.
 */
public class EspadaoItem extends Item implements PecaConfiguravel, PecaComLivros {

    /** Liga/desliga o relâmpago visual nos acertos. Padrão: ligado. */
    public static final CampoConfig RAIO = CampoConfig.ligaDesliga("GreatswordLightning", true);

    @Override
    public List<CampoConfig> campos(ItemStack pilha) {
        // The same single field is offered for every stack, whatever its size.
        return List.of(RAIO);
    }

    public static boolean raio(ItemStack pilha) {
        // Any nonzero stored value counts as on.
        return Config.valor(pilha, RAIO) != 0;
    }


    /** Dano por hit fixo (flat, ADD_VALUE). */
    public static final float ATTACK_DAMAGE = Float.MAX_VALUE;
    /** Velocidade de ataque fixa em -3.0 ADD_VALUE. */
    public static final float ATTACK_SPEED = -3.0F;
    /** +13 blocos ADD_VALUE de alcance quando grande. */
    public static final double REACH_BONUS = 13.0;
    private static final Identifier REACH_ID =
            Identifier.fromNamespaceAndPath("calvovik", "espadao_reach");

    /**
     * In constructor order the arguments are: the tag of blocks that give no drops, durability
     * 2031, speed 9.0, attack bonus 4.0, enchantability 15 and the repair-item tag. ModItems also
     * adds the UNBREAKABLE component, so the durability does not wear down.
     */
    public static final ToolMaterial MATERIAL = new ToolMaterial(
            BlockTags.INCORRECT_FOR_NETHERITE_TOOL, 2031, 9.0F, 4.0F, 15,
            TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("calvovik", "espadao_repair")));

    /** Valor em CustomModelData (primeira string) que marca o Espadão grande. */
    private static final String GRANDE = "g";

    public EspadaoItem(Properties properties) {
        super(properties);
    }

    /**
     * Both modifiers reuse the vanilla base attack ids and add flat values. With a player's base
     * attack speed of 4.0, the speed comes to 4.0 - 3.0 = 1.0. ModItems applies this set through
     * attributes(...) after sword(...), so these are the modifiers the registered stack carries.
     */
    public static ItemAttributeModifiers buildModifiers() {
        return ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE,
                        new AttributeModifier(Item.BASE_ATTACK_DAMAGE_ID, ATTACK_DAMAGE, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED,
                        new AttributeModifier(Item.BASE_ATTACK_SPEED_ID, ATTACK_SPEED, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .build();
    }

    /**
     * A new modifier is built on each call. With the base interaction range of 3.0, a large
     * Espadão reaches 3.0 + 13.0 = 16 blocks.
     */
    public static AttributeModifier alcance() {
        return new AttributeModifier(REACH_ID, REACH_BONUS, AttributeModifier.Operation.ADD_VALUE);
    }

    public static boolean grande(ItemStack pilha) {
        CustomModelData dados = pilha.get(DataComponents.CUSTOM_MODEL_DATA);
        // Returns false when the component is missing, has no strings, or its first string is not
        // GRANDE. The component's other lists are ignored.
        return dados != null && !dados.strings().isEmpty() && GRANDE.equals(dados.strings().getFirst());
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Without sneaking the item does nothing special, and PASS lets other use handling go on.
        if (!player.isShiftKeyDown()) return InteractionResult.PASS;

        boolean cresce = !grande(stack);
        if (cresce) {
            // Growing replaces the whole CustomModelData component with one that holds only
            // GRANDE, so any other values in it are lost.
            stack.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(List.of(), List.of(), List.of(GRANDE), List.of()));
        } else {
            // Shrinking removes the component entirely instead of rewriting its first string.
            stack.remove(DataComponents.CUSTOM_MODEL_DATA);
        }

        // Som de trovão ao trocar de tamanho, com tom levemente aleatório.
        if (!level.isClientSide()) {
            // Pitch falls between 0.8 and 1.0. For nextFloat() = 0.5 it is 0.9, and the impact
            // sound below plays at 0.6.
            float tom = 0.8f + level.getRandom().nextFloat() * 0.2f;
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.PLAYERS, 4.0f, tom);
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.PLAYERS, 2.0f, tom - 0.3f);
        }
        // The true flag shows the message above the hotbar instead of in chat. The key ends in g
        // when the stack just grew and in p when it shrank.
        if (player instanceof ServerPlayer sp) {
            sp.sendSystemMessage(Component.translatable(
                    "tooltip.calvovik.espadao.size." + (cresce ? "g" : "p")
            ).withStyle(ChatFormatting.GRAY), true);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                               Consumer<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltip, flag);
        // The reach and resize lines depend on size, while the lightning line is shown whatever
        // RAIO is set to.
        String tamanho = grande(stack) ? "g" : "p";
        tooltip.accept(Component.translatable("tooltip.calvovik.espadao.reach." + tamanho)
                .withStyle(ChatFormatting.GRAY));
        tooltip.accept(Component.translatable("tooltip.calvovik.espadao.lightning")
                .withStyle(ChatFormatting.YELLOW));
        tooltip.accept(Component.translatable("tooltip.calvovik.espadao.resize." + tamanho)
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
