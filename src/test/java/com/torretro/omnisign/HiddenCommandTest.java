/*
 * Exercises hidden commands stored on a sign through /sign command. It covers how they run on
 * right-click, redstone, proximity and schedule triggers, how chains between signs run and where
 * they stop, and the wand that links signs. It also covers undo history, persistence across a
 * reload and in a separate process, and data removal when a sign is destroyed. Each test uses its
 * own coordinates and asserts on console output, where lines such as 'Steve (level 4): ...' show
 * who ran a command and at what level.
 */
package com.torretro.omnisign;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** J3-J8, J14-J16, J18: /sign command, its triggers, chains, the wand, undo, restarts and clean-up. */
class HiddenCommandTest extends HostTest {

    @Test
    void hiddenCommandsRunAsConsoleThenAsThePlayer() throws Exception {
        sign(0, 64, 64, "Warp");
        run("/sign command add say hello {player}", "/sign command add give {player} diamond");
        String out = run("use 0 64 64");
        // The default mode is console, so both commands run at level 4 with {player} replaced by
        // the player name.
        assertTrue(out.contains("Steve (level 4): say hello Steve") && out.contains("Steve (level 4): give Steve diamond"), out);
        // In player mode, with the player lowered to level 2, the command runs at the player's own
        // level.
        run("/sign command mode player", "op 2");
        waitPastCooldown();
        assertTrue(run("use 0 64 64").contains("Steve (level 2): say hello Steve"));
        // Running hidden commands leaves the visible sign text unchanged.
        assertTrue(run("text 0 64 64").contains("front (black): \"Warp\""));
    }

    @Test
    void editsAnswerErrorsAndListWithoutChanging() {
        sign(16, 64, 64, "");
        assertTrue(run("/sign command redstone on").contains("no hidden commands yet"));
        run("/sign command add say a", "/sign command add @chainid 7");
        assertTrue(run("/sign command remove 9").contains("There is no command #9"));
        String list = run("/sign command list");
        assertTrue(list.contains("Mode: console") && list.contains("1. say a") && list.contains("2. chain: sign #7"), list);
        assertTrue(run("look 16 70 64", "/sign command list").contains("Look at a sign first."));
        // At level 0 the /sign command itself is unavailable.
        assertTrue(run("op 0", "/sign command list").contains("Unknown command"));
    }

    @Test
    void redstoneFiresOnARisingEdgeOnly() throws Exception {
        sign(32, 64, 64, "");
        run("/sign command add say powered {player}", "/sign command redstone on");
        // Power from the block below runs the command at console level, with 'redstone' as
        // {player}; count confirms exactly one run.
        assertEquals(1, count(run("power 32 63 64 on", "tick 4"), "Server (level 4): say powered redstone"));
        waitPastCooldown();
        // Staying powered for twenty more ticks runs nothing, because only an off-to-on change
        // triggers.
        assertEquals(0, count(run("tick 20"), "say powered"));
        run("power 32 63 64 off", "tick 4");
        waitPastCooldown();
        assertEquals(1, count(run("power 32 63 64 on", "tick 4"), "say powered"));
    }

    @Test
    void proximityFiresOncePerEntry() throws Exception {
        sign(48, 64, 64, "");
        run("/sign command add say near {player}", "/sign command mode player", "/sign command proximity 3");
        // The sign is at z 64 with radius 3. Standing at z 80 is 16 blocks away and runs nothing;
        // z 66 is 2 blocks away and runs once.
        assertEquals(0, count(run("move 48.5 64 80", "tick 20"), "say near"));
        assertEquals(1, count(run("move 48.5 64 66", "tick 20"), "Steve (level 4): say near Steve"));
        waitPastCooldown();
        // Staying inside for forty ticks adds no run, so the player has to leave and come back in.
        assertEquals(0, count(run("tick 40"), "say near"));
        run("move 48.5 64 80", "tick 20");
        assertEquals(1, count(run("move 48.5 64 66", "tick 20"), "say near"));
    }

    @Test
    void scheduleFiresEveryInterval() {
        sign(64, 64, 64, "");
        run("/sign command add say tick", "/sign command schedule 40");
        // An interval of 40 over 100 ticks is expected to give two runs; an interval of 0 switches
        // the schedule off.
        assertEquals(2, count(run("tick 100"), "say tick"));
        run("/sign command schedule 0");
        assertEquals(0, count(run("tick 100"), "say tick"));
    }

    @Test
    void chainsRunEachSignOnceAndSkipMissingTargets() {
        sign(80, 64, 64, "");
        // The signs at z 64 and z 70 chain to each other in a loop, and the second target of the z
        // 70 sign, at x 95, has no sign.
        run("/sign command add say chain-b", "/sign command add @chain 80 64 70");
        sign(80, 64, 70, "");
        run("/sign command add say chain-a", "/sign command add @chain 80 64 64", "/sign command add @chain 95 64 70");
        String out = run("use 80 64 70");
        // Each command appears once despite the loop, so a sign already run in the chain is not
        // run again.
        assertEquals(1, count(out, "say chain-a"), out);
        assertEquals(1, count(out, "say chain-b"), out);
        assertTrue(out.contains("WARN OmniSign - OmniSign: chain target at BlockPos[x=95, y=64, z=70] is not a sign"), out);
    }

