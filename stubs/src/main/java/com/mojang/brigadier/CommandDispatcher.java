// Stand-in for Mojang Brigadier's CommandDispatcher: holds the command tree, parses space-separated input against it and runs the matched command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() { return root; }

    /** Adds the literal's tree under the root, merging with a literal of the same name that is already there. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        // Returns the node stored under the root, which after a merge is the older one; real
        // Brigadier returns the freshly built node.
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.exception() != null) throw parse.exception();
        CommandContext<S> context = parse.context();
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String input, S source) {
        Attempt<S> attempt = parseFrom(root, new StringReader(input), source, new LinkedHashMap<>());
        return new ParseResults<>(input, attempt.context, attempt.error);
    }

    private record Attempt<S>(CommandContext<S> context, CommandSyntaxException error) {}

    /** Depth-first: literals before arguments; the first full match wins, else the error that got furthest. */
    private Attempt<S> parseFrom(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        if (!reader.canRead()) {
            if (node.getCommand() != null) return new Attempt<>(new CommandContext<>(source, reader.getString(), arguments, node.getCommand()), null);
            return new Attempt<>(null, new CommandSyntaxException(() -> "Unknown or incomplete command", reader.getString(), reader.getCursor()));
        }
        int start = node == root ? reader.getCursor() : reader.getCursor() + 1;
        CommandSyntaxException best = null;
        List<CommandNode<S>> children = new ArrayList<>(node.getChildren());
        // Literals sort ahead of arguments, but when a literal matches its word and then fails
        // further on, its argument siblings are still tried; real Brigadier tries only that
        // literal once its word matches.
        children.sort((a, b) -> Boolean.compare(!(a instanceof LiteralCommandNode), !(b instanceof LiteralCommandNode)));
        for (CommandNode<S> child : children) {
            if (!child.canUse(source)) continue;
            StringReader r = new StringReader(reader);
            r.setCursor(start);
            Map<String, Object> args = new LinkedHashMap<>(arguments);
            try {
                if (!child.parse(r, args)) continue;
                if (r.canRead() && r.peek() != ' ')
                    throw new CommandSyntaxException(() -> "Expected whitespace to end one argument, but found trailing data", r.getString(), r.getCursor());
            } catch (CommandSyntaxException e) {
                best = furthest(best, e);
                continue;
            }
            Attempt<S> attempt = parseFrom(child, r, source, args);
            if (attempt.context != null) return attempt;
            best = furthest(best, attempt.error);
        }
        if (best != null) return new Attempt<>(null, best);
        return new Attempt<>(null, new CommandSyntaxException(() -> "Unknown or incomplete command", reader.getString(), start));
    }

    private static CommandSyntaxException furthest(CommandSyntaxException a, CommandSyntaxException b) {
        return a == null || b.getCursor() > a.getCursor() ? b : a;
    }
}
