// Stand-in for Minecraft's ServerExplosion: runs an explosion on the server: rays pick the blocks, nearby entities are hurt and pushed, blocks break.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ExplosionEvent;

import org.jetbrains.annotations.Nullable;

public class ServerExplosion implements Explosion {
    private final ServerLevel level;
    private final @Nullable Entity source;
    private final float radius;
    private final Vec3 center;
    private final boolean fire;
    private final BlockInteraction blockInteraction;
    private final DamageSource damageSource;
    private final ExplosionDamageCalculator damageCalculator;

    public ServerExplosion(ServerLevel level, @Nullable Entity source, @Nullable DamageSource damageSource,
            @Nullable ExplosionDamageCalculator calculator, Vec3 center, float radius, boolean fire, BlockInteraction blockInteraction) {
        this.level = level;
        this.source = source;
        this.radius = radius;
        this.center = center;
        this.fire = fire;
        this.blockInteraction = blockInteraction;
        this.damageSource = damageSource != null ? damageSource : level.damageSources().explosion(source, Explosion.getIndirectSourceEntity(source));
        this.damageCalculator = calculator != null ? calculator : new ExplosionDamageCalculator();
    }

    @Override public ServerLevel level() { return level; }
    @Override public Vec3 center() { return center; }
    @Override public float radius() { return radius; }
    @Override public BlockInteraction getBlockInteraction() { return blockInteraction; }
    @Override public @Nullable Entity getDirectSourceEntity() { return source; }
    @Override public @Nullable LivingEntity getIndirectSourceEntity() { return Explosion.getIndirectSourceEntity(source); }

    /** Blocks picked, entities hurt (after ExplosionEvent.Detonate), blocks broken, fire set; returns the blocks picked. */
    public List<BlockPos> explode() {
        // No EXPLODE game event is raised here, unlike Minecraft, which emits one at the centre
        // when the explosion runs.
        if (radius < 0.1F) return List.of();
        List<BlockPos> blocks = calculateExplodedPositions();
        hurtEntities();
        if (blockInteraction != BlockInteraction.KEEP) interactWithBlocks(blocks);
        if (fire) createFire(blocks);
        return blocks;
    }

    /** 16x16x16 rays from the centre, each losing strength as it passes blocks by their explosion resistance. */
    private List<BlockPos> calculateExplodedPositions() {
        Set<BlockPos> set = new HashSet<>();
        for (int i = 0; i < 16; i++) for (int j = 0; j < 16; j++) for (int k = 0; k < 16; k++) {
            if (i != 0 && i != 15 && j != 0 && j != 15 && k != 0 && k != 15) continue;
            double dx = i / 15.0F * 2.0F - 1.0F, dy = j / 15.0F * 2.0F - 1.0F, dz = k / 15.0F * 2.0F - 1.0F;
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            dx /= len; dy /= len; dz /= len;
            float strength = radius * (0.7F + level.getRandom().nextFloat() * 0.6F);
            double x = center.x, y = center.y, z = center.z;
            for (; strength > 0.0F; strength -= 0.22500001F) {
                BlockPos pos = BlockPos.containing(x, y, z);
                if (!level.isInWorldBounds(pos)) break;
                BlockState state = level.getBlockState(pos);
                var resistance = damageCalculator.getBlockExplosionResistance(this, level, pos, state, level.getFluidState(pos));
                if (resistance.isPresent()) strength -= (resistance.get() + 0.3F) * 0.3F;
                if (strength > 0.0F && damageCalculator.shouldBlockExplode(this, level, pos, state, strength)) set.add(pos);
                x += dx * 0.3F; y += dy * 0.3F; z += dz * 0.3F;
            }
        }
        return new ArrayList<>(set);
    }

