// Stand-in for Mojang's Brigadier (not served here): parses a command line against the registered tree and dispatches it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        // Returns the node stored under the name, which after a merge with an earlier registration
        // is the older node; Brigadier returns the freshly built node.
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public RootCommandNode<S> getRoot() { return root; }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new LinkedHashMap<>();
        CommandSyntaxException[] best = {null};
        CommandNode<S> node = walk(root, new StringReader(input), source, args, best);
        if (node == null) {
            throw best[0];
        }
        return node.getCommand().run(new CommandContext<>(source, input, args));
    }

    private CommandNode<S> walk(CommandNode<S> node, StringReader r, S src, Map<String, Object> args,
            CommandSyntaxException[] best) {
        if (node != root && !r.canRead()) {
            return node.getCommand() != null ? node : fail(best, "Unknown or incomplete command", r, r.getCursor());
        }
        if (node != root) {
            r.skip();
        }
        int start = r.getCursor();
        // Literals go first, and argument children are still tried when a literal's branch fails;
        // Brigadier tries only the literal naming the whole next word when one exists, and keeps
        // the best parse, not the first.
        for (int pass = 0; pass < 2 && r.canRead() && r.peek() != ' '; pass++) {
            for (CommandNode<S> child : node.getChildren()) {
                boolean literal = child instanceof LiteralCommandNode;
                if (literal != (pass == 0) || !child.canUse(src)) {
                    continue;
                }
                r.setCursor(start);
                Object value = null;
                try {
                    if (!literal) {
                        value = ((ArgumentCommandNode<S, ?>) child).getType().parse(r);
                    } else if (r.getRemaining().startsWith(child.getName())) {
                        r.setCursor(start + child.getName().length());
                    }
                } catch (CommandSyntaxException e) {
                    keep(best, e.getInput() != null ? e : new CommandSyntaxException(e.getRawMessage(), r.getString(), start), false);
                    continue;
                }
                if (r.getCursor() == start || r.canRead() && r.peek() != ' ') {
                    if (!literal && r.getCursor() > start) {
                        keep(best, new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data",
                                r.getString(), r.getCursor()), false);
                    }
                    continue;
                }
                if (!literal) {
                    args.put(child.getName(), value);
                }
                CommandNode<S> found = walk(child, r, src, args, best);
                if (found != null) {
                    return found;
                } else if (!literal) {
                    args.remove(child.getName());
                }
            }
        }
        return fail(best, start == 0 ? "Unknown command" : "Incorrect argument for command", r, start);
    }

    private CommandNode<S> fail(CommandSyntaxException[] best, String message, StringReader r, int cursor) {
        keep(best, new CommandSyntaxException(message, r.getString(), cursor), true);
        return null;
    }

    private static void keep(CommandSyntaxException[] best, CommandSyntaxException e, boolean generic) {
        int old = best[0] == null ? -1 : best[0].getCursor();
        if (e.getCursor() > old || !generic && e.getCursor() == old) {
            best[0] = e;
        }
    }
}
