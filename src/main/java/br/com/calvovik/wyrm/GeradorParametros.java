/*
 * Lists the tunable settings of a particle generator and of its beam. Each constant carries four
 * things: an NBT key, a clamping range, a starting value and the step the adjustment buttons move
 * by. Code that reads or writes these settings looks up the value with tag(), falls back to
 * inicial(), and should pass any new value through limita. The bounds themselves are not exposed;
 * limita is the only way they are used.
 */
package br.com.calvovik.wyrm;

/**
 * Parâmetro ajustável de um gerador de partículas.
 *
 * <p>Traz a chave da NBT, os limites seguros, o valor inicial e o tamanho do incremento.</p>
 */
public enum GeradorParametros {

    RED        ("Red",          0.0, 255.0,  0.0,  1.0),
    GREEN      ("Green",        0.0, 255.0,  0.0,  1.0),
    BLUE       ("Blue",         0.0, 255.0,  0.0,  1.0),

    RANDOM_RED  ("RandomRed",   0.0, 255.0,  0.0,  1.0),
    RANDOM_GREEN("RandomGreen", 0.0, 255.0,  0.0,  1.0),
    RANDOM_BLUE ("RandomBlue",  0.0, 255.0,  0.0,  1.0),

    /**
     * Motion and gravity values use a step of 0.001 within plus or minus 5, which is much finer
     * than the spawn offsets' 0.1.
     */
    MOTION_X("MotionX", -5.0, 5.0, 0.0, 0.001),
    MOTION_Y("MotionY", -5.0, 5.0, 0.0, 0.001),
    MOTION_Z("MotionZ", -5.0, 5.0, 0.0, 0.001),

    RANDOM_MOTION_X("RandomMotionX", -5.0, 5.0, 0.0, 0.001),
    RANDOM_MOTION_Y("RandomMotionY", -5.0, 5.0, 0.0, 0.001),
    RANDOM_MOTION_Z("RandomMotionZ", -5.0, 5.0, 0.0, 0.001),

    /**
     * SCALE's lower bound is 0.01, so limita can never return a zero scale. RANDOM_SCALE, by
     * contrast, may be 0.
     */
    SCALE            ("Scale",            0.01, 50.0,  1.0, 0.01),
    RANDOM_SCALE     ("RandomScale",      0.0,  50.0,  0.0, 0.01),

    LIFE             ("Life",             0.0, 1000.0, 100.0, 1.0),
    RANDOM_LIFE      ("RandomLife",       0.0, 1000.0, 0.0,   1.0),

    SPAWN_X          ("SpawnX",          -50.0, 50.0, 0.0, 0.1),
    SPAWN_Y          ("SpawnY",          -50.0, 50.0, 0.0, 0.1),
    SPAWN_Z          ("SpawnZ",          -50.0, 50.0, 0.0, 0.1),

    RANDOM_SPAWN_X   ("RandomSpawnX",    -50.0, 50.0, 0.0, 0.1),
    RANDOM_SPAWN_Y   ("RandomSpawnY",    -50.0, 50.0, 0.0, 0.1),
    RANDOM_SPAWN_Z   ("RandomSpawnZ",    -50.0, 50.0, 0.0, 0.1),

    FADE(         "Fade", 0.0, 100.0, 0.0, 1.0),
    /**
     * A minimum of 1 keeps a spawn rate of zero out of range; for example, limita(0) returns 1.
     */
    SPAWN_RATE("SpawnRate",   1.0, 200.0, 1.0, 1.0),
    /**
     * Starting at 1 and stepping by 1 within 1 to 3, this setting only ever takes the values 1, 2
     * or 3 through the buttons.
     */
    SELECTED_PARTICLE   ("SelectedParticle", 1.0, 3.0, 1.0, 1.0),

    GRAVITY          ("Gravity",         -5.0, 5.0, 0.0, 0.001),

    // Parâmetros do raio.
    BEAM_RED     ("beam_red",      0.0, 255.0,  0.0,  1.0),
    /**
     * The beam keys are snake_case while the generator keys are CamelCase. Each string must match
     * exactly what the NBT holds.
     */
    BEAM_GREEN   ("beam_green",    0.0, 255.0,  0.0,  1.0),
    BEAM_BLUE    ("beam_blue",     0.0, 255.0,  0.0,  1.0),
    /**
     * Beam scale starts at 1 within 0 to 5. Unlike the generator's SCALE, it may be clamped down
     * to 0.
     */
    BEAM_SCALE   ("beam_scale",     0.0,  5.0,   1.0,  0.01),
    BEAM_PITCH   ("beam_pitch",   -180.0, 180.0, 0.0,  0.01),
    BEAM_YAW     ("beam_yaw",     -180.0, 180.0, 0.0,  0.01),
    BEAM_LENGTH  ("beam_length",    0.0, 320.0,  0.0,  0.01),
    /**
     * Rotation is confined to minus 1 to 1 and moves in steps of 0.01.
     */
    BEAM_ROTATION("beam_rotation", -1.0,   1.0,  0.0,  0.01);

    private final String tag;
    private final double min;
    private final double max;
    private final double inicial;
    private final double incremento;

    GeradorParametros(String tag, double min, double max, double inicial, double incremento) {
        this.tag = tag;
        this.min = min;
        this.max = max;
        this.inicial = inicial;
        this.incremento = incremento;
    }

    /** Chave do NBT correspondente a este parâmetro. */
    public String tag() {
        return tag;
    }

    /** Valor inicial. */
    public double inicial() {
        return inicial;
    }

    /** Tamanho do incremento entre os botões de ajuste. */
    public double incremento() {
        return incremento;
    }

    /** Limita {@code valor} ao intervalo {@code [min, max]} deste parâmetro. */
    public double limita(double valor) {
        // Math.min first caps the value at max, then Math.max lifts it to min. For RED,
        // limita(300) gives min(255, 300) = 255 and then max(0, 255) = 255, while limita(-4)
        // becomes 0. A NaN input passes through both calls unchanged.
        return Math.max(min, Math.min(max, valor));
    }
}
