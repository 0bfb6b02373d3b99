/*
 * Checks that requireOpToTrigger blocks right-click and proximity triggers for level 0 players and
 * lets level 2 through. With the switch off, both triggers work again for level 0.
 */
package com.torretro.omnisign;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** J15: requireOpToTrigger limits right-click and proximity triggers to operators. */
class TriggerPermissionTest extends HostTest {

    @Test
    void onlyOperatorsTriggerWhileTheSwitchIsOn() throws Exception {
        sign(0, 64, 224, "[cmd]|say clicked");
        sign(16, 64, 224, "");
        // The player starts 16 blocks from the proximity sign at z 224, outside its radius of 2.
        run("/sign command add say approached", "/sign command proximity 2", "move 16.5 64 240");
        config("requireOpToTrigger = true\n");
        String out = run("op 0", "use 0 64 224", "move 16.5 64 225", "tick 20");
        assertFalse(out.contains("say clicked") || out.contains("say approached"), out);
        waitPastCooldown();
        // Moving away first lets the proximity trigger fire again on re-entry.
        out = run("op 2", "move 16.5 64 240", "tick 20", "use 0 64 224", "move 16.5 64 225", "tick 20");
        assertTrue(out.contains("say clicked") && out.contains("say approached"), out);
        config("requireOpToTrigger = false\n");
        waitPastCooldown();
        out = run("op 0", "move 16.5 64 240", "tick 20", "use 0 64 224", "move 16.5 64 225", "tick 20");
        assertTrue(out.contains("say clicked") && out.contains("say approached"), out);
    }
}
