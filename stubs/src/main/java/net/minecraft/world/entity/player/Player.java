// Stand-in for Minecraft's Player: a player entity with inventory, abilities, food, experience, an open menu and the chat/overlay messages it received.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class Player extends Avatar {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    /** The menu the player has open; its own inventory menu when none (null until a menu type for it exists). */
    @Nullable public AbstractContainerMenu containerMenu;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    private int sleepCounter;
    /** Every message sent to this player's chat, oldest first (nothing is sent to a client here). */
    public final List<Component> chatMessages = new ArrayList<>();
    /** Every message shown on this player's action bar, oldest first. */
    public final List<Component> overlayMessages = new ArrayList<>();

    public Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        setUUID(profile.id());
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1F)
                .add(Attributes.ATTACK_SPEED).add(Attributes.LUCK).add(Attributes.BLOCK_INTERACTION_RANGE, 4.5)
                .add(Attributes.ENTITY_INTERACTION_RANGE, 3.0).add(Attributes.ATTACK_KNOCKBACK);
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    /** Sends the abilities to the client; nothing to send here. */
    public void onUpdateAbilities() {}
    public FoodData getFoodData() { return foodData; }
    public void causeFoodExhaustion(float e) { if (!abilities.invulnerable && !level().isClientSide()) foodData.addExhaustion(e); }

    /** Creative follows the instabuild ability by default; ServerPlayer and client players answer from their game mode. */
    public boolean isCreative() { return abilities.instabuild; }
    /**
     * Always false in this stub; the game's Player leaves this abstract for server and client
     * players to answer from their game mode.
     */
    @Override public boolean isSpectator() { return false; }
    public boolean hasInfiniteMaterials() { return abilities.instabuild; }
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }
    public boolean isLocalPlayer() { return false; }
    @Override public SoundSource getSoundSource() { return SoundSource.PLAYERS; }
    @Override public Component getName() { return Component.literal(gameProfile.name()); }
    public String getScoreboardName() { return gameProfile.name(); }
    public String getPlainTextName() { return gameProfile.name(); }

    // --- messages (recorded for tests; there is no client) ---
    public void sendSystemMessage(Component message) { chatMessages.add(message); }
    public void sendSystemMessage(Component message, boolean overlay) { if (overlay) sendOverlayMessage(message); else sendSystemMessage(message); }
    public void sendOverlayMessage(Component message) { overlayMessages.add(message); }
    public void displayClientMessage(Component message, boolean overlay) { sendSystemMessage(message, overlay); }
    @Nullable public Component lastChatMessage() { return chatMessages.isEmpty() ? null : chatMessages.getLast(); }
    @Nullable public Component lastOverlayMessage() { return overlayMessages.isEmpty() ? null : overlayMessages.getLast(); }

    // --- menus ---
    public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        containerMenu = null;
    }

    // --- equipment: the main hand is the selected hotbar slot ---
    @Override public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
    }
    @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setSelectedItem(stack);
        else super.setItemSlot(slot, stack);
    }

    /** The arrows a bow would shoot: offhand, main hand, then the inventory; players with infinite materials always have one. */
    public ItemStack getProjectile(ItemStack weapon) {
        // Only bows and only plain arrows count here. The game takes any projectile weapon,
        // crossbows included, and for bows it accepts any stack in the arrows item tag, so this
        // stub skips spectral and tipped arrows.
        if (!(weapon.getItem() instanceof net.minecraft.world.item.BowItem)) return ItemStack.EMPTY;
        if (getOffhandItem().is(Items.ARROW)) return getOffhandItem();
        if (getMainHandItem().is(Items.ARROW)) return getMainHandItem();
        for (int i = 0; i < inventory.getContainerSize(); i++) if (inventory.getItem(i).is(Items.ARROW)) return inventory.getItem(i);
        return hasInfiniteMaterials() ? new ItemStack(Items.ARROW) : ItemStack.EMPTY;
    }

    // --- dropping ---
    @Nullable public ItemEntity drop(ItemStack stack, boolean includeThrowerName) { return drop(stack, false, includeThrowerName); }
    /** Throws the stack from the eyes (or around the player) as an item entity in the level. */
    @Nullable public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack.copy());
        item.setPickUpDelay(40);
        if (includeThrowerName) item.setThrower(this);
        if (throwRandomly) {
            float f = random.nextFloat() * 0.5F, a = random.nextFloat() * (float) (Math.PI * 2);
            item.setDeltaMovement(-Mth.sin(a) * f, 0.2, Mth.cos(a) * f);
        } else {
            float s = Mth.sin(getXRot() * Mth.DEG_TO_RAD), c = Mth.cos(getXRot() * Mth.DEG_TO_RAD);
            float ys = Mth.sin(getYRot() * Mth.DEG_TO_RAD), yc = Mth.cos(getYRot() * Mth.DEG_TO_RAD);
            item.setDeltaMovement(-ys * c * 0.3, -s * 0.3 + 0.1, yc * c * 0.3);
        }
        if (captureDrops() != null) captureDrops().add(item);
        else level().addFreshEntity(item);
        return item;
    }
    /**
     * Drops everything whatever the keepInventory game rule says. When that rule is on, the game
     * drops nothing here, and otherwise it destroys items with Curse of Vanishing first.
     */
    @Override protected void dropEquipment(ServerLevel level) { inventory.dropAll(); }

    // --- experience ---
    /** How often each statistic was awarded. */
    public final java.util.Map<net.minecraft.stats.Stat<?>, Integer> stats = new java.util.HashMap<>();

    public void awardStat(net.minecraft.stats.Stat<?> stat) { stats.merge(stat, 1, Integer::sum); }

    public void giveExperiencePoints(int points) {
        // Unlike the game, this adds no score and posts no NeoForge experience-change event first.
        experienceProgress += (float) points / getXpNeededForNextLevel();
        totalExperience = Mth.clamp(totalExperience + points, 0, Integer.MAX_VALUE);
        while (experienceProgress < 0.0F) {
            float f = experienceProgress * getXpNeededForNextLevel();
            if (experienceLevel > 0) {
                giveExperienceLevels(-1);
                experienceProgress = 1.0F + f / getXpNeededForNextLevel();
            } else {
                giveExperienceLevels(-1);
                experienceProgress = 0.0F;
            }
        }
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress /= getXpNeededForNextLevel();
        }
    }
    public void giveExperienceLevels(int levels) {
        experienceLevel = Math.max(0, experienceLevel + levels);
        // Here reaching exactly 0 clears progress and total experience, so going from level 1 by
        // -1 zeroes both. The game clears them only when the sum would be negative, and it also
        // plays the level-up sound on every fifth level gained.
        if (experienceLevel == 0) { experienceProgress = 0.0F; totalExperience = 0; }
    }
    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) return 112 + (experienceLevel - 30) * 9;
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    // --- mining ---
    public boolean hasCorrectToolForDrops(BlockState state) { return !state.requiresCorrectToolForDrops() || getMainHandItem().isCorrectToolForDrops(state); }
    public float getDestroySpeed(BlockState state) { return getDestroySpeed(state, null); }
    /** Mining speed: the held tool's speed, slowed in water and off the ground, then NeoForge's BreakSpeed event (cancelled: none). */
    public float getDestroySpeed(BlockState state, @Nullable BlockPos pos) {
        // The game also adds the mining-efficiency attribute, applies Haste, Mining Fatigue and
        // the break-speed attribute, and uses the submerged-mining-speed attribute instead of this
        // fixed divide by 5 in water.
        float speed = getMainHandItem().getDestroySpeed(state);
        if (isUnderWater()) speed /= 5.0F;
        if (!onGround()) speed /= 5.0F;
        var event = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.player.PlayerEvent.BreakSpeed(this, state, speed, java.util.Optional.ofNullable(pos)));
        return event.isCanceled() ? 0.0F : event.getNewSpeed();
    }
    public Direction getDirection() { return Direction.fromYRot(getYRot()); }

    // --- sleeping ---
    public int getSleepTimer() { return sleepCounter; }
    @Override public void startSleeping(BlockPos pos) { super.startSleeping(pos); sleepCounter = 0; }
    public void stopSleepInBed(boolean wakeImmediately, boolean updateLevel) {
        stopSleeping();
        sleepCounter = wakeImmediately ? 0 : 100;
    }

    // --- ticking, movement, damage ---
    @Override
    public void tick() {
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.PlayerTickEvent.Pre(this));
        noPhysics = isSpectator();
        if (isSleeping()) { if (sleepCounter < 100) sleepCounter++; }
        else if (sleepCounter > 0 && ++sleepCounter >= 110) sleepCounter = 0;
        super.tick();
        inventory.tick();
        if (isAlive() && !isSpectator() && !level().isClientSide())
            for (net.minecraft.world.entity.Entity e : level().getEntities(this, getBoundingBox().inflate(1.0, 0.5, 1.0)))
                if (!e.isRemoved()) e.playerTouch(this);
        if (containerMenu != null && !containerMenu.stillValid(this)) closeContainer();
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.PlayerTickEvent.Post(this));
    }

    @Override protected float getFlyingSpeed() {
        if (abilities.flying && !isPassenger()) return isSprinting() ? abilities.getFlyingSpeed() * 2.0F : abilities.getFlyingSpeed();
        return isSprinting() ? 0.025999999F : 0.02F;
    }

    @Override
    public void travel(Vec3 input) {
        if (abilities.flying && !isPassenger()) {
            double y = getDeltaMovement().y;
            super.travel(input);
            Vec3 v = getDeltaMovement();
            setDeltaMovement(v.x, y * 0.6, v.z);
            resetFallDistance();
        } else super.travel(input);
    }

    @Override
    public boolean causeFallDamage(double distance, float multiplier, DamageSource source) {
        return !abilities.mayfly && super.causeFallDamage(distance, multiplier, source);
    }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // The game also makes drowning, fall, fire and freeze damage depend on their game rules
        // here; this stub does not.
        return super.isInvulnerableTo(level, source) || abilities.invulnerable && !source.is(net.minecraft.world.damagesource.DamageTypes.FELL_OUT_OF_WORLD);
    }

    @Override
    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        causeFoodExhaustion(source.getFoodExhaustion());
        super.actuallyHurt(level, source, amount);
    }

    @Override protected int getExperienceReward(ServerLevel level, @Nullable net.minecraft.world.entity.Entity killer) {
        // Ignores the keepInventory game rule; under that rule the game gives no experience for a
        // player's death.
        return isSpectator() ? 0 : Math.min(experienceLevel * 7, 100);
    }

    public boolean mayBuild() { return abilities.mayBuild; }

    // --- saving ---
    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putInt("SelectedItemSlot", inventory.getSelectedSlot());
        ValueOutput items = out.child("Inventory");
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++)
            if (!inventory.getItem(i).isEmpty()) items.store(Integer.toString(i), ItemStack.CODEC, inventory.getItem(i));
        out.putInt("XpLevel", experienceLevel);
        out.putInt("XpTotal", totalExperience);
        out.putFloat("XpP", experienceProgress);
        out.putInt("foodLevel", foodData.getFoodLevel());
        out.putFloat("foodSaturationLevel", foodData.getSaturationLevel());
        ValueOutput a = out.child("abilities");
        a.putBoolean("invulnerable", abilities.invulnerable);
        a.putBoolean("flying", abilities.flying);
        a.putBoolean("mayfly", abilities.mayfly);
        a.putBoolean("instabuild", abilities.instabuild);
        a.putBoolean("mayBuild", abilities.mayBuild);
        a.putFloat("flySpeed", abilities.getFlyingSpeed());
        a.putFloat("walkSpeed", abilities.getWalkingSpeed());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        inventory.setSelectedSlot(in.getIntOr("SelectedItemSlot", 0));
        in.child("Inventory").ifPresent(items -> {
            for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) inventory.getNonEquipmentItems().set(i, items.read(Integer.toString(i), ItemStack.CODEC).orElse(ItemStack.EMPTY));
        });
        experienceLevel = in.getIntOr("XpLevel", 0);
        totalExperience = in.getIntOr("XpTotal", 0);
        experienceProgress = in.getFloatOr("XpP", 0.0F);
        foodData.setFoodLevel(in.getIntOr("foodLevel", 20));
        foodData.setSaturation(in.getFloatOr("foodSaturationLevel", 5.0F));
        in.child("abilities").ifPresent(a -> {
            abilities.invulnerable = a.getBooleanOr("invulnerable", false);
            abilities.flying = a.getBooleanOr("flying", false);
            abilities.mayfly = a.getBooleanOr("mayfly", false);
            abilities.instabuild = a.getBooleanOr("instabuild", false);
            abilities.mayBuild = a.getBooleanOr("mayBuild", true);
            abilities.setFlyingSpeed(a.getFloatOr("flySpeed", 0.05F));
            abilities.setWalkingSpeed(a.getFloatOr("walkSpeed", 0.1F));
        });
    }
}
