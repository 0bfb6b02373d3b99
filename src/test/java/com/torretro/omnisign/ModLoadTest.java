package com.torretro.omnisign;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** J1: NeoForge constructs the mod and delivers its registrations. */
class ModLoadTest extends HostTest {

    @Test
    void modRegistersConfigAttachmentsCommandsAndPermissions() {
        assertTrue(HOST.output().contains("OmniSign initialized"));
        assertDoesNotThrow(() -> ModAttachments.SIGN_MENU_DATA.get());
        // /sign exists and its requirement queries the registered edit node.
        assertTrue(run("/sign backup list").contains("[OmniSign]"));
        assertTrue(ModPermissions.canTrigger(HOST.player()));
    }
}
