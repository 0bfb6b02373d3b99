/*
 * Checks chest-menu signs built with /sign menu: title, rows, buttons with lore and commands, and
 * pages. Each test opens the menu by using the sign and clicks slots through the host. Output
 * reports the menu and each slot, command runs show their level, and arrows appear in the last row
 * once there is another page. It also covers refused edits, console and display-only buttons,
 * persistence over a reload, and undo.
 */
package com.torretro.omnisign;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** J10: chest-menu signs. */
class MenuTest extends HostTest {

    @Test
    void menuOpensRunsButtonsAndPages() throws Exception {
        sign(0, 64, 128, "");
        // The button at page 1, slot 0 runs as the player, with {player} filled in.
        run("/sign menu title &6Warps", "/sign menu rows 3", "/sign menu button 1 0 minecraft:compass &eSpawn",
                "/sign menu lore 1 0 &7Back to spawn", "/sign menu command 1 0 player say spawn {player}");
        String menu = run("op 2", "use 0 64 128", "menu");
        assertTrue(menu.contains("[menu] &6Warps, 3 rows"), menu);
        assertTrue(menu.contains("slot 0: minecraft:compass \"&eSpawn\" lore [&7Back to spawn]"), menu);
        assertEquals(2, count(menu, "[menu] "), menu);
        assertTrue(run("click 0").contains("Steve (level 2): say spawn Steve"));
        // Slot 5 holds no button, so clicking it prints nothing.
        assertEquals("", run("click 5"));
        // Level 4 is restored for editing, then a second page gets a button in slot 4.
        run("op 4", "/sign menu page add", "/sign menu button 2 4 minecraft:diamond Shop");
        waitPastCooldown();
        menu = run("use 0 64 128", "menu");
        // Three rows make 27 slots. With a second page, the last slot, 26, holds the next arrow
        // and slot 25 holds gray dye.
        assertTrue(menu.contains("slot 25: minecraft:gray_dye") && menu.contains("slot 26: minecraft:arrow \"&eNext Page\""), menu);
        menu = run("click 26", "menu");
        // On page 2, slot 25 holds the arrow that leads back to page 1.
        assertTrue(menu.contains("slot 4: minecraft:diamond \"Shop\"") && menu.contains("slot 25: minecraft:arrow"), menu);
        assertTrue(run("click 25", "menu").contains("slot 0: minecraft:compass"));
    }

    @Test
    void buttonsOutsideThePagesOrRowsAreRefused() {
        sign(16, 64, 128, "");
        run("/sign menu rows 2", "/sign menu button 1 0 minecraft:book Rules");
        assertTrue(run("/sign menu button 2 0 minecraft:book Rules").contains("There is no page #2"));
        // Two rows hold slots 0 to 17, so slot 18 is past them.
        assertTrue(run("/sign menu button 1 18 minecraft:book Rules").contains("Slot 18 is past the menu's 2 rows"));
        assertTrue(run("/sign menu lore 1 5 text").contains("There is no button in slot 5"));
        String list = run("/sign menu list");
        assertTrue(list.contains("Sign Menu, 2 rows, 1 page(s)") && list.contains("page 1 slot 0: minecraft:book Rules"), list);
        // Refused edits add nothing, so only one button is listed.
        assertEquals(1, count(list, "page 1 slot"), list);
    }

    @Test
    void consoleButtonsRunAtLevelFourAndDisplayButtonsDoNothing() {
        sign(32, 64, 128, "");
        run("/sign menu button 1 1 minecraft:emerald Kit", "/sign menu command 1 1 console give {player} emerald",
                "/sign menu button 1 2 minecraft:book Info");
        // A level 0 player still gets level 4 for the console button.
        run("op 0", "use 32 64 128");
        assertTrue(run("click 1").contains("Steve (level 4): give Steve emerald"));
        assertEquals("", run("click 2"));
    }

    @Test
    void menuSurvivesARestartAndUndoTakesBackTheLastEdit() {
        sign(48, 64, 128, "");
        run("/sign menu button 1 0 minecraft:stone First", "/sign menu button 1 1 minecraft:stone Second");
        run("reload");
        assertTrue(run("use 48 64 128", "menu").contains("slot 1: minecraft:stone \"Second\""));
        // Undo after the reload removes only the second button.
        run("/sign undo");
        String list = run("/sign menu list");
        assertTrue(list.contains("First") && !list.contains("Second"), list);
    }
}
