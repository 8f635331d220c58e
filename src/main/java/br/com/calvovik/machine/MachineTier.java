/*
 * Defines the five machine tiers in upgrade order. Each tier carries fixed speed and energy
 * multipliers, an efficiency factor, the speed boost and energy percentage tied to the Upgrade
 * addon, and two interface colours. Machines pass their base tick count and base FE per tick
 * through processTime and energyPerTick to get values scaled for the tier, and energyBuffer scales
 * storage the same way. Declaration order is the progression: hasNext and next step by ordinal, so
 * reordering the constants changes which tier follows which. The lowercase name is the serialized
 * form, used by CODEC and matched by byName.
 */
package br.com.calvovik.machine;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

/**
 * Enum centralizado que representa o nível do tier (progressão) das máquinas.
 */
public enum MachineTier implements StringRepresentable {
    
    /**
     * Máquina básica. Sem overdrive, base de todas as outras.
     */
    IRON(
        "iron",
        1, // Velocidade
        1, // Energia (multiplicador de consumo)
        1.0f, // Eficiência
        1.5,  // Multiplicador de velocidade do Upgrade
        90,   // % de energia gasta com o Upgrade
            0xFFB8BDC2, // Cor da borda da interface (Ferro)
            0xFFB8BDC2  // Cor do LED
    ),
    
    /**
     * Tier 1 de Upgrade: Dobro de velocidade, 4x energia.
     */
    GOLD(
        "gold",
        2, // 1x / 2x
        4, // 1x / 4x
        1.0f, 
        2.0,
        80,
            0xFFF5C842, // Cor da borda da interface (Ouro)
            0xFFF5C842
    ),

    /**
     * Tier 2 de Upgrade: 4x velocidade, 16x energia.
     */
    DIAMOND(
        "diamond",
        4, // 1x / 4x
        16, // 1x / 16x
        0.95f, // Pequena perda de eficiência (95%)
        3.0,
        70,
            0xFF3EE0E8, // Cor da borda da interface (Diamante)
            0xFF3EE0E8
    ),
    
    /**
     * Tier 3 de Upgrade: Velocidade extrema, Energia extrema.
     */
    NETHERITE(
        "netherite",
        8, // 1x / 8x
        64, // 1x / 64x
        0.90f, // 10% de perda por Netherite
        4.0,
        60,
            0xFF644939, // Cor da borda da interface (Netherite)
            0xFF8C6C53
    ),

    /**
     * Tier 4 de Upgrade: Níveis divinos, gasto monstruoso.
     */
    MAGNATA(
        "magnata",
        16, // 1x / 16x
        256, // 1x / 256x
        0.75f, // 25% de perda
        6.0,
        50,
            0xFFFFE030,
            0xFFFFD98A
    );

        /**
         * StringRepresentable.fromEnum encodes and decodes through getSerializedName, so saved
         * data holds strings such as "gold" rather than ordinals.
         */
        public static final Codec<MachineTier> CODEC = StringRepresentable.fromEnum(MachineTier::values);
    private final String name;
    private final int speedMultiplier;
    private final int energyMultiplier;
    private final float efficiency;
    /**
     * Applied twice when the Upgrade addon is on: it divides the process time and also multiplies
     * the energy cost.
     */
    private final double velocidadeDoUpgrade;
    /**
     * A percentage, divided by 100 in energyPerTick, so 70 keeps 70% of the cost.
     */
    private final int gastoDoUpgrade;
        /**
         * Packed colour ints read by the interface; border and LED differ only for NETHERITE and
         * MAGNATA.
         */
        private final int borderColor;
        private final int ledColor;

    MachineTier(String name, int speedMultiplier, int energyMultiplier, float efficiency, double velocidadeDoUpgrade, int gastoDoUpgrade, int borderColor, int ledColor) {
        this.name = name;
        this.speedMultiplier = speedMultiplier;
        this.energyMultiplier = energyMultiplier;
        this.efficiency = efficiency;
        this.velocidadeDoUpgrade = velocidadeDoUpgrade;
        this.gastoDoUpgrade = gastoDoUpgrade;
            this.borderColor = borderColor;
            this.ledColor = ledColor;
    }

    public int speedMultiplier() { return this.speedMultiplier; }
    public int energyMultiplier() { return this.energyMultiplier; }
    public float efficiency() { return this.efficiency; }
    public double velocidadeDoUpgrade() { return this.velocidadeDoUpgrade; }
    public int gastoDoUpgrade() { return this.gastoDoUpgrade; }
        public int borderColor() { return this.borderColor; }
        public int ledColor() { return this.ledColor; }

    
    /**
     * Calcula o tempo em ticks baseando-se no addon Upgrade ativo ou não.
     */
    public int processTime(int baseTicks, boolean hasUpgradeAddon) {
        // The tier speed and the optional upgrade boost combine into one divisor. For example 200
        // base ticks on GOLD with the addon give 2 × 2.0 = 4, so 200 / 4 = 50 ticks.
        double baseOp = speedMultiplier;
        if (hasUpgradeAddon) {
            baseOp *= velocidadeDoUpgrade; // Boost extra de tempo
        }
        // Rounds to the nearest tick and never returns less than 1, so very fast tiers on short
        // recipes still take a full tick.
        return Math.max(1, (int)Math.round(baseTicks / baseOp));
    }
    
    /**
     * Calcula a energia a retirar de FE por tick. 
     * Leva em conta o custo original da máquina e o nível do seu Tier.
     */
    public int energyPerTick(int baseFEt, boolean hasUpgradeAddon, boolean deveriaEconomizarAddon) {
        // Worked example: 20 FE/t on DIAMOND gives 20 × 16 × 0.95 = 304. The addon makes it 304 ×
        // 3.0 = 912, and the economy flag makes that 912 × 0.70 = 638.4, which rounds to 638.
        double raw = baseFEt * energyMultiplier * efficiency;
        if (hasUpgradeAddon) {
            raw *= velocidadeDoUpgrade;
        }
        if (deveriaEconomizarAddon) {
            raw *= (gastoDoUpgrade / 100.0);
        }
        // The floor of 1 keeps every running machine drawing some energy, even with a base cost of
        // 0.
        return Math.max(1, (int)Math.round(raw));
    }

    /**
     * Storage grows with the energy multiplier, from 40,000 on IRON up to 10,240,000 on MAGNATA.
     */
    public int energyBuffer() {
        return 40000 * energyMultiplier;
    }

    public boolean hasNext() {
        return this.ordinal() < values().length - 1;
    }

    /**
     * On the last tier this returns the same constant, so callers can't step past MAGNATA.
     */
    public MachineTier next() {
        return hasNext() ? values()[this.ordinal() + 1] : this;
    }

    @Override
    public String getSerializedName() {
        return this.name;
    }
    
    /**
     * Unknown names, and null as well, since equals(null) is false, fall back to IRON instead of
     * failing.
     */
    public static MachineTier byName(String n) {
        for (MachineTier t : values()) {
            if (t.name.equals(n)) return t;
        }
        return IRON;
    }
}
