// Stand-in for Mojang Brigadier's IntegerArgumentType: an int argument with inclusive bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum, maximum;

    private IntegerArgumentType(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static IntegerArgumentType integer() { return integer(Integer.MIN_VALUE); }
    public static IntegerArgumentType integer(int min) { return integer(min, Integer.MAX_VALUE); }
    /**
     * Unlike Brigadier, the types made here define no equals or hashCode, so two with the same
     * bounds are not equal.
     */
    public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }
    public static int getInteger(CommandContext<?> context, String name) { return context.getArgument(name, Integer.class); }

    public int getMinimum() { return minimum; }
    public int getMaximum() { return maximum; }

    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        int value = reader.readInt();
        String problem = value < minimum ? "Integer must not be less than " + minimum + ", found " + value
                : value > maximum ? "Integer must not be more than " + maximum + ", found " + value : null;
        if (problem != null) {
            reader.setCursor(start);
            throw new CommandSyntaxException(() -> problem, reader.getString(), start);
        }
        return value;
    }
}
