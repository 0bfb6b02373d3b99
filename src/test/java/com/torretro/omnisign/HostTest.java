package com.torretro.omnisign;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import host.ConsoleHost;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** The one console host that every test drives, as the console does; each test uses its own signs. */
abstract class HostTest {

    static final Path CONFIG = Path.of("config", "omnisign-common.toml");
    static final ConsoleHost HOST = start();

    private static ConsoleHost start() {
        // Surefire runs in target/test-run: start without the config, world and backups of an earlier run.
        for (String dir : new String[] {"config", "world"}) {
            try (Stream<Path> files = Files.exists(Path.of(dir)) ? Files.walk(Path.of(dir)) : Stream.empty()) {
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return ConsoleHost.get();
    }

    @BeforeEach
    void resetPlayer() {
        run("op 4", "sneak off", "hand 8");
    }

    @AfterEach
    void resetConfig() throws IOException {
        if (Files.deleteIfExists(CONFIG)) run("reload");
    }

    static String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(HOST.run(line));
        return out.toString();
    }

    /** Places a sign, the player standing four blocks in front of it and looking at it. */
    static void sign(int x, int y, int z, String text) {
        run("move " + (x + 0.5) + " " + y + " " + (z + 4.5), "place " + x + " " + y + " " + z + " " + text);
        face(x, y, z);
    }

    static void face(int x, int y, int z) {
        run("move " + (x + 0.5) + " " + y + " " + (z + 4.5), "look " + x + " " + y + " " + z);
    }

    static void config(String toml) throws IOException {
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, toml);
        run("reload");
    }

    static int count(String out, String text) {
        return out.split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    static void waitPastCooldown() throws InterruptedException {
        Thread.sleep(Config.COOLDOWN_MILLIS.get() + 50);
    }
}
