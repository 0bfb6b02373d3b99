// Stand-in for NeoForge's PermissionGatherEvent.
package net.neoforged.neoforge.server.permission.events;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.server.permission.nodes.PermissionNode;

/**
 * Only Nodes exists here, while NeoForge also has a Handler event for choosing the permission
 * handler.
 */
public abstract class PermissionGatherEvent extends Event {

    public static class Nodes extends PermissionGatherEvent {
        private final List<PermissionNode<?>> nodes = new ArrayList<>();

        public void addNodes(PermissionNode<?>... toAdd) {
            for (PermissionNode<?> node : toAdd) {
                if (nodes.stream().anyMatch(n -> n.getNodeName().equals(node.getNodeName()))) {
                    throw new IllegalArgumentException("Tried to register duplicate PermissionNode '" + node.getNodeName() + "'");
                }
                nodes.add(node);
            }
        }

        public Collection<PermissionNode<?>> getNodes() {
            return nodes;
        }
    }
}
