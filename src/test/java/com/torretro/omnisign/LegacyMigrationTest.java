/*
 * Checks that a legacy command attachment on a sign is moved into saved data when a reload loads
 * the chunk, leaving no attachment behind. Saved data that already exists wins over the legacy
 * copy.
 */
package com.torretro.omnisign;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** J17: legacy data attachments move into the saved data when the chunk loads. */
class LegacyMigrationTest extends HostTest {

    @Test
    void legacyAttachmentMovesIntoSavedDataOnChunkLoad() {
        sign(0, 64, 32, "");
        run("legacy 0 64 32 say legacy {player}");
        assertTrue(run("reload").contains("migrated legacy sign data"));
        assertFalse(run("text 0 64 32").contains("legacy command attachment"));
        assertTrue(run("use 0 64 32").contains("[command] Steve (level 4): say legacy Steve"));
    }

    @Test
    void legacyDataNeverOverwritesSavedData() {
        sign(16, 64, 32, "");
        // The sign already holds a saved command before the legacy attachment is added.
        run("/sign command add say current", "legacy 16 64 32 say old");
        run("reload");
        assertFalse(run("text 16 64 32").contains("legacy command attachment"));
        String out = run("use 16 64 32");
        assertTrue(out.contains("say current"), out);
        assertFalse(out.contains("say old"), out);
    }
}
