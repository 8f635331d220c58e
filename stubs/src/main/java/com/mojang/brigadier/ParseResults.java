// Stand-in for Mojang Brigadier's ParseResults: the outcome of parsing one command line, a runnable context or the error.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import org.jetbrains.annotations.Nullable;

public record ParseResults<S>(String input, @Nullable CommandContext<S> context, @Nullable CommandSyntaxException exception) {
    public @Nullable CommandContext<S> getContext() { return context; }
    public @Nullable CommandSyntaxException getException() { return exception; }
    public boolean isSuccess() { return context != null; }
}
