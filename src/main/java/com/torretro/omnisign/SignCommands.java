/*
 * Registers the /sign command tree with Brigadier and runs each subcommand against the block the
 * player is aiming at. Most edits follow the same path: lookedAtSign finds the sign,
 * SignDataStore.get reads one kind of data, and a UnaryOperator builds the new value. That
 * operator may throw EditError to abort the edit. UndoManager then captures the sign, an apply
 * method stores the value and updates tracking, and the undo entry is pushed for the player.
 * Template apply runs all four apply methods under a single undo entry. Discord posts are handed
 * to one shared executor so webhook calls leave the calling thread.
 */
package com.torretro.omnisign;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.UnaryOperator;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * The {@code /sign} command. Every edit acts on the sign the player is looking at, records an
 * undo step, and stores the result through the {@code apply} methods, which keep
 * {@link SignRegistry} in step with the data so triggers work at once. Indexes, and menu pages,
 * count from 1 as the lists show them; menu slots count from 0 as the chest does.
 */
public final class SignCommands {

    /** Webhook posts block until Discord answers, so they run here, in order, never on the server thread. */
    private static final ExecutorService DISCORD_SENDER = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "OmniSign Discord");
        // As a daemon, this thread does not keep the JVM running at shutdown. Because the executor
        // has a single thread, posts run one at a time in the order they were queued.
        thread.setDaemon(true);
        return thread;
    });

    private SignCommands() {}

    /** An edit that can't be made; its message is sent to the player and nothing changes. */
    private static final class EditError extends RuntimeException {
        /**
         * This is unchecked so it can be thrown from inside a UnaryOperator or BiFunction lambda,
         * whose apply declares no checked exceptions. Only edit catches it.
         */
        EditError(String message) {
            super(message);
        }
    }

    /**
     * The requires gate sits on the root literal, so a source that fails canUse cannot run or be
     * offered any /sign subcommand.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext buildContext) {
        dispatcher.register(Commands.literal("sign")
                .requires(SignCommands::canUse)
                .then(commandBranch())
                .then(animationBranch())
                .then(menuBranch())
                .then(discordBranch())
                .then(templateBranch())
                .then(backupBranch())
                .then(Commands.literal("wand").executes(SignCommands::giveWand))
                .then(Commands.literal("undo").executes(SignCommands::undo)));
    }

    private static boolean canUse(CommandSourceStack source) {
        ServerPlayer player = source.getPlayer();
        // Players go through the mod's own permission check. Non-player sources, such as the
        // console or a command block, need the gamemaster permission level instead.
        return player != null ? ModPermissions.canEdit(player) : source.hasPermission(Commands.LEVEL_GAMEMASTERS);
    }

    // ---- /sign command ----

    private static LiteralArgumentBuilder<CommandSourceStack> commandBranch() {
        // Index arguments have a Brigadier minimum of 1, and index() checks the upper bound
        // against the current list. The change lambdas read their arguments from ctx only when
        // edit applies them, so all validation happens inside edit's try block.
        return Commands.literal("command")
                .then(Commands.literal("add").then(Commands.argument("command", StringArgumentType.greedyString())
                        .executes(ctx -> editCommands(ctx, "add command",
                                data -> data.withAddedCommand(StringArgumentType.getString(ctx, "command"))))))
                .then(Commands.literal("remove").then(Commands.argument("index", IntegerArgumentType.integer(1))
                        .executes(ctx -> editCommands(ctx, "remove command",
                                data -> data.withRemovedCommand(index(ctx, "index", data.commands().size(), "command"))))))
                .then(Commands.literal("list").executes(SignCommands::listCommands))
                .then(Commands.literal("mode")
                        .then(Commands.literal("console").executes(ctx -> editTrigger(ctx, "set console mode", d -> d.withMode(true))))
                        .then(Commands.literal("player").executes(ctx -> editTrigger(ctx, "set player mode", d -> d.withMode(false)))))
                .then(Commands.literal("redstone")
                        .then(Commands.literal("on").executes(ctx -> editTrigger(ctx, "turn redstone on", d -> d.withRedstone(true))))
                        .then(Commands.literal("off").executes(ctx -> editTrigger(ctx, "turn redstone off", d -> d.withRedstone(false)))))
                .then(Commands.literal("proximity").then(Commands.argument("radius", IntegerArgumentType.integer(0))
                        .executes(ctx -> editTrigger(ctx, "set proximity radius",
                                d -> d.withProximityRadius(IntegerArgumentType.getInteger(ctx, "radius"))))))
                .then(Commands.literal("schedule").then(Commands.argument("ticks", IntegerArgumentType.integer(0))
                        .executes(ctx -> editTrigger(ctx, "set schedule",
                                d -> d.withScheduleIntervalTicks(IntegerArgumentType.getInteger(ctx, "ticks"))))))
                .then(Commands.literal("clear").executes(ctx -> editCommands(ctx, "clear commands", d -> CommandSignData.EMPTY)));
    }

    private static int editCommands(CommandContext<CommandSourceStack> ctx, String description,
                                    UnaryOperator<CommandSignData> change) {
        // Binding applyToSign here means every hidden-command edit also brings the registry's
        // trigger tracking up to date.
        return edit(ctx, description, SignDataStore.COMMAND_SIGN_DATA, SignCommands::applyToSign, change);
    }

    /** Mode and triggers belong to the hidden commands, which are only stored while there are some. */
    private static int editTrigger(CommandContext<CommandSourceStack> ctx, String description,
                                   UnaryOperator<CommandSignData> change) {
        return editCommands(ctx, description, data -> {
            // The check runs on the data as stored when the edit is applied. Throwing EditError
            // makes edit reply with this text and push no undo step.
            if (data.isEmpty()) {
                throw new EditError("This sign has no hidden commands yet - add one with /sign command add first.");
            }
            return change.apply(data);
        });
    }

    private static int listCommands(CommandContext<CommandSourceStack> ctx) {
        SignBlockEntity sign = lookedAtSign(ctx.getSource());
        if (sign == null) return 0;
        CommandSignData data = SignDataStore.get(sign, SignDataStore.COMMAND_SIGN_DATA);
        // An empty sign gets an info line instead of an empty list, and the reply still counts as
        // a success.
        if (data.isEmpty()) return reply(ctx, ChatUI.info("This sign has no hidden commands."));
        // Right-click is always listed as a trigger. Redstone, proximity and schedule are appended
        // only when set, so the order stays fixed.
        List<String> triggers = new ArrayList<>(List.of("right-click"));
        if (data.redstone()) triggers.add("redstone");
        if (data.hasProximityTrigger()) triggers.add("proximity " + data.proximityRadius());
        if (data.hasSchedule()) triggers.add("every " + data.scheduleIntervalTicks() + " ticks");
        List<String> lines = new ArrayList<>(List.of("Mode: " + (data.console() ? "console" : "player"),
                "Triggers: " + String.join(", ", triggers)));
        for (String command : data.commands()) {
            // Chain commands are shown through SignChainRunner.describe, not as their raw stored
            // text.
            lines.add(SignChainRunner.isChain(command) ? "chain: " + SignChainRunner.describe(command) : command);
        }
        // The first two lines, mode and triggers, stay unnumbered, so command numbers match /sign
        // command remove. For example, two commands with redstone on print "Mode: player",
        // "Triggers: right-click, redstone", "1. cmdA", "2. cmdB".
        return list(ctx, "Hidden commands:", lines, 2);
    }

    // ---- /sign animation ----

    private static LiteralArgumentBuilder<CommandSourceStack> animationBranch() {
        // Frame lines are split on "|" with limit -1, which keeps trailing empty strings. For
        // example, "a||b|" becomes ["a", "", "b", ""], four lines with two blank. The interval
        // argument has a minimum of 1 tick.
        return Commands.literal("animation")
                .then(Commands.literal("addframe").then(Commands.argument("lines", StringArgumentType.greedyString())
                        .executes(ctx -> editAnimation(ctx, "add animation frame", data -> data.withAddedFrame(
                                Arrays.asList(StringArgumentType.getString(ctx, "lines").split("\\|", -1)))))))
                .then(Commands.literal("removeframe").then(Commands.argument("index", IntegerArgumentType.integer(1))
                        .executes(ctx -> editAnimation(ctx, "remove animation frame",
                                data -> data.withRemovedFrame(index(ctx, "index", data.frames().size(), "frame"))))))
                .then(Commands.literal("interval").then(Commands.argument("ticks", IntegerArgumentType.integer(1))
                        .executes(ctx -> editAnimation(ctx, "set animation interval", data -> {
                            // The interval belongs to the frames, which are only stored while there are some.
                            if (data.isEmpty()) {
                                throw new EditError("This sign has no animation yet - add a frame with /sign animation addframe first.");
                            }
                            return data.withInterval(IntegerArgumentType.getInteger(ctx, "ticks"));
                        }))))
                .then(Commands.literal("list").executes(SignCommands::listAnimation))
                .then(Commands.literal("clear").executes(ctx -> editAnimation(ctx, "clear animation", d -> AnimatedSignData.EMPTY)));
    }

    private static int editAnimation(CommandContext<CommandSourceStack> ctx, String description,
                                     UnaryOperator<AnimatedSignData> change) {
        // Animation data is stored through applyAnimation, which tracks the sign with
        // SignAnimationTicker, not SignRegistry.
        return edit(ctx, description, SignDataStore.ANIMATED_SIGN_DATA, SignCommands::applyAnimation, change);
    }

    private static int listAnimation(CommandContext<CommandSourceStack> ctx) {
        SignBlockEntity sign = lookedAtSign(ctx.getSource());
        if (sign == null) return 0;
        AnimatedSignData data = SignDataStore.get(sign, SignDataStore.ANIMATED_SIGN_DATA);
        if (data.isEmpty()) return reply(ctx, ChatUI.info("This sign has no animation."));
        // The interval line is plain, so frames are numbered from 1, matching the index that
        // removeframe takes.
        List<String> lines = new ArrayList<>(List.of("Interval: " + data.intervalTicks() + " ticks"));
        // Each frame's lines are rejoined with " | " to show them on one chat line.
        data.frames().forEach(frame -> lines.add(String.join(" | ", frame)));
        return list(ctx, "Animation frames:", lines, 1);
    }

    // ---- /sign menu ----

    private static LiteralArgumentBuilder<CommandSourceStack> menuBranch() {
        // Rows are limited to 1-6 by the argument type, pages are 1-based and slots 0-based. The
        // literal "remove" and the integer "page" argument are siblings under "button", and a word
        // that is not a number cannot match the integer. Setting a button goes through editMenu,
        // not editButton, so it can fill an empty slot. Remove, lore and command go through
        // editButton, so they need a button already in that slot. In the set path Java evaluates
        // page() before slot(), so a bad page is reported first.
        return Commands.literal("menu")
                .then(Commands.literal("title").then(Commands.argument("title", StringArgumentType.greedyString())
                        .executes(ctx -> editMenu(ctx, "set menu title",
                                data -> data.withTitle(StringArgumentType.getString(ctx, "title"))))))
                .then(Commands.literal("rows").then(Commands.argument("rows", IntegerArgumentType.integer(1, 6))
                        .executes(ctx -> editMenu(ctx, "set menu rows",
                                data -> data.withRows(IntegerArgumentType.getInteger(ctx, "rows"))))))
                .then(Commands.literal("page")
                        .then(Commands.literal("add").executes(ctx -> editMenu(ctx, "add menu page", SignMenuData::withAddedPage)))
                        .then(Commands.literal("remove").then(Commands.argument("page", IntegerArgumentType.integer(1))
                                .executes(ctx -> editMenu(ctx, "remove menu page",
                                        data -> data.withRemovedPage(index(ctx, "page", data.pageCount(), "page")))))))
                .then(Commands.literal("button")
                        .then(Commands.literal("remove").then(Commands.argument("page", IntegerArgumentType.integer(1))
                                .then(Commands.argument("slot", IntegerArgumentType.integer(0))
                                        .executes(ctx -> editButton(ctx, "remove menu button",
                                                (data, button) -> data.withRemovedButton(page(ctx, data), button.slot()))))))
                        .then(Commands.argument("page", IntegerArgumentType.integer(1))
                                .then(Commands.argument("slot", IntegerArgumentType.integer(0))
                                        .then(Commands.argument("item", ResourceLocationArgument.id())
                                                .then(Commands.argument("name", StringArgumentType.greedyString())
                                                        .executes(ctx -> editMenu(ctx, "set menu button", data -> data.withButton(
                                                                page(ctx, data), MenuButton.create(slot(ctx, data),
                                                                        ResourceLocationArgument.getId(ctx, "item").toString(),
                                                                        StringArgumentType.getString(ctx, "name"))))))))))
                .then(Commands.literal("lore").then(Commands.argument("page", IntegerArgumentType.integer(1))
                        .then(Commands.argument("slot", IntegerArgumentType.integer(0))
                                .then(Commands.argument("text", StringArgumentType.greedyString())
                                        .executes(ctx -> editButton(ctx, "add button lore", (data, button) -> data.withButton(
                                                page(ctx, data), button.withAddedLore(StringArgumentType.getString(ctx, "text")))))))))
                .then(Commands.literal("command").then(Commands.argument("page", IntegerArgumentType.integer(1))
                        .then(Commands.argument("slot", IntegerArgumentType.integer(0))
                                .then(buttonCommand("console", true))
                                .then(buttonCommand("player", false)))))
                .then(Commands.literal("list").executes(SignCommands::listMenu))
                .then(Commands.literal("clear").executes(ctx -> editMenu(ctx, "clear menu", d -> SignMenuData.EMPTY)));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> buttonCommand(String mode, boolean console) {
        // The console flag is chosen by which literal was typed, "console" or "player", and is
        // passed with the command to the button.
        return Commands.literal(mode).then(Commands.argument("command", StringArgumentType.greedyString())
                .executes(ctx -> editButton(ctx, "add button command", (data, button) -> data.withButton(
                        page(ctx, data), button.withAddedCommand(console, StringArgumentType.getString(ctx, "command"))))));
    }

    private static int editMenu(CommandContext<CommandSourceStack> ctx, String description,
                                UnaryOperator<SignMenuData> change) {
        // Menu data is stored through applyMenu, which keeps the registry's menu tracking in step.
        return edit(ctx, description, SignDataStore.SIGN_MENU_DATA, SignCommands::applyMenu, change);
    }

    /** An edit of the button in the page and slot that the command names, which must exist. */
    private static int editButton(CommandContext<CommandSourceStack> ctx, String description,
                                  BiFunction<SignMenuData, MenuButton, SignMenuData> change) {
        return editMenu(ctx, description, data -> {
            // Here slot is checked before page, the reverse of the set-button path. The error text
            // shows the page as typed, 1-based, while page() returns it 0-based.
            int slot = slot(ctx, data);
            // An empty slot throws EditError, so editing a missing button changes nothing and
            // pushes no undo step.
            MenuButton button = data.buttonAt(page(ctx, data), slot).orElseThrow(() -> new EditError(
                    "There is no button in slot " + slot + " of page " + IntegerArgumentType.getInteger(ctx, "page") + "."));
            // The caller's function gets the menu data and the existing button, and returns the
            // whole new menu data.
            return change.apply(data, button);
        });
    }

    private static int page(CommandContext<CommandSourceStack> ctx, SignMenuData data) {
        // This returns a 0-based page index. The argument's minimum of 1 and index() together
        // bound it to the current page count.
        return index(ctx, "page", data.pageCount(), "page");
    }

    private static int slot(CommandContext<CommandSourceStack> ctx, SignMenuData data) {
        int slot = IntegerArgumentType.getInteger(ctx, "slot");
        // Each row holds 9 slots, so the last valid slot is rows * 9 - 1. With 3 rows, slots 0-26
        // are accepted and slot 27 fails with "(slots 0-26)". The argument's minimum of 0 covers
        // the lower end.
        if (slot >= data.rows() * 9) {
            throw new EditError("Slot " + slot + " is past the menu's " + data.rows() + " rows (slots 0-" + (data.rows() * 9 - 1) + ").");
        }
        return slot;
    }

    private static int listMenu(CommandContext<CommandSourceStack> ctx) {
        SignBlockEntity sign = lookedAtSign(ctx.getSource());
        if (sign == null) return 0;
        SignMenuData data = SignDataStore.get(sign, SignDataStore.SIGN_MENU_DATA);
        if (data.isEmpty()) return reply(ctx, ChatUI.info("This sign has no menu."));
        List<String> lines = new ArrayList<>(List.of("Title: " + data.title() + ", " + data.rows() + " rows, "
                + data.pageCount() + " page(s)"));
        // The loop counts pages from 0 but prints them 1-based as page + 1, so the listing matches
        // what the menu commands take.
        for (int page = 0; page < data.pageCount(); page++) {
            for (MenuButton b : data.pages().get(page)) {
                lines.add("page " + (page + 1) + " slot " + b.slot() + ": " + b.itemId() + " " + b.name()
                        + (b.lore().isEmpty() ? "" : " " + b.lore())
                        + (b.commands().isEmpty() ? "" : " -> " + (b.console() ? "console" : "player") + " " + b.commands()));
            }
        }
        // Passing lines.size() as plain leaves every line unnumbered, because buttons are
        // addressed by page and slot, not by their place in this list.
        return list(ctx, "Menu:", lines, lines.size());
    }

    // ---- /sign discord ----

    private static LiteralArgumentBuilder<CommandSourceStack> discordBranch() {
        // The webhook argument is a single word and the message is the greedy rest of the input,
        // so the message may contain spaces and the webhook may not.
        return Commands.literal("discord")
                .then(Commands.literal("add").then(Commands.argument("webhook", StringArgumentType.word())
                        .then(Commands.argument("message", StringArgumentType.greedyString())
                                .executes(ctx -> editDiscord(ctx, "add discord message", data -> data.withAdded(
                                        StringArgumentType.getString(ctx, "webhook"), StringArgumentType.getString(ctx, "message")))))))
                .then(Commands.literal("remove").then(Commands.argument("index", IntegerArgumentType.integer(1))
                        .executes(ctx -> editDiscord(ctx, "remove discord message",
                                data -> data.withRemoved(index(ctx, "index", data.entries().size(), "discord message"))))))
                .then(Commands.literal("list").executes(SignCommands::listDiscord))
                .then(Commands.literal("clear").executes(ctx -> editDiscord(ctx, "clear discord messages", d -> DiscordNotifyData.EMPTY)));
    }

    private static int editDiscord(CommandContext<CommandSourceStack> ctx, String description,
                                   UnaryOperator<DiscordNotifyData> change) {
        // Discord data is stored through applyDiscord, which tracks or untracks the sign in the
        // registry.
        return edit(ctx, description, SignDataStore.DISCORD_NOTIFY_DATA, SignCommands::applyDiscord, change);
    }

    /** Names the webhook only; its URL stays in the config. */
    private static int listDiscord(CommandContext<CommandSourceStack> ctx) {
        SignBlockEntity sign = lookedAtSign(ctx.getSource());
        if (sign == null) return 0;
        DiscordNotifyData data = SignDataStore.get(sign, SignDataStore.DISCORD_NOTIFY_DATA);
        if (data.isEmpty()) return reply(ctx, ChatUI.info("This sign posts no discord messages."));
        // With plain at 0 every entry is numbered from 1, which is the index /sign discord remove
        // takes.
        return list(ctx, "Discord messages:", data.entries().stream().map(e -> e.webhook() + ": " + e.message()).toList(), 0);
    }

    // ---- /sign template ----

    private static LiteralArgumentBuilder<CommandSourceStack> templateBranch() {
        // Template names are single words. Delete and list work on TemplateStorage directly, so
        // they need no sign in view. List sorts the names alphabetically each time it runs.
        return Commands.literal("template")
                .then(Commands.literal("save").then(Commands.argument("name", StringArgumentType.word())
                        .executes(SignCommands::saveTemplate)))
                .then(Commands.literal("apply").then(Commands.argument("name", StringArgumentType.word())
                        .executes(SignCommands::applyTemplate)))
                .then(Commands.literal("delete").then(Commands.argument("name", StringArgumentType.word())
                        .executes(ctx -> TemplateStorage.remove(StringArgumentType.getString(ctx, "name"))
                                ? reply(ctx, ChatUI.success(ChatUI.green("Deleted template '" + StringArgumentType.getString(ctx, "name") + "'.")))
                                : fail(ctx, "There is no template named '" + StringArgumentType.getString(ctx, "name") + "'."))))
                .then(Commands.literal("list").executes(ctx -> TemplateStorage.names().isEmpty()
                        ? reply(ctx, ChatUI.info("There are no templates."))
                        : reply(ctx, ChatUI.info("Templates: " + String.join(", ", TemplateStorage.names().stream().sorted().toList())))));
    }

    private static int saveTemplate(CommandContext<CommandSourceStack> ctx) {
        SignBlockEntity sign = lookedAtSign(ctx.getSource());
        if (sign == null) return 0;
        String name = StringArgumentType.getString(ctx, "name");
        SignTemplate template = SignTemplate.capture(sign);
        // A capture with nothing in it is refused before anything is written to storage.
        if (template.isEmpty()) return fail(ctx, "This sign has nothing to save.");
        TemplateStorage.put(name, template);
        return reply(ctx, ChatUI.success(ChatUI.green("Saved this sign as template '" + name + "'.")));
    }

    private static int applyTemplate(CommandContext<CommandSourceStack> ctx) {
        String name = StringArgumentType.getString(ctx, "name");
        Optional<SignTemplate> template = TemplateStorage.get(name);
        // The name is checked before the sign lookup, so an unknown template is reported even when
        // the player is not aiming at a sign.
        if (template.isEmpty()) return fail(ctx, "There is no template named '" + name + "'.");
        SignBlockEntity sign = lookedAtSign(ctx.getSource());
        if (sign == null) return 0;
        // One undo entry is captured before all four writes, so a single /sign undo reverts the
        // whole template.
        UndoManager.Entry undo = UndoManager.capture(sign, "apply template " + name);
        // Each of the four kinds is overwritten with the template's value, and the apply methods
        // bring tracking up to date for each one.
        applyToSign(sign, template.get().command());
        applyAnimation(sign, template.get().animation());
        applyMenu(sign, template.get().menu());
        applyDiscord(sign, template.get().discord());
        UndoManager.push(ctx.getSource().getPlayer(), undo);
        return reply(ctx, ChatUI.success(ChatUI.green("Applied template '" + name + "' to this sign.")));
    }

    // ---- /sign backup ----

    private static LiteralArgumentBuilder<CommandSourceStack> backupBranch() {
        // Export passes the server to SignBackup and reports its exported and skipped counts. A
        // write failure is shown to the sender with the IOException's message.
        return Commands.literal("backup")
                .then(Commands.literal("export").then(Commands.argument("name", StringArgumentType.word())
                        .executes(ctx -> {
                            String name = StringArgumentType.getString(ctx, "name");
                            try {
                                SignBackup.Result result = SignBackup.export(ctx.getSource().getServer(), name);
                                return reply(ctx, ChatUI.success(ChatUI.green("Exported " + result.exported() + " sign(s) to backup '"
                                        + name + "' (" + result.skipped() + " skipped).")));
                            } catch (IOException e) {
                                return fail(ctx, "Could not write backup '" + name + "': " + e.getMessage());
                            }
                        })))
                .then(Commands.literal("import").then(Commands.argument("name", StringArgumentType.word())
                        .executes(SignCommands::importBackup)))
                .then(Commands.literal("list").executes(ctx -> SignBackup.list().isEmpty()
                        ? reply(ctx, ChatUI.info("There are no backups."))
                        : reply(ctx, ChatUI.info("Backups: " + String.join(", ", SignBackup.list())))));
    }

    private static int importBackup(CommandContext<CommandSourceStack> ctx) {
        String name = StringArgumentType.getString(ctx, "name");
        // The existence check comes first, so an unknown name gets a plain message instead of an
        // IOException.
        if (!SignBackup.exists(name)) return fail(ctx, "There is no backup named '" + name + "'.");
        try {
            SignBackup.ImportResult result = SignBackup.apply(ctx.getSource().getServer(), name);
            // Signs that are missing, or that sit in unloaded chunks, are counted separately and
            // reported, not treated as errors.
            return reply(ctx, ChatUI.success(ChatUI.green("Restored " + result.applied() + " sign(s) from backup '" + name + "' ("
                    + result.skippedNoSign() + " missing, " + result.skippedUnloaded() + " in unloaded chunks).")));
        } catch (IOException e) {
            // The exception is passed as the last logger argument so the stack trace reaches the
            // log. The player sees only its message.
            OmniSignMod.LOGGER.error("Failed to read OmniSign backup {}", name, e);
            return fail(ctx, "Could not read backup '" + name + "': " + e.getMessage());
        }
    }

    // ---- /sign wand and /sign undo ----

    private static int giveWand(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return fail(ctx, "Only a player can hold the chain wand.");
        // Inventory.add returns false when the item could not be placed. In that case the player
        // is told, and no wand is given.
        if (!player.getInventory().add(ChainWand.create())) return fail(ctx, "Your inventory is full.");
        return reply(ctx, ChatUI.success(ChatUI.green("Here is the chain wand: right-click the source sign, then the target.")));
    }

    private static int undo(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return fail(ctx, "Only a player has an undo history.");
        // The returned text is the description the undone step was recorded with, so a reply
        // reads, for example, "Undid: add command".
        Optional<String> undone = UndoManager.undo(player);
        return undone.isPresent()
                ? reply(ctx, ChatUI.success(ChatUI.green("Undid: " + undone.get())))
                : reply(ctx, ChatUI.info("There is nothing to undo."));
    }

    // ---- shared edit plumbing ----

    /**
     * Changes one kind of data on the looked-at sign. The undo step is pushed only when the change
     * is made; an {@link EditError} leaves the sign as it was.
     */
    private static <T> int edit(CommandContext<CommandSourceStack> ctx, String description, SignDataStore.Kind<T> kind,
                                BiConsumer<SignBlockEntity, T> apply, UnaryOperator<T> change) {
        SignBlockEntity sign = lookedAtSign(ctx.getSource());
        if (sign == null) return 0;
        T updated;
        try {
            // The change runs before anything is captured or stored. An EditError thrown here
            // returns early, leaving the sign unchanged and no undo entry recorded.
            updated = change.apply(SignDataStore.get(sign, kind));
        } catch (EditError e) {
            return fail(ctx, e.getMessage());
        }
        // The capture must come before apply.accept so the undo entry holds the sign as it was
        // before this edit.
        UndoManager.Entry undo = UndoManager.capture(sign, description);
        apply.accept(sign, updated);
        // getPlayer is not null here, because lookedAtSign returns a sign only for a player
        // source.
        UndoManager.push(ctx.getSource().getPlayer(), undo);
        return reply(ctx, ChatUI.success(ChatUI.green("Done: " + description + ".")));
    }

    /** The sign a ray from the player's eyes meets first, as the crosshair picks it in game. */
    private static SignBlockEntity lookedAtSign(CommandSourceStack source) {
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendSystemMessage(ChatUI.error("Only a player can edit a sign: look at it and run the command."));
            return null;
        }
        // The pick uses the player's block interaction range, a partial tick of 0, and false for
        // fluids, so the ray passes through water to the block behind it.
        HitResult hit = player.pick(player.blockInteractionRange(), 0, false);
        // The cast is safe only after the BLOCK type check. A block with no block entity, or a
        // non-sign one, fails the instanceof test.
        if (hit.getType() == HitResult.Type.BLOCK
                && player.level().getBlockEntity(((BlockHitResult) hit).getBlockPos()) instanceof SignBlockEntity sign) {
            return sign;
        }
        // Callers get null after the message is sent, and they return 0 so Brigadier counts the
        // run as failed.
        source.sendSystemMessage(ChatUI.error("Look at a sign first."));
        return null;
    }

    /** A 1-based index from the command, checked against the list's size; returns it 0-based. */
    private static int index(CommandContext<CommandSourceStack> ctx, String argument, int size, String what) {
        // IntegerArgumentType already enforces the minimum of 1, so only the upper bound is
        // checked here.
        int index = IntegerArgumentType.getInteger(ctx, argument);
        // With 3 commands, index 4 fails with "There is no command #4 (there are 3)." and index 2
        // returns 1. When size is 0, every index fails.
        if (index > size) throw new EditError("There is no " + what + " #" + index + " (there are " + size + ").");
        return index - 1;
    }

    /** Sends a heading, then the lines after the first {@code plain} ones numbered from 1. */
    private static int list(CommandContext<CommandSourceStack> ctx, String heading, List<String> lines, int plain) {
        reply(ctx, ChatUI.info(heading));
        // Unnumbered lines are indented by two spaces, and numbered ones restart at 1 after them.
        // With plain 2, the third line prints as "  1. ...".
        for (int i = 0; i < lines.size(); i++) {
            ctx.getSource().sendSystemMessage(Component.literal((i < plain ? "  " : "  " + (i - plain + 1) + ". ") + lines.get(i)));
        }
        return Command.SINGLE_SUCCESS;
    }

    private static int reply(CommandContext<CommandSourceStack> ctx, Component message) {
        ctx.getSource().sendSystemMessage(message);
        // Returning SINGLE_SUCCESS (1) makes Brigadier count the command as having succeeded.
        return Command.SINGLE_SUCCESS;
    }

    private static int fail(CommandContext<CommandSourceStack> ctx, String message) {
        // Returning 0 makes Brigadier count the command as having failed, while the error still
        // reaches chat in red.
        ctx.getSource().sendSystemMessage(ChatUI.error(message));
        return 0;
    }

    // ---- storing data and keeping the registry in step ----

    private static GlobalPos globalPos(SignBlockEntity sign) {
        // Registry keys combine the dimension with the block position, so signs at the same
        // coordinates in different dimensions stay distinct.
        return GlobalPos.of(sign.getLevel().dimension(), sign.getBlockPos());
    }

    /**
     * Stores the hidden commands and tracks their triggers. The redstone, proximity and schedule
     * tickers drop a position themselves, together with their own state, once its trigger is off.
     */
    public static void applyToSign(SignBlockEntity sign, CommandSignData data) {
        // The data is stored before the registry is touched. Empty data untracks the sign and
        // returns, skipping every trigger registration.
        SignDataStore.set(sign, SignDataStore.COMMAND_SIGN_DATA, data);
        GlobalPos pos = globalPos(sign);
        if (data.isEmpty()) {
            SignRegistry.untrackCommand(pos);
            return;
        }
        // A sign with commands is always tracked for right-click. Each other trigger is tracked
        // only when the data turns it on.
        SignRegistry.trackCommand(pos);
        if (data.redstone()) SignRegistry.trackRedstone(pos);
        if (data.hasProximityTrigger()) SignRegistry.trackProximity(pos);
        if (data.hasSchedule()) SignRegistry.trackSchedule(pos);
    }

    public static void applyAnimation(SignBlockEntity sign, AnimatedSignData data) {
        // Animated signs are tracked by SignAnimationTicker rather than SignRegistry, according to
        // whether any frames remain.
        SignDataStore.set(sign, SignDataStore.ANIMATED_SIGN_DATA, data);
        if (data.isEmpty()) SignAnimationTicker.untrack(globalPos(sign));
        else SignAnimationTicker.track(globalPos(sign));
    }

    public static void applyMenu(SignBlockEntity sign, SignMenuData data) {
        // The menu is tracked in the registry only while it is not empty.
        SignDataStore.set(sign, SignDataStore.SIGN_MENU_DATA, data);
        if (data.isEmpty()) SignRegistry.untrackMenu(globalPos(sign));
        else SignRegistry.trackMenu(globalPos(sign));
    }

    public static void applyDiscord(SignBlockEntity sign, DiscordNotifyData data) {
        // The sign is registered for Discord posts only while it has entries.
        SignDataStore.set(sign, SignDataStore.DISCORD_NOTIFY_DATA, data);
        if (data.isEmpty()) SignRegistry.untrackDiscord(globalPos(sign));
        else SignRegistry.trackDiscord(globalPos(sign));
    }

    // ---- discord ----

    /** Posts every message with the triggering player's placeholders. */
    public static void fireDiscordNotifications(DiscordNotifyData data, ServerPlayer player, BlockPos pos) {
        // Placeholders are filled on the calling thread with the player and position, and only the
        // finished text is queued. Entries are queued in list order.
        for (DiscordNotifyData.Entry entry : data.entries()) {
            post(entry.webhook(), SignCommandResolver.applyPlaceholders(entry.message(), player, pos));
        }
    }

    /** Posts every message for a trigger without a player, such as redstone or a schedule. */
    public static void fireDiscordNotifications(DiscordNotifyData data, BlockPos pos) {
        // This overload passes no player to applyPlaceholders, only the sign's position.
        for (DiscordNotifyData.Entry entry : data.entries()) {
            post(entry.webhook(), SignCommandResolver.applyPlaceholders(entry.message(), pos));
        }
    }

    private static void post(String webhook, String message) {
        // Execute returns at once, and the webhook send happens later on the executor thread.
        DISCORD_SENDER.execute(() -> DiscordWebhooks.send(webhook, message));
    }
}