    private void hurtEntities() {
        float diameter = radius * 2.0F;
        AABB box = new AABB(Mth.floor(center.x - diameter - 1), Mth.floor(center.y - diameter - 1), Mth.floor(center.z - diameter - 1),
                Mth.floor(center.x + diameter + 1), Mth.floor(center.y + diameter + 1), Mth.floor(center.z + diameter + 1));
        List<Entity> entities = level.getEntities(source, box);
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, entities));
        // Every entity in the box is handled in this stub, unlike Minecraft, which skips entities
        // whose ignoreExplosion returns true.
        for (Entity entity : entities) {
            double dist = Math.sqrt(entity.distanceToSqr(center)) / diameter;
            if (dist > 1.0) continue;
            // The vertical offset always starts from the eye height here, while Minecraft uses the
            // feet height for primed TNT.
            double dx = entity.getX() - center.x, dy = entity.getEyeY() - center.y, dz = entity.getZ() - center.z;
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (len == 0.0) continue;
            dx /= len; dy /= len; dz /= len;
            boolean damage = damageCalculator.shouldDamageEntity(this, entity);
            float knockback = damageCalculator.getKnockbackMultiplier(entity);
            float exposure = !damage && knockback == 0.0F ? 0.0F : getSeenPercent(center, entity);
            if (damage) entity.hurtServer(level, damageSource, damageCalculator.getEntityDamageAmount(this, entity, exposure));
            // This stub does not reduce knockback by the explosion knockback resistance attribute,
            // unlike Minecraft, which scales the push down by it for living entities.
            double push = (1.0 - dist) * exposure * knockback;
            entity.push(new Vec3(dx * push, dy * push, dz * push));
        }
    }

    /** Share of sample points over the entity's box that see the centre without a block in between. */
    public static float getSeenPercent(Vec3 center, Entity entity) {
        AABB bb = entity.getBoundingBox();
        double sx = 1.0 / ((bb.maxX - bb.minX) * 2.0 + 1.0), sy = 1.0 / ((bb.maxY - bb.minY) * 2.0 + 1.0), sz = 1.0 / ((bb.maxZ - bb.minZ) * 2.0 + 1.0);
        double ox = (1.0 - Math.floor(1.0 / sx) * sx) / 2.0, oz = (1.0 - Math.floor(1.0 / sz) * sz) / 2.0;
        if (sx < 0.0 || sy < 0.0 || sz < 0.0) return 0.0F;
        int seen = 0, total = 0;
        for (double a = 0.0; a <= 1.0; a += sx) for (double b = 0.0; b <= 1.0; b += sy) for (double c = 0.0; c <= 1.0; c += sz) {
            Vec3 p = new Vec3(Mth.lerp(a, bb.minX, bb.maxX) + ox, Mth.lerp(b, bb.minY, bb.maxY), Mth.lerp(c, bb.minZ, bb.maxZ) + oz);
            if (entity.level().clip(new ClipContext(p, center, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity)).getType() == HitResult.Type.MISS) seen++;
            total++;
        }
        return (float) seen / total;
    }

    /** Each picked block (in random order) gets its onExplosionHit; the drops are merged by position, then popped. */
    private void interactWithBlocks(List<BlockPos> blocks) {
        Collections.shuffle(blocks, new java.util.Random(level.getRandom().nextLong()));
        List<ItemStack> stacks = new ArrayList<>();
        List<BlockPos> where = new ArrayList<>();
        for (BlockPos pos : blocks) {
            level.getBlockState(pos).onExplosionHit(level, pos, this, (stack, at) -> {
                for (int i = 0; i < stacks.size(); i++) {
                    ItemStack s = stacks.get(i);
                    if (ItemStack.isSameItemSameComponents(s, stack) && s.getCount() + stack.getCount() <= s.getMaxStackSize()) {
                        s.grow(stack.getCount());
                        return;
                    }
                }
                stacks.add(stack.copy());
                where.add(at);
            });
        }
        for (int i = 0; i < stacks.size(); i++) Block.popResource(level, where.get(i), stacks.get(i));
    }

    private void createFire(List<BlockPos> blocks) {
        for (BlockPos pos : blocks) {
            if (level.getRandom().nextInt(3) == 0 && level.getBlockState(pos).isAir() && level.getBlockState(pos.below()).isSolidRender())
                level.setBlockAndUpdate(pos, Blocks.FIRE.defaultBlockState());
        }
    }
}
