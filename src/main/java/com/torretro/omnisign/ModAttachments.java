package com.torretro.omnisign;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Registry of the Data Attachment types OmniSign uses for per-sign data
 * (see {@link SignDataStore} for get/set).
 */
public class ModAttachments {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "omnisign");

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<CommandSignData>> COMMAND_SIGN_DATA =
            ATTACHMENT_TYPES.register("command_sign_data", () ->
                    AttachmentType.builder(() -> CommandSignData.EMPTY).serialize(CommandSignData.CODEC).build()
            );

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<AnimatedSignData>> ANIMATED_SIGN_DATA =
            ATTACHMENT_TYPES.register("animated_sign_data", () ->
                    AttachmentType.builder(() -> AnimatedSignData.EMPTY).serialize(AnimatedSignData.CODEC).build()
            );

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<SignMenuData>> SIGN_MENU_DATA =
            ATTACHMENT_TYPES.register("sign_menu_data", () ->
                    AttachmentType.builder(() -> SignMenuData.EMPTY).serialize(SignMenuData.CODEC).build()
            );

    /**
     * Named Discord webhook messages this sign posts when triggered. Only webhook names are
     * stored here; the URLs stay in server config (see
     * {@link com.torretro.omnisign.Config#DISCORD_WEBHOOKS}).
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<DiscordNotifyData>> DISCORD_NOTIFY_DATA =
            ATTACHMENT_TYPES.register("discord_notify_data", () ->
                    AttachmentType.builder(() -> DiscordNotifyData.EMPTY).serialize(DiscordNotifyData.CODEC).build()
            );

    public static void register(IEventBus modEventBus) {
        ATTACHMENT_TYPES.register(modEventBus);
    }
}
