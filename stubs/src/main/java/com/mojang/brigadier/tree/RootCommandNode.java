// Stand-in for Mojang's Brigadier (not served here): the nameless root that holds the registered commands.
package com.mojang.brigadier.tree;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() { super("", null, s -> true); }
}
