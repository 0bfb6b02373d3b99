// Stand-in for NeoForge's PermissionDynamicContext; the mod passes none.
package net.neoforged.neoforge.server.permission.nodes;

public class PermissionDynamicContext<T> {
}
