// Stand-in for Minecraft's FoodData: a player's food level, saturation and exhaustion.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;

    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int level) { foodLevel = level; }
    public float getSaturationLevel() { return saturationLevel; }
    public void setSaturation(float s) { saturationLevel = s; }
    public boolean needsFood() { return foodLevel < 20; }
    public void eat(int food, float saturationModifier) {
        foodLevel = Math.clamp(food + foodLevel, 0, 20);
        saturationLevel = Math.clamp(food * saturationModifier * 2.0F + saturationLevel, 0.0F, foodLevel);
    }
    /** Exhaustion past 4 uses up saturation, then food. */
    public void addExhaustion(float e) {
        exhaustionLevel = Math.min(exhaustionLevel + e, 40.0F);
        // This stub spends exhaustion at once, in steps of 4. Minecraft only adds it up here and
        // spends it in its per-tick update, which this stub lacks.
        while (exhaustionLevel > 4.0F) {
            exhaustionLevel -= 4.0F;
            if (saturationLevel > 0.0F) saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
    }
}
