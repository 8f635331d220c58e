// Stand-in for Minecraft's BlockState: a block with fixed property values; answers questions and runs hooks by asking its block.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState extends StateHolder<Block, BlockState> {
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) { super(owner, values); }

    public Block getBlock() { return owner; }
    public Holder<Block> getBlockHolder() { return BuiltInRegistries.BLOCK.wrapAsHolder(owner); }
    private BlockBehaviour.Properties props() { return owner.properties(); }

    public boolean is(Block block) { return owner == block; }
    public boolean is(TagKey<Block> tag) { return tag.contains(owner); }
    public boolean is(Holder<Block> holder) { return holder.value() == owner; }
    public boolean is(ResourceKey<Block> key) { return getBlockHolder().is(key); }
    public boolean isAir() { return props().isAir; }
    public boolean liquid() { return props().liquid; }
    public boolean ignitedByLava() { return props().ignitedByLava; }
    public boolean canOcclude() { return props().canOcclude; }
    public boolean hasBlockEntity() { return owner instanceof EntityBlock; }
    public <T extends net.minecraft.world.level.block.entity.BlockEntity> net.minecraft.world.level.block.entity.BlockEntityTicker<T> getTicker(
            Level level, net.minecraft.world.level.block.entity.BlockEntityType<T> type) {
        return owner instanceof EntityBlock eb ? eb.getTicker(level, this, type) : null;
    }
    public boolean requiresCorrectToolForDrops() { return props().requiresCorrectToolForDrops; }
    public float getDestroySpeed(BlockGetter level, BlockPos pos) { return props().destroyTime; }
    public int getLightEmission() { return props().lightEmission.applyAsInt(this); }
    public SoundType getSoundType() { return owner.getSoundType(this); }
    public PushReaction getPistonPushReaction() { return props().pushReaction; }
    public boolean isRandomlyTicking() { return owner.isRandomlyTicking(this); }
    public boolean isSignalSource() { return owner.isSignalSource(this); }
    public int getSignal(BlockGetter level, BlockPos pos, Direction direction) { return owner.getSignal(this, level, pos, direction); }
    public int getDirectSignal(BlockGetter level, BlockPos pos, Direction direction) { return owner.getDirectSignal(this, level, pos, direction); }
    public RenderShape getRenderShape() { return owner.getRenderShape(this); }
    public FluidState getFluidState() { return owner.getFluidState(this); }
    public boolean canBeReplaced() { return props().replaceable; }
    public boolean canBeReplaced(BlockPlaceContext context) { return owner.canBeReplaced(this, context); }
    /**
     * The game also leaves out the bamboo sapling here; this stub leaves out only the cobweb.
     */
    public boolean blocksMotion() { return owner != net.minecraft.world.level.block.Blocks.COBWEB && isSolid(); }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) { return getShape(level, pos, CollisionContext.empty()); }
    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext ctx) { return owner.getShape(this, level, pos, ctx); }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return getCollisionShape(level, pos, CollisionContext.empty()); }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext ctx) { return owner.getCollisionShape(this, level, pos, ctx); }
    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) { return Shapes.isFullBlock(getCollisionShape(level, pos)); }
    /**
     * Tested on the outline shape with a null level, where the game uses the cached occlusion
     * shape.
     */
    public boolean isSolidRender() { return canOcclude() && Shapes.isFullBlock(getShape(null, BlockPos.ZERO)); }
    /** A block counts as solid when its collision shape is big enough (the game's rule: average side of at least 0.73). */
    public boolean isSolid() {
        // Recomputed on every call and blind to the forceSolidOn and forceSolidOff block
        // properties, which the game checks first and caches.
        if (!props().hasCollision || props().liquid) return false;
        VoxelShape s = getCollisionShape(null, BlockPos.ZERO);
        if (s.isEmpty()) return false;
        net.minecraft.world.phys.AABB b = s.bounds();
        return b.getSize() >= 0.7291666666666666 || b.getYsize() >= 1.0;
    }
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        // Checks only that the collision shape covers the face; the game tests the block's support
        // shape, with full, centre and rigid support kinds.
        return getCollisionShape(level, pos).coversFace(face);
    }
    public boolean isRedstoneConductor(BlockGetter level, BlockPos pos) { return props().isRedstoneConductor.test(this, level, pos); }
    public boolean isSuffocating(BlockGetter level, BlockPos pos) { return props().isSuffocating.test(this, level, pos); }
    public boolean isViewBlocking(BlockGetter level, BlockPos pos) { return props().isViewBlocking.test(this, level, pos); }
    public boolean isValidSpawn(BlockGetter level, BlockPos pos, EntityType<?> type) { return props().isValidSpawn.test(this, level, pos, type); }
    public boolean skipRendering(BlockState adjacent, Direction direction) { return owner.skipRendering(this, adjacent, direction); }
    public float getShadeBrightness(BlockGetter level, BlockPos pos) { return owner.getShadeBrightness(this, level, pos); }
    public boolean propagatesSkylightDown() { return owner.propagatesSkylightDown(this); }
    public float getEnchantPowerBonus(LevelReader level, BlockPos pos) { return owner.getEnchantPowerBonus(this, level, pos); }
    public boolean canEntityDestroy(BlockGetter level, BlockPos pos, Entity entity) { return owner.canEntityDestroy(this, level, pos, entity); }
    public float getExplosionResistance(BlockGetter level, BlockPos pos, Explosion explosion) { return owner.getExplosionResistance(this, level, pos, explosion); }

    public BlockState rotate(Rotation rotation) { return owner.rotate(this, rotation); }
    public BlockState mirror(Mirror mirror) { return owner.mirror(this, mirror); }
    public boolean canSurvive(LevelReader level, BlockPos pos) { return owner.canSurvive(this, level, pos); }
    public float getDestroyProgress(Player player, BlockGetter level, BlockPos pos) { return owner.getDestroyProgress(this, player, level, pos); }
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, boolean includeData) { return owner.getCloneItemStack(level, pos, this, includeData); }

    // Hooks the level runs, in the game's order.
    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) { owner.onPlace(this, level, pos, oldState, movedByPiston); }
    public void affectNeighborsAfterRemoval(ServerLevel level, BlockPos pos, boolean movedByPiston) { owner.affectNeighborsAfterRemoval(this, level, pos, movedByPiston); }
    public void handleNeighborChanged(Level level, BlockPos pos, Block neighborBlock, Orientation orientation, boolean movedByPiston) {
        owner.neighborChanged(this, level, pos, neighborBlock, orientation, movedByPiston);
    }
    public BlockState updateShape(LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction direction, BlockPos neighborPos,
            BlockState neighborState, RandomSource random) {
        return owner.updateShape(this, level, ticks, pos, direction, neighborPos, neighborState, random);
    }
    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) { owner.randomTick(this, level, pos, random); }
    public void tick(ServerLevel level, BlockPos pos, RandomSource random) { owner.tick(this, level, pos, random); }
    public void onExplosionHit(ServerLevel level, BlockPos pos, Explosion explosion, BiConsumer<ItemStack, BlockPos> drops) {
        owner.onExplosionHit(this, level, pos, explosion, drops);
    }
    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }
    public void entityInside(Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.entity.Entity entity,
            net.minecraft.world.entity.InsideBlockEffectApplier effects, boolean intersects) {
        owner.entityInside(this, level, pos, entity, effects, intersects);
    }
    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }
}
