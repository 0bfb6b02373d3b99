/*
 * Entry point of the mod. The constructor registers the config and the data attachments on the mod
 * bus. It then puts the sign handlers and tickers, the registry and this object on the game bus.
 * Through that last registration the two subscriber methods forward command registration to
 * SignCommands and permission-node gathering to ModPermissions.
 */
package com.torretro.omnisign;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.server.permission.events.PermissionGatherEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(OmniSignMod.MOD_ID)
public class OmniSignMod {

    public static final String MOD_ID = "omnisign";
    public static final Logger LOGGER = LoggerFactory.getLogger("OmniSign");

    public OmniSignMod(IEventBus modEventBus, ModContainer container) {
        // Register config and attachments
        Config.register(container);
        ModAttachments.register(modEventBus);

        // Register event handlers on the game bus
        NeoForge.EVENT_BUS.register(new SignInteractionHandler());
        NeoForge.EVENT_BUS.register(new SignAnimationTicker());
        NeoForge.EVENT_BUS.register(new SignRedstoneTicker());
        NeoForge.EVENT_BUS.register(new SignProximityTicker());
        NeoForge.EVENT_BUS.register(new SignScheduleTicker());
        NeoForge.EVENT_BUS.register(new SignRegistry());
        // Without this registration, neither the commands nor the permission nodes would be
        // registered.
        NeoForge.EVENT_BUS.register(this);

        LOGGER.info("OmniSign initialized - see /sign for hidden commands, animated text, and clickable menus.");
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        SignCommands.register(event.getDispatcher(), event.getBuildContext());
    }

    @SubscribeEvent
    public void onGatherPermissionNodes(PermissionGatherEvent.Nodes event) {
        ModPermissions.register(event);
    }
}
