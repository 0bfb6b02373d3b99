package com.torretro.omnisign;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.server.permission.PermissionAPI;
import net.neoforged.neoforge.server.permission.events.PermissionGatherEvent;
import net.neoforged.neoforge.server.permission.nodes.PermissionNode;
import net.neoforged.neoforge.server.permission.nodes.PermissionTypes;

/**
 * Permission nodes for OmniSign, registered through NeoForge's Permission API.
 */
public class ModPermissions {

    /** Edit / author command signs and use /commandsigns. */
    public static final PermissionNode<Boolean> EDIT_SIGNS =
            new PermissionNode<>(OmniSignMod.MOD_ID, "edit", PermissionTypes.BOOLEAN,
                    (player, uuid, context) -> player != null && player.hasPermissions(Commands.LEVEL_GAMEMASTERS))
                    .setInformation(Component.literal("Edit command signs"),
                            Component.literal("Allows editing sign text and using /commandsigns on a sign."));

    /** Run a command sign by right-clicking or approaching it, while requireOpToTrigger is on. */
    public static final PermissionNode<Boolean> TRIGGER_SIGNS =
            new PermissionNode<>(OmniSignMod.MOD_ID, "trigger", PermissionTypes.BOOLEAN,
                    (player, uuid, context) -> player != null && player.hasPermissions(Commands.LEVEL_GAMEMASTERS))
                    .setInformation(Component.literal("Trigger command signs"),
                            Component.literal("Allows right-clicking a command sign to run its commands."));

    /**
     * Both nodes must be added here, during the gather event, before canEdit and canTrigger query
     * them.
     */
    public static void register(PermissionGatherEvent.Nodes event) {
        event.addNodes(EDIT_SIGNS, TRIGGER_SIGNS);
    }

    /**
     * Unless a permission handler overrides the node, only players with permission level 2 or
     * higher can edit; a null player is refused.
     */
    public static boolean canEdit(ServerPlayer player) {
        return PermissionAPI.getPermission(player, EDIT_SIGNS);
    }

    /**
     * Asked only while requireOpToTrigger is on. Unless a permission handler overrides the node,
     * only players with permission level 2 or higher can trigger; a null player is refused.
     */
    public static boolean canTrigger(ServerPlayer player) {
        return PermissionAPI.getPermission(player, TRIGGER_SIGNS);
    }
}