    @Test
    void chainsStopAfterEightHops() {
        // Built from the far end so each @chain points at the sign at x + 1. That gives eleven
        // signs from x 96 to 106; the last points at x 107, where there is no sign.
        for (int i = 10; i >= 0; i--) {
            sign(96 + i, 64, 64, "");
            run("/sign command add say hop" + i + " end", "/sign command add @chain " + (97 + i) + " 64 64");
        }
        String out = run("use 96 64 64");
        // hop0 runs from the click and hop1 to hop8 through eight hops; hop9 would need a ninth
        // hop.
        assertTrue(out.contains("say hop8 end") && !out.contains("say hop9 end"), out);
    }

    @Test
    void wandLinksSourceIntoTargetAndUndoUnlinks() throws Exception {
        sign(112, 64, 64, "");
        run("/sign command add say target");
        sign(112, 64, 70, "");
        // While the sign at z 70 has no hidden commands, the wand clicks answer 'no hidden
        // commands yet' instead of chaining.
        assertTrue(run("/sign wand", "hand 0", "use 112 64 70", "use 112 64 64").contains("no hidden commands yet"));
        run("/sign command add say source");
        // The second pair of clicks chains the z 70 sign into the z 64 sign. Slot 8 is the slot
        // every test starts with, so the next use triggers the sign instead of the wand.
        String out = run("use 112 64 70", "use 112 64 64", "hand 8");
        assertTrue(out.matches("(?s).*Chained sign #\\d+ into sign #\\d+.*"), out);
        // Using the source now also runs the target's command through the link.
        assertTrue(run("use 112 64 70").contains("say target"));
        assertTrue(run("/sign undo").contains("Undid: add sign chain (wand)"));
        waitPastCooldown();
        out = run("use 112 64 70");
        assertTrue(out.contains("say source") && !out.contains("say target"), out);
    }

    @Test
    void unreadableChainIdsAreNeitherHandedOutNorSavedOver() throws Exception {
        // Chain IDs are read once per server start, so a second host starts on a truncated file.
        Path ids = Files.createDirectories(Path.of("restart", "config", "omnisign")).resolve("chain_ids.dat");
        // Kept so the test can check afterwards that the file is left byte for byte as written.
        byte[] truncated = {10, 0, 0, 8};
        Files.write(ids, truncated);
        // Starts a second host in the restart directory with the same classpath, since chain IDs
        // are read only at startup; its error stream is merged into its output.
        Process host = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "host.ConsoleHost")
                .directory(Path.of("restart").toFile()).redirectErrorStream(true).start();
        // Closing the input after quit lets readAllBytes return once the process exits.
        host.getOutputStream().write("place 0 64 0 a\n/sign wand\nhand 0\nuse 0 64 0\nquit\n".getBytes(StandardCharsets.UTF_8));
        host.getOutputStream().close();
        String out = new String(host.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(out.contains("Could not read the chain IDs") && !out.contains("Selected sign #"), out);
        assertArrayEquals(truncated, Files.readAllBytes(ids));
    }

    @Test
    void undoGoesBackOneEditAtATimeUpToTwenty() {
        // Drains undo history left by earlier tests so the count below starts from zero.
        while (!run("/sign undo").contains("nothing to undo")) {
            // start from an empty history
        }
        sign(128, 64, 64, "");
        // 21 adds plus one clear make 22 edits. After the clear is undone, 19 more undos remove
        // u21 down to u3, and u1 and u2 remain because the history holds only twenty.
        for (int i = 1; i <= 21; i++) run("/sign command add say u" + i);
        run("/sign command clear");
        assertTrue(run("/sign undo").contains("Undid: clear commands"));
        assertTrue(run("/sign command list").contains("21. say u21"));
        for (int i = 0; i < 19; i++) run("/sign undo");
        assertTrue(run("/sign undo").contains("nothing to undo"));
        String list = run("/sign command list");
        assertTrue(list.contains("1. say u1") && list.contains("2. say u2") && !list.contains("say u3"), list);
    }

    @Test
    void commandsAndTriggersSurviveARestart() {
        sign(144, 64, 64, "");
        run("/sign command add say kept", "/sign command redstone on");
        // A restart starts with empty trigger sets, which only the chunk loads fill again.
        SignRegistry.COMMAND_SIGNS.clear();
        SignRegistry.REDSTONE_SIGNS.clear();
        run("reload");
        // One run after the reload shows the redstone trigger was restored from saved data.
        assertEquals(1, count(run("power 144 63 64 on", "tick 4"), "say kept"));
    }

    @Test
    void breakingOrBlowingUpASignDropsItsData() {
        sign(160, 64, 64, "");
        run("/sign command add say gone");
        sign(164, 64, 64, "");
        run("/sign command add say blown");
        // One sign is broken and the other is destroyed by a radius-2 explosion one block above
        // it; new signs placed at the same spots must start with no data.
        run("break 160 64 64", "explode 164 65 64 2");
        sign(160, 64, 64, "");
        sign(164, 64, 64, "");
        String out = run("use 160 64 64", "use 164 64 64");
        assertFalse(out.contains("say gone") || out.contains("say blown"), out);
    }
}
