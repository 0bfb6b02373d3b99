/*
 * Checks signs whose first line is a [cmd] or [pcmd] marker: on right-click the remaining lines
 * run as commands with placeholders filled. [cmd] lines run at level 4 and [pcmd] lines at the
 * player's own level. It also covers which side counts, the cooldown between uses, op-only
 * editing, and config switches. The switches are written to the TOML file by config(), which
 * HostTest deletes and reloads after each test.
 */
package com.torretro.omnisign;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** J2, J15 and J19: inline [cmd] / [pcmd] signs, op-only editing and the config switches. */
class InlineMarkerTest extends HostTest {

    @Test
    void playerMarkerRunsLinesAtThePlayersLevelWithPlaceholders() {
        // Pipes split the text into sign lines: the marker, then one command per line.
        sign(0, 64, 0, "[pcmd]|say hi {player}|tell {player} at {x} {y} {z}");
        String out = run("op 0", "use 0 64 0");
        assertTrue(out.contains("[command] Steve (level 0): say hi Steve"), out);
        assertTrue(out.contains("[command] Steve (level 0): tell Steve at 0 64 0"), out);
        // With colouring on, the marker line is shown cyan and glowing.
        assertTrue(run("text 0 64 0").contains("front (cyan, glowing): \"[pcmd]\""));
    }

    @Test
    void consoleMarkerRunsAtLevelFourForAnyPlayer() {
        // An upper-case marker still counts, and the empty trailing lines run nothing.
        sign(16, 64, 0, "[CMD]|give {player} diamond|||");
        String out = run("op 0", "use 16 64 0");
        assertTrue(out.contains("[command] Steve (level 4): give Steve diamond"), out);
        // The use is cancelled, so no sign editor opens.
        assertTrue(out.contains("[use] cancelled"));
    }

    @Test
    void markerCountsOnlyOnTheSideThePlayerFaces() {
        sign(32, 64, 0, "[cmd]|say front");
        // Standing at z -4 puts the player behind the sign, facing the back side, which has no
        // marker.
        String out = run("move 32.5 64 -4", "use 32 64 0");
        assertFalse(out.contains("say front"), out);
    }

    @Test
    void configSwitchesFromTheFileDisableMarkersAndColouring() throws Exception {
        sign(48, 64, 0, "[cmd]|say console");
        sign(50, 64, 0, "[pcmd]|say player");
        // With console commands off, [pcmd] signs still run and the marker line keeps its plain
        // colour.
        config("allowConsoleCommands = false\ncolorMarkerLine = false\n");
        String out = run("use 48 64 0", "use 50 64 0");
        assertFalse(out.contains("say console"), out);
        assertTrue(out.contains("say player"), out);
        assertTrue(run("text 50 64 0").contains("front (black):"));
        // The file now holds only this key, so console commands run again while player commands
        // stop.
        config("allowPlayerCommands = false\n");
        waitPastCooldown();
        out = run("use 48 64 0", "use 50 64 0");
        assertTrue(out.contains("say console"), out);
        assertFalse(out.contains("say player"), out);
    }

    @Test
    void secondUseWithinTheCooldownRunsNothing() throws Exception {
        sign(64, 64, 0, "[cmd]|say once");
        assertTrue(run("use 64 64 0").contains("say once"));
        // The second use follows at once, still inside the cooldown.
        assertFalse(run("use 64 64 0").contains("say once"));
        waitPastCooldown();
        assertTrue(run("use 64 64 0").contains("say once"));
    }

    @Test
    void opOnlyEditingRefusesTheEditorToNonOperators() throws Exception {
        sign(80, 64, 0, "plain");
        // Non-operators have the use cancelled whether sneaking or not.
        assertTrue(run("op 0", "sneak on", "use 80 64 0").contains("[use] cancelled"));
        assertTrue(run("op 0", "sneak off", "use 80 64 0").contains("[use] cancelled"));
        assertTrue(run("op 2", "use 80 64 0").contains("the sign editor opens"));
        config("opOnlyEditing = false\n");
        assertTrue(run("op 0", "use 80 64 0").contains("the sign editor opens"));
        sign(82, 64, 0, "[cmd]|say written by anyone");
        // The player is at level 0 when this sign is placed, and its marker then runs nothing on
        // use.
        assertFalse(run("op 0", "use 82 64 0").contains("say written by anyone"));
    }
}
