package com.torretro.omnisign;

import com.google.gson.JsonObject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Resolves a named webhook from {@link Config#DISCORD_WEBHOOKS} and POSTs a message to it.
 * Failures are logged rather than thrown.
 */
public class DiscordWebhooks {

    private static final HttpClient CLIENT = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(3))
            .build();

    /** Resolves a webhook name to its URL from config, empty if no such name is configured. */
    public static Optional<String> resolveUrl(String name) {
        Map<String, String> webhooks = new HashMap<>();
        for (String entry : Config.DISCORD_WEBHOOKS.get()) {
            int eq = entry.indexOf('=');
            if (eq > 0) {
                webhooks.put(entry.substring(0, eq).trim(), entry.substring(eq + 1).trim());
            }
        }
        return Optional.ofNullable(webhooks.get(name));
    }

    /**
     * Posts a message to the named webhook. Returns false (and logs why) if no webhook with
     * this name is configured or the request fails, true if Discord accepted it. Blocks the
     * calling thread until the request completes or times out.
     */
    public static boolean send(String webhookName, String content) {
        Optional<String> url = resolveUrl(webhookName);
        if (url.isEmpty()) {
            OmniSignMod.LOGGER.warn("OmniSign: no discord webhook configured named '{}' (check discordWebhooks in the config)", webhookName);
            return false;
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("content", content);
        try {
            HttpRequest request = HttpRequest.newBuilder()
                    .uri(URI.create(url.get()))
                    .timeout(Duration.ofSeconds(5))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(payload.toString()))
                    .build();
            HttpResponse<Void> response = CLIENT.send(request, HttpResponse.BodyHandlers.discarding());
            if (response.statusCode() / 100 == 2) {
                return true;
            }
            OmniSignMod.LOGGER.warn("OmniSign: discord webhook '{}' returned HTTP {}", webhookName, response.statusCode());
            return false;
        } catch (Exception e) {
            OmniSignMod.LOGGER.error("OmniSign: failed to send discord webhook '{}'", webhookName, e);
            return false;
        }
    }
}
