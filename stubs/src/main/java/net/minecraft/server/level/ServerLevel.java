// Stand-in for Minecraft's ServerLevel: a level with its players and its saved data.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {

    private final MinecraftServer server;
    private final Path dataFolder;
    private final List<ServerPlayer> players = new ArrayList<>();
    private DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataFolder) {
        super(dimension);
        this.server = server;
        this.dataFolder = dataFolder;
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    public MinecraftServer getServer() {
        return server;
    }

    public List<ServerPlayer> players() {
        return players;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    /** As a restart: writes the saved data and forgets it, so the next access reads the files. */
    public void reloadData() {
        dataStorage.save();
        dataStorage = new DimensionDataStorage(dataFolder);
    }
}
