// Stand-in for NeoForge's PermissionAPI with its default handler: a node answers from its default resolver.
package net.neoforged.neoforge.server.permission;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.server.permission.events.PermissionGatherEvent;
import net.neoforged.neoforge.server.permission.nodes.PermissionDynamicContext;
import net.neoforged.neoforge.server.permission.nodes.PermissionNode;

public final class PermissionAPI {

    private static final Set<PermissionNode<?>> NODES = new HashSet<>();

    public static <T> T getPermission(ServerPlayer player, PermissionNode<T> node, PermissionDynamicContext<?>... context) {
        if (!NODES.contains(node)) throw new IllegalStateException("Attempted to query PermissionNode that wasn't registered!");
        return node.getDefaultResolver().resolve(player, player.getUUID(), context);
    }

    /** Gathers every node with PermissionGatherEvent.Nodes, as the server does when it starts. */
    public static void initializePermissionAPI() {
        NODES.clear();
        NODES.addAll(NeoForge.EVENT_BUS.post(new PermissionGatherEvent.Nodes()).getNodes());
    }
}
