// Stand-in for Minecraft's Level: loaded chunks of blocks, game time and redstone signals.
package net.minecraft.world.level;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;

public class Level {

    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));

    private final ResourceKey<Level> dimension;
    private final Map<Long, ChunkAccess> chunks = new LinkedHashMap<>();
    private final Set<BlockPos> powered = new HashSet<>();
    private long gameTime;

    public Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return false;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void tickTime() {
        gameTime++;
    }

    public boolean isLoaded(BlockPos pos) {
        return chunks.containsKey(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4));
    }

    /** Loads the chunk, firing ChunkEvent.Load when it was not loaded. */
    public ChunkAccess getChunk(int x, int z) {
        ChunkAccess chunk = chunks.get(ChunkPos.asLong(x, z));
        if (chunk == null) {
            chunk = new ChunkAccess(this, new ChunkPos(x, z));
            chunks.put(ChunkPos.asLong(x, z), chunk);
            // Every newly stored chunk is reported as newly generated here.
            NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, true));
        }
        return chunk;
    }

    public Collection<ChunkAccess> loadedChunks() {
        return List.copyOf(chunks.values());
    }

    /**
     * Unloaded positions read as air here without loading the chunk; Minecraft loads it.
     */
    public BlockState getBlockState(BlockPos pos) {
        return isLoaded(pos) ? getChunk(pos.getX() >> 4, pos.getZ() >> 4).getBlockState(pos)
                : Blocks.AIR.defaultBlockState();
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return isLoaded(pos) ? getChunk(pos.getX() >> 4, pos.getZ() >> 4).getBlockEntity(pos) : null;
    }

    public void setBlock(BlockPos pos, BlockState state, BlockEntity blockEntity) {
        getChunk(pos.getX() >> 4, pos.getZ() >> 4).setBlock(pos, state, blockEntity);
    }

    public void setPowered(BlockPos pos, boolean on) {
        if (on) powered.add(pos); else powered.remove(pos);
    }

    /**
     * Only positions marked by setPowered count; no redstone is simulated.
     */
    public boolean hasNeighborSignal(BlockPos pos) {
        return powered.contains(pos.offset(0, -1, 0)) || powered.contains(pos.offset(0, 1, 0))
                || powered.contains(pos.offset(-1, 0, 0)) || powered.contains(pos.offset(1, 0, 0))
                || powered.contains(pos.offset(0, 0, -1)) || powered.contains(pos.offset(0, 0, 1));
    }
}
