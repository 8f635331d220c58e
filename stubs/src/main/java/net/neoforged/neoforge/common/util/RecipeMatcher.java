// Stand-in for NeoForge's RecipeMatcher: finds a one-to-one assignment of inputs to the tests (ingredients) they satisfy.
package net.neoforged.neoforge.common.util;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

public final class RecipeMatcher {
    private RecipeMatcher() {}

    /** For each input, the index of the test it is matched to, every test used once; null if the counts differ or no such assignment exists. */
    public static <T> int @Nullable [] findMatches(List<T> inputs, List<? extends Predicate<T>> tests) {
        int n = inputs.size();
        if (n != tests.size()) return null;
        boolean[][] fits = new boolean[n][n];
        for (int i = 0; i < n; i++) for (int j = 0; j < n; j++) fits[i][j] = tests.get(j).test(inputs.get(i));
        int[] inputOfTest = new int[n];
        Arrays.fill(inputOfTest, -1);
        for (int i = 0; i < n; i++) if (!augment(i, fits, inputOfTest, new boolean[n])) return null;
        int[] result = new int[n];
        for (int j = 0; j < n; j++) result[inputOfTest[j]] = j;
        return result;
    }

    /** Kuhn's augmenting path: gives input {@code i} a test, moving earlier inputs to other tests if needed. */
    private static boolean augment(int i, boolean[][] fits, int[] inputOfTest, boolean[] seen) {
        for (int j = 0; j < fits.length; j++) {
            if (!fits[i][j] || seen[j]) continue;
            seen[j] = true;
            if (inputOfTest[j] < 0 || augment(inputOfTest[j], fits, inputOfTest, seen)) {
                inputOfTest[j] = i;
                return true;
            }
        }
        return false;
    }
}
