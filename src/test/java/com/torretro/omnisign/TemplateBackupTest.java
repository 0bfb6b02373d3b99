/*
 * Checks that /sign template saves a sign's commands, animation, menu and discord parts under a
 * name and applies them to another sign. It also checks that /sign backup exports signs to a file
 * and imports them back. Import output counts restored signs, missing ones whose block is gone,
 * and entries in unloaded chunks. number() pulls one such count out of the output by regex.
 */
package com.torretro.omnisign;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** J12 and J13: templates and backups. */
class TemplateBackupTest extends HostTest {

    /**
     * Fails the test, showing the output, if the regex finds no match; otherwise returns group 1
     * as an int.
     */
    private static int number(String out, String regex) {
        Matcher m = Pattern.compile(regex).matcher(out);
        assertTrue(m.find(), out);
        return Integer.parseInt(m.group(1));
    }

    @Test
    void templateCarriesEveryPartToAnotherSign() throws Exception {
        sign(0, 64, 192, "");
        run("/sign command add say from template", "/sign animation addframe &bShop", "/sign menu button 1 0 minecraft:emerald Buy",
                "/sign discord add ops shop used", "/sign template save shop");
        sign(16, 64, 192, "");
        assertTrue(run("/sign template apply nosuch").contains("There is no template named 'nosuch'"));
        // Five ticks let the applied animation write its first frame.
        run("/sign template apply shop", "tick 5");
        assertTrue(run("text 16 64 192").contains("\"&bShop\""));
        assertTrue(run("use 16 64 192", "menu").contains("slot 0: minecraft:emerald \"Buy\""));
        String lists = run("/sign command list", "/sign discord list", "/sign template list");
        assertTrue(lists.contains("say from template") && lists.contains("ops: shop used") && lists.contains("shop"), lists);
        // Templates are kept in a file under config/omnisign.
        assertTrue(Files.exists(Path.of("config", "omnisign", "templates.dat")));
        assertTrue(run("/sign template delete shop").contains("Deleted template 'shop'"));
        assertTrue(run("/sign template apply shop").contains("There is no template named 'shop'"));
    }

    @Test
    void emptySignIsNotSavedAsATemplate() {
        sign(32, 64, 192, "");
        assertTrue(run("/sign template save blank").contains("This sign has nothing to save."));
        assertTrue(run("/sign template apply blank").contains("There is no template named 'blank'"));
    }

    @Test
    void backupRestoresEverySignIncludingDiscordOnlyOnes() throws Exception {
        sign(48, 64, 192, "");
        run("/sign command add say backed up");
        sign(50, 64, 192, "");
        run("/sign animation addframe backed");
        sign(52, 64, 192, "");
        run("/sign discord add ops only discord");
        // The export count is compared relatively, since the shared world may hold signs with data
        // from other tests.
        int exported = number(run("/sign backup export b1"), "Exported (\\d+) sign");
        run("/sign discord clear");
        face(48, 64, 192);
        run("/sign command clear");
        // Breaking the animated sign makes its entry the one counted missing: exported minus one
        // restored, one missing.
        run("break 50 64 192");
        String out = run("/sign backup import b1");
        assertEquals(exported - 1, number(out, "Restored (\\d+) sign"), out);
        assertEquals(1, number(out, "(\\d+) missing"), out);
        face(52, 64, 192);
        assertTrue(run("/sign discord list").contains("ops: only discord"));
        face(48, 64, 192);
        assertTrue(run("/sign command list").contains("say backed up"));
        assertTrue(run("/sign backup list").contains("b1"));
        assertTrue(run("/sign backup import nosuch").contains("There is no backup named 'nosuch'"));
        // A directory with the backup's file name blocks writing it, so the export reports
        // failure.
        Files.createDirectories(Path.of("config", "omnisign", "backups", "taken.dat"));
        assertTrue(run("/sign backup export taken").contains("Could not write backup 'taken'"));
    }

    @Test
    void backupEntryInAnUnloadedChunkIsCountedApart() throws Exception {
        // An entry is built directly for a sign at x 100000, far from the loaded area, and encoded
        // into the entries list of a backup file.
        SignTemplate template = new SignTemplate(CommandSignData.EMPTY.withAddedCommand("say far"),
                AnimatedSignData.EMPTY, SignMenuData.EMPTY, DiscordNotifyData.EMPTY);
        SignBackupEntry far = SignBackupEntry.of(GlobalPos.of(Level.OVERWORLD, new BlockPos(100_000, 64, 0)), template);
        Tag entries = SignBackupEntry.CODEC.listOf().encodeStart(NbtOps.INSTANCE, List.of(far)).result().orElseThrow();
        CompoundTag root = new CompoundTag();
        root.put("entries", entries);
        Files.createDirectories(Path.of("config", "omnisign", "backups"));
        NbtIo.write(root, Path.of("config", "omnisign", "backups", "far.dat"));
        String out = run("/sign backup import far");
        // The far entry is neither restored nor missing; it is counted under unloaded chunks.
        assertTrue(out.contains("Restored 0 sign(s)") && out.contains("0 missing, 1 in unloaded chunks"), out);
    }
}
