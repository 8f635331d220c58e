/*
 * Checks PortConfig on its own, with no world. It covers mode and tank cycling with wrap-around,
 * the mapping of world sides to face indexes relative to a front, and a save and load round trip
 * through tag storage, including the clamping of raw values written out of range.
 */
package br.com.calvovik.industry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.Direction;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;

import org.junit.jupiter.api.Test;

class PortConfigTest {

    @Test
    void modesAndTanksCycleAndWrap() {
        PortConfig c = new PortConfig();
        // From a new config, three cycles take face 4 of index 1 to BOTH, and a fourth wraps it to
        // NONE.
        for (int i = 0; i < 3; i++) c.cycle(1, 4);
        assertEquals(PortConfig.BOTH, c.mode(1, 4));
        assertTrue(c.input(1, 4) && c.output(1, 4));
        c.cycle(1, 4);
        assertEquals(PortConfig.NONE, c.mode(1, 4));
        // With 3 tanks, three cycles of index 2 reach tank 2 and a fourth wraps to -1, so tanks
        // run -1, 0, 1, 2.
        for (int i = 0; i < 3; i++) c.cycleTank(2, 3);
        assertEquals(2, c.tank(2));
        c.cycleTank(2, 3);
        assertEquals(-1, c.tank(2));
    }

    @Test
    void facesAreRelativeToTheFront() {
        // With a north front, the front face is 0, the back 1, west 2 and east 3; with an east
        // front, up is 4.
        assertEquals(0, PortConfig.relative(Direction.NORTH, Direction.NORTH));
        assertEquals(1, PortConfig.relative(Direction.NORTH, Direction.SOUTH));
        assertEquals(3, PortConfig.relative(Direction.NORTH, Direction.EAST));
        assertEquals(2, PortConfig.relative(Direction.NORTH, Direction.WEST));
        assertEquals(4, PortConfig.relative(Direction.EAST, Direction.UP));
    }

    @Test
    void settingsSurviveSaveAndLoadAndOutOfRangeValuesAreClamped() {
        PortConfig c = new PortConfig();
        c.cycle(0, 5);
        c.cycleTank(1, 3);
        c.toggle(1);
        c.togglePull(0);
        TagValueOutput out = TagValueOutput.createWithoutContext(ProblemReporter.DISCARDING);
        c.save(out);

        PortConfig lido = new PortConfig();
        lido.load(TagValueInput.create(ProblemReporter.DISCARDING, null, out.buildResult()));
        // All 22 raw values must match after the round trip.
        for (int i = 0; i < 22; i++) assertEquals(c.value(i), lido.value(i), "value " + i);

        // Raw index 3 holds mode(0, 3) and raw index 12 holds tank(0); 9 clamps to BOTH and -4
        // clamps to -1.
        lido.value(3, 9);
        lido.value(12, -4);
        assertEquals(PortConfig.BOTH, lido.mode(0, 3));
        assertEquals(-1, lido.tank(0));
    }
}
