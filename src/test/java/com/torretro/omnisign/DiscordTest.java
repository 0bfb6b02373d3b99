/*
 * Checks that signs post message text to a webhook named in the config. A local HTTP server on a
 * free port puts each request body into a queue, and before every test the name 'ops' is
 * configured to point at it. Tests fire signs by right-click, redstone or a chain and then poll
 * the queue for the expected JSON content. For an unknown name they check instead that nothing
 * arrives and that a log line names the missing webhook.
 */
package com.torretro.omnisign;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J11: signs post to a webhook named in the config; a local receiver stands in for Discord. */
class DiscordTest extends HostTest {

    private static final BlockingQueue<String> RECEIVED = new LinkedBlockingQueue<>();
    /**
     * A test sets this to slow the receiver's reply; it is volatile because the HTTP handler
     * thread reads it.
     */
    private static volatile long answerDelayMillis;
    private static HttpServer receiver;

    @BeforeAll
    static void startReceiver() throws Exception {
        // Port 0 lets the system choose a free port, which configureWebhook reads back when it
        // writes the config.
        receiver = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        receiver.createContext("/hook", exchange -> {
            RECEIVED.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            try {
                Thread.sleep(answerDelayMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Status 204 with length -1 answers with no body at all.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        receiver.start();
    }

    @AfterAll
    static void stopReceiver() {
        receiver.stop(0);
    }

    @BeforeEach
    void configureWebhook() throws Exception {
        RECEIVED.clear();
        answerDelayMillis = 0;
        config("discordWebhooks = [\"ops=http://127.0.0.1:" + receiver.getAddress().getPort() + "/hook\"]\n");
    }

    private static String next() throws InterruptedException {
        // Waits up to five seconds and returns null if nothing arrived, so a missing post makes
        // the following contains call throw.
        return RECEIVED.poll(5, TimeUnit.SECONDS);
    }

    @Test
    void rightClickPostsWithoutHoldingUpTheServer() throws Exception {
        sign(0, 64, 160, "");
        run("/sign discord add ops {player} used the sign at {x} {y} {z}");
        // With the receiver holding each reply for 1.5 seconds, a use that returns in under one
        // second shows the post does not block the command.
        answerDelayMillis = 1500;
        long start = System.nanoTime();
        run("use 0 64 160");
        assertTrue(System.nanoTime() - start < 1_000_000_000L);
        assertTrue(next().contains("\"content\":\"Steve used the sign at 0 64 160\""));
        answerDelayMillis = 0;
        run("reload");
        // Waits out the trigger cooldown so the second use runs again after the reload.
        waitPastCooldown();
        run("use 0 64 160");
        assertTrue(next().contains("Steve used the sign"));
    }

    @Test
    void redstoneAndChainedSignsPostWithTheirOwnPlaceholders() throws Exception {
        sign(16, 64, 160, "");
        // {player} has no player on a redstone trigger, so the post reads 'redstone pulled the
        // lever'.
        run("/sign command add say pulled", "/sign discord add ops {player} pulled the lever", "/sign command redstone on");
        run("power 16 63 160 on", "tick 4");
        assertTrue(next().contains("redstone pulled the lever"));
        sign(32, 64, 160, "");
        run("/sign command add say reached", "/sign discord add ops chain reached by {player}");
        sign(34, 64, 160, "");
        // The sign at x 34 chains into the sign at x 32, whose post still names the player who
        // clicked.
        run("/sign command add @chain 32 64 160", "use 34 64 160");
        assertTrue(next().contains("chain reached by Steve"));
    }

    @Test
    void unknownWebhookIsLoggedAndTheCommandsStillRun() throws Exception {
        sign(48, 64, 160, "");
        run("/sign discord add nosuch hello", "/sign command add say still runs");
        assertTrue(run("use 48 64 160").contains("say still runs"));
        // Half a second with no request shows nothing was sent for the unknown name.
        assertNull(RECEIVED.poll(500, TimeUnit.MILLISECONDS));
        assertTrue(HOST.output().contains("no discord webhook configured named 'nosuch'"));
    }

    @Test
    void listShowsWebhookNamesButNeverUrls() {
        sign(64, 64, 160, "");
        run("/sign discord add ops server restarting");
        String list = run("/sign discord list");
        // The listing names the webhook but contains no URL text.
        assertTrue(list.contains("1. ops: server restarting") && !list.contains("http"), list);
        assertTrue(run("/sign discord remove 5").contains("There is no discord message #5"));
        assertTrue(run("/sign discord list").contains("1. ops: server restarting"));
    }
}
