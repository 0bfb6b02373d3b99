// Stand-in for Minecraft's MinecraftServer: the overworld and the nether, the commands and the tick.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer implements CommandSource {

    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Commands commands = new Commands();

    public MinecraftServer(Path worldFolder) {
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, worldFolder.resolve("data")));
        // No End level is created here, unlike Minecraft.
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, worldFolder.resolve("DIM-1").resolve("data")));
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Collection<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public Commands getCommands() {
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, new Vec3(0, 0, 0), overworld(), Commands.LEVEL_OWNERS, "Server", this, null);
    }

    /** One server tick: every level's game time advances, then ServerTickEvent.Post. */
    public void tickServer() {
        // Only game time advances and only Post is fired here; Minecraft also fires Pre and ticks
        // the levels' entities, chunks and blocks.
        levels.values().forEach(Level::tickTime);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    @Override
    public void sendSystemMessage(Component message) {
        System.out.println("[Server] " + message.getString());
    }
}
