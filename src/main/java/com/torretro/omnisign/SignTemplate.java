/*
 * Bundles the four OmniSign data kinds read from one sign into a single value with a codec, which
 * TemplateStorage stores by name.
 */
package com.torretro.omnisign;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.level.block.entity.SignBlockEntity;

/**
 * Reusable snapshot of one sign's functionality: everything OmniSign attaches,
 * without the sign's display text.
 */
public record SignTemplate(
        CommandSignData command,
        AnimatedSignData animation,
        SignMenuData menu,
        DiscordNotifyData discord
) {
    /**
     * command, animation and menu are required, while discord may be absent and then decodes as
     * DiscordNotifyData.EMPTY, so templates encoded without it still load.
     */
    public static final Codec<SignTemplate> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            CommandSignData.CODEC.fieldOf("command").forGetter(SignTemplate::command),
            AnimatedSignData.CODEC.fieldOf("animation").forGetter(SignTemplate::animation),
            SignMenuData.CODEC.fieldOf("menu").forGetter(SignTemplate::menu),
            DiscordNotifyData.CODEC.optionalFieldOf("discord", DiscordNotifyData.EMPTY).forGetter(SignTemplate::discord)
    ).apply(instance, SignTemplate::new));

    /** Captures the sign's current OmniSign functionality (display text excluded). */
    public static SignTemplate capture(SignBlockEntity sign) {
        return new SignTemplate(
                SignDataStore.get(sign, SignDataStore.COMMAND_SIGN_DATA),
                SignDataStore.get(sign, SignDataStore.ANIMATED_SIGN_DATA),
                SignDataStore.get(sign, SignDataStore.SIGN_MENU_DATA),
                SignDataStore.get(sign, SignDataStore.DISCORD_NOTIFY_DATA));
    }

    /** True when every section is empty. */
    public boolean isEmpty() {
        // A template is empty only when all four parts are, so a sign with just a Discord
        // notification still counts as having content.
        return command.isEmpty()
                && animation.isEmpty()
                && menu.isEmpty()
                && discord.isEmpty();
    }
}
