package com.torretro.omnisign;

import java.util.List;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Common configuration for OmniSign, exposed as a {@link ModConfigSpec}.
 */
public class Config {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * If true, only players with operator permissions (permission level 2+) can create or edit the text
     * on any sign. This is the recommended setting for public servers so random players cannot
     * author their own command signs.
     */
    public static final ModConfigSpec.BooleanValue OP_ONLY_EDITING = BUILDER
            .comment("If true, only players with operator permissions (permission level 2+) can create or edit the text on any sign.",
                    "This is the recommended setting for public servers so random players cannot author their own command signs.")
            .define("opOnlyEditing", true);

    /**
     * If true, only operators may trigger (right-click) command signs. If false, any player can trigger a command sign
     * that an operator has already created, which is the classic 'Signs' mod behaviour (e.g. for public warp/kit signs).
     */
    public static final ModConfigSpec.BooleanValue REQUIRE_OP_TO_TRIGGER = BUILDER
            .comment("If true, only operators may trigger (right-click) command signs. If false, any player can trigger a command sign",
                    "that an operator has already created, which is the classic 'Signs' mod behaviour (e.g. for public warp/kit signs).")
            .define("requireOpToTrigger", false);

    /**
     * Allow the '[cmd]' marker, which runs commands with full (console/permission level 4) permissions.
     * It only runs while opOnlyEditing is on, since otherwise any player could write one.
     */
    public static final ModConfigSpec.BooleanValue ALLOW_CONSOLE_COMMANDS = BUILDER
            .comment("Allow the '[cmd]' marker, which runs commands with full (console/permission level 4) permissions.",
                    "It only runs while opOnlyEditing is on, since otherwise any player could write one.")
            .define("allowConsoleCommands", true);

    /**
     * Allow the '[pcmd]' marker, which runs commands using the clicking player's own permission level.
     */
    public static final ModConfigSpec.BooleanValue ALLOW_PLAYER_COMMANDS = BUILDER
            .comment("Allow the '[pcmd]' marker, which runs commands using the clicking player's own permission level.")
            .define("allowPlayerCommands", true);

    /**
     * Minimum delay in milliseconds between two triggers of the same command sign, per sign (prevents accidental double-firing).
     */
    public static final ModConfigSpec.IntValue COOLDOWN_MILLIS = BUILDER
            .comment("Minimum delay in milliseconds between two triggers of the same command sign, per sign (prevents accidental double-firing).")
            .defineInRange("cooldownMillis", 250, 0, 60_000);

    /**
     * If true, the marker line ('[cmd]' or '[pcmd]') on a sign is automatically recolored so command signs
     * are easy to spot.
     */
    public static final ModConfigSpec.BooleanValue COLOR_MARKER_LINE = BUILDER
            .comment("If true, the marker line ('[cmd]' or '[pcmd]') on a sign is automatically recolored so command signs are easy to spot.")
            .define("colorMarkerLine", true);

    /**
     * Named Discord webhook URLs signs can post to via /sign discord, one per line as 'name=url'.
     * The URL itself never appears in /sign discord list or exports - only the name does - so keep
     * the actual webhook secret safe by only ever referencing it by name from signs/commands.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> DISCORD_WEBHOOKS = BUILDER
            .comment("Named Discord webhook URLs signs can post to via /sign discord, one per line as 'name=url'.",
                    "The URL itself never appears in /sign discord list or exports - only the name does - so keep the actual",
                    "webhook secret safe by only ever referencing it by name from signs/commands.",
                    "Example: \"reboot=https://discord.com/api/webhooks/123456789/abcdefg\"")
            .defineListAllowEmpty("discordWebhooks", () -> List.of(), obj -> obj instanceof String);

    public static final ModConfigSpec SPEC = BUILDER.build();

    public static void register(ModContainer container) {
        container.registerConfig(ModConfig.Type.COMMON, SPEC);
    }
}
