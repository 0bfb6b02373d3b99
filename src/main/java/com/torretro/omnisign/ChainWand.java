package com.torretro.omnisign;

import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;

/**
 * The "chain wand" item used to connect two hidden-command signs into a chain.
 * Right-clicking with the wand on one sign picks it as the chain source, right-clicking a
 * different sign picks it as the target, and {@link #completeLink} appends
 * {@code @chainid N} to the source sign's commands pointing at the target. Pending
 * selections ({@link #PENDING}) are held in memory only and don't survive a server restart.
 *
 * <p>All per-sign data lives in the existing {@link CommandSignData} Data Attachment,
 * accessed through {@link SignDataStore}.
 */
public class ChainWand {

    private static final Component NAME = Component.literal("OmniSign Chain Wand")
            .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD);

    private static final Component LORE_LINE = Component.literal(
                    "Right-click two hidden-command signs to chain them")
            .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC);

    /** Source selections not yet paired with a target, keyed by the selecting player. */
    private static final Map<UUID, GlobalPos> PENDING = new ConcurrentHashMap<>();

    private ChainWand() {
    }

    /**
     * Creates a new wand item: a custom-named Stick with lore. The wand is recognized by
     * matching its custom name against {@link #NAME}, see {@link #isWand}.
     */
    public static ItemStack create() {
        ItemStack stack = new ItemStack(Items.STICK);
        stack.set(DataComponents.CUSTOM_NAME, NAME);
        stack.set(DataComponents.LORE, new ItemLore(List.of(LORE_LINE)));
        return stack;
    }

    public static boolean isWand(ItemStack stack) {
        if (stack.isEmpty() || stack.getItem() != Items.STICK) {
            return false;
        }
        return NAME.equals(stack.get(DataComponents.CUSTOM_NAME));
    }

    /**
     * Attempts to handle a right-click interaction with a block entity, advancing the wand's
     * two-step selection. Returns true whenever the interaction was handled by the wand.
     * Returns false if the player isn't holding the wand in the main hand.
     */
    public static boolean tryHandleInteraction(ServerPlayer player, BlockEntity be, GlobalPos pos) {
        if (!isWand(player.getMainHandItem())) {
            return false;
        }
        if (!(be instanceof SignBlockEntity)) {
            player.sendSystemMessage(ChatUI.error("That's not a sign."));
            return true;
        }

        UUID playerId = player.getUUID();
        GlobalPos pending = PENDING.get(playerId);
        if (pending == null) {
            PENDING.put(playerId, pos);
            int id;
            try {
                id = ChainRegistry.getOrAssign(pos);
            } catch (UncheckedIOException e) {
                // Once the IDs are read here, completeLink's reads can't fail.
                PENDING.remove(playerId);
                player.sendSystemMessage(ChatUI.error("Could not read the chain IDs, so no sign can be chained - see the server log."));
                return true;
            }
            player.sendSystemMessage(ChatUI.success(ChatUI.green(
                    "Selected sign #" + id + " as the chain source. "
                            + "Right-click another sign to link into it, or this one again to cancel.")));
            return true;
        }
        if (pending.equals(pos)) {
            PENDING.remove(playerId);
            player.sendSystemMessage(ChatUI.info("Selection cancelled."));
            return true;
        }
        PENDING.remove(playerId);
        completeLink(player, pending, pos);
        return true;
    }

    private static void completeLink(ServerPlayer player, GlobalPos sourcePos, GlobalPos targetPos) {
        ServerLevel level = player.getServer() == null ? null : player.getServer().getLevel(sourcePos.dimension());
        if (level == null || !level.isLoaded(sourcePos.pos())
                || !(level.getBlockEntity(sourcePos.pos()) instanceof SignBlockEntity sourceSign)) {
            player.sendSystemMessage(ChatUI.error("The first sign isn't loaded anymore - selection cancelled."));
            return;
        }

        CommandSignData sourceData = SignDataStore.get(sourceSign, SignDataStore.COMMAND_SIGN_DATA);
        if (sourceData.isEmpty()) {
            player.sendSystemMessage(ChatUI.error(
                    "The source sign has no hidden commands yet - add one with /sign command add first, then try again."));
            return;
        }

        int targetId = ChainRegistry.getOrAssign(targetPos);

        // Single undo step for the whole append.
        var undo = UndoManager.capture(sourceSign, "add sign chain (wand)");
        CommandSignData updated = sourceData.withAddedCommand("@chainid " + targetId);
        SignCommands.applyToSign(sourceSign, updated);
        UndoManager.push(player, undo);

        int sourceId = ChainRegistry.getOrAssign(sourcePos);
        player.sendSystemMessage(ChatUI.success(ChatUI.green(
                "Chained sign #" + sourceId + " into sign #" + targetId
                        + ". Triggering the first now also runs the second.")));
    }
}
