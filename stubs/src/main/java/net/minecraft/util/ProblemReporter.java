// Stand-in for Minecraft's ProblemReporter: where save and load code reports problems; the discarding one drops them.
package net.minecraft.util;

public interface ProblemReporter {
    ProblemReporter DISCARDING = new ProblemReporter() {
        @Override public void report(String problem) {}
    };

    void report(String problem);

    default ProblemReporter forChild(String name) { return this; }
}
