// Stand-in for Minecraft's TranslatableContents: a translation key with its arguments; with no language loaded its text is the key, then the arguments in brackets.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.stream.Collectors;

public final class TranslatableContents implements ComponentContents {
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object... args) {
        this.key = java.util.Objects.requireNonNull(key);
        this.args = args == null ? new Object[0] : args.clone();
    }

    public String getKey() { return key; }
    public Object[] getArgs() { return args.clone(); }

    public String plainText() {
        if (args.length == 0) return key;
        return Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a))
                .collect(Collectors.joining(", ", key + "[", "]"));
    }

    @Override public boolean equals(Object o) {
        return o instanceof TranslatableContents t && key.equals(t.key) && Arrays.equals(args, t.args);
    }
    @Override public int hashCode() { return 31 * key.hashCode() + Arrays.hashCode(args); }
    @Override public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
