package br.com.calvovik.wyrm.world;

import com.mojang.serialization.MapCodec;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.DensityFunction;

/**
 * Máscara de densidade em volta das ilhas do Void: 0 até {@link #RAIO} blocos
 * (distância de Chebyshev) do centro de ilha mais próximo, 1 a partir de
 * {@code RAIO + MARGEM}, e uma rampa suave entre os dois. A célula da origem,
 * que não tem ilha, vale sempre 1.
 *
 * Usa a mesma conta de centro da {@link IlhaVoidFeature}.
 */
public record VazioDaIlhaVoid() implements DensityFunction.SimpleFunction {
    public static final VazioDaIlhaVoid INSTANCIA = new VazioDaIlhaVoid();

    public static final MapCodec<VazioDaIlhaVoid> MAP_CODEC = MapCodec.unit(INSTANCIA);
    private static final KeyDispatchDataCodec<VazioDaIlhaVoid> CODEC =
            KeyDispatchDataCodec.of(MAP_CODEC);

    /** Densidade zero até esta distância do centro. */
    private static final int RAIO = 500;

    /** Largura da rampa até a densidade voltar a 1. */
    private static final int MARGEM = 160;

    @Override
    public double compute(FunctionContext ctx) {
        int x = ctx.blockX(), z = ctx.blockZ();
        int cx = IlhaVoidFeature.centroMaisProximo(x);
        int cz = IlhaVoidFeature.centroMaisProximo(z);

        // A célula da origem não tem ilha: terreno intacto.
        if (cx == 0 && cz == 0) return 1;

        double d = Math.max(Math.abs(x - cx), Math.abs(z - cz));
        if (d <= RAIO) return 0;
        if (d >= RAIO + MARGEM) return 1;
        // smoothstep entre RAIO e RAIO + MARGEM
        double t = (d - RAIO) / MARGEM;
        return t * t * (3 - 2 * t);
    }

    @Override public double minValue() { return 0; }
    @Override public double maxValue() { return 1; }

    @Override
    public KeyDispatchDataCodec<? extends DensityFunction> codec() {
        return CODEC;
    }
}
