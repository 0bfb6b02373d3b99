/*
 * Checks that signs given frames through /sign animation switch their front text with the
 * overworld game time. It also checks that frame edits, clear and undo take effect at the next
 * check, and that frames and interval survive a reload. Each test places its own sign, adds frames
 * through the host, advances time with tick and reads the sign text back.
 */
package com.torretro.omnisign;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** J9: animated signs follow the game time. */
class AnimationTest extends HostTest {

    private static final String HELLO = "front (black): \"&aHello\" \"world\" \"\" \"\"";
    private static final String BYE = "front (black): \"&cBye\" \"\" \"\" \"\"";

    /** The frame the sign shows now, frames changing every 20 ticks. */
    private static String shown() {
        // The frame index is the game time divided by the 20-tick interval, modulo the two frames.
        // At game time 45: 45 / 20 = 2, 2 % 2 = 0, so HELLO is expected; at 65: 3 % 2 = 1, so BYE.
        // Reading the live time keeps the expectation right however far earlier tests advanced the
        // clock.
        return HOST.server().overworld().getGameTime() / 20 % 2 == 0 ? HELLO : BYE;
    }

    @Test
    void framesFollowTheGameTime() {
        sign(0, 64, 96, "");
        run("/sign animation addframe &aHello|world", "/sign animation addframe &cBye", "/sign animation interval 20");
        // A few ticks let the first check write a frame onto the sign.
        run("tick 5");
        assertTrue(run("text 0 64 96").contains(shown()));
        run("tick 20");
        assertTrue(run("text 0 64 96").contains(shown()));
        // Frames are numbered from one and only two exist, so #7 is refused.
        assertTrue(run("/sign animation removeframe 7").contains("There is no frame #7"));
        String list = run("/sign animation list");
        assertTrue(list.contains("Interval: 20 ticks") && list.contains("1. &aHello | world") && list.contains("2. &cBye"), list);
        // Reload reads the frames and interval back from saved data.
        run("reload", "tick 20");
        assertTrue(run("text 0 64 96").contains(shown()));
    }

    @Test
    void clearStopsTheAnimationAndUndoBringsItBack() {
        sign(16, 64, 96, "");
        run("/sign animation addframe &aHello|world", "/sign animation addframe &cBye", "/sign animation interval 20", "tick 5");
        run("/sign animation clear");
        String frozen = run("text 16 64 96");
        run("tick 20");
        // After clear the text stays frozen at whatever frame was last written.
        assertEquals(frozen, run("text 16 64 96"));
        run("/sign undo", "tick 20");
        assertTrue(run("text 16 64 96").contains(shown()));
    }

    @Test
    void changedFramesAreWrittenAtTheNextCheck() {
        sign(32, 64, 96, "");
        // The frame is replaced between two checks, and the second check writes the new text.
        run("/sign animation addframe old", "tick 5", "/sign animation removeframe 1", "/sign animation addframe new", "tick 5");
        assertTrue(run("text 32 64 96").contains("front (black): \"new\""));
    }
}
