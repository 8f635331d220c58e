// Stand-in for Minecraft's BowItem: drawn while held, it shoots the player's arrows on release with power from the draw time.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class BowItem extends Item {
    public static final int MAX_DRAW_DURATION = 20;

    public BowItem(Item.Properties properties) { super(properties); }

    /** 0..1 from ticks drawn, as the game's curve. */
    public static float getPowerForTime(int ticks) {
        float f = ticks / 20.0F;
        f = (f * f + f * 2.0F) / 3.0F;
        return Math.min(f, 1.0F);
    }

    @Override public int getUseDuration(ItemStack stack, LivingEntity entity) { return 72000; }
    @Override public ItemUseAnimation getUseAnimation(ItemStack stack) { return ItemUseAnimation.BOW; }

    @Override public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack bow = player.getItemInHand(hand);
        if (!player.hasInfiniteMaterials() && player.getProjectile(bow).isEmpty()) return InteractionResult.FAIL;
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override public boolean releaseUsing(ItemStack bow, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player)) return false;
        ItemStack ammo = player.getProjectile(bow);
        if (ammo.isEmpty()) return false;
        // Fires no ArrowLooseEvent, sound or stat; the game first passes the draw time through
        // NeoForge's ArrowLooseEvent, which may change or cancel it, then plays the shot sound and
        // counts the use.
        float power = getPowerForTime(getUseDuration(bow, entity) - timeLeft);
        if (power < 0.1F) return false;
        List<ItemStack> shots = draw(bow, ammo, player);
        if (level instanceof ServerLevel server && !shots.isEmpty())
            shoot(server, player, player.getUsedItemHand(), bow, shots, power * 3.0F, 1.0F, power == 1.0F, null);
        return true;
    }

    /** Takes one arrow from the ammo stack (none for players with infinite materials). */
    protected static List<ItemStack> draw(ItemStack weapon, ItemStack ammo, LivingEntity shooter) {
        // Always one arrow; the game adds shots for Multishot and keeps the ammo for Infinity.
        if (ammo.isEmpty()) return List.of();
        List<ItemStack> out = new ArrayList<>();
        boolean infinite = shooter instanceof Player p && p.hasInfiniteMaterials();
        out.add(infinite ? ammo.copyWithCount(1) : ammo.split(1));
        return out;
    }

    /** Spawns one arrow per drawn stack, fired along the shooter's view. */
    protected void shoot(ServerLevel level, LivingEntity shooter, InteractionHand hand, ItemStack weapon, List<ItemStack> projectiles,
                         float velocity, float inaccuracy, boolean critical, @Nullable LivingEntity target) {
        for (int i = 0; i < projectiles.size(); i++) {
            AbstractArrow arrow = createArrow(level, shooter, weapon, projectiles.get(i), critical);
            shootProjectile(shooter, arrow, i, velocity, inaccuracy, 0.0F, target);
            level.addFreshEntity(arrow);
            weapon.hurtAndBreak(1, shooter, net.minecraft.world.entity.LivingEntity.getSlotForHand(hand));
        }
    }

    protected AbstractArrow createArrow(Level level, LivingEntity shooter, ItemStack weapon, ItemStack ammo, boolean critical) {
        // Always a plain Arrow; the game lets the ammo's arrow item make it, so spectral or tipped
        // ammo keeps its kind.
        AbstractArrow arrow = new net.minecraft.world.entity.projectile.arrow.Arrow(level, shooter, ammo.copyWithCount(1), weapon);
        if (critical) arrow.setCritArrow(true);
        return arrow;
    }

    protected void shootProjectile(LivingEntity shooter, Projectile projectile, int index, float velocity, float inaccuracy, float angle,
                                   @Nullable LivingEntity target) {
        projectile.shootFromRotation(shooter, shooter.getXRot(), shooter.getYRot() + angle, 0.0F, velocity, inaccuracy);
    }
}
