// Stand-in for Minecraft's Entity: a position, a look direction and a level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {

    private final UUID uuid;
    private Level level;
    private Vec3 position = new Vec3(0, 0, 0);
    private Vec3 look = new Vec3(0, 0, 1);
    private boolean shiftKeyDown;

    protected Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public abstract Component getName();

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public MinecraftServer getServer() {
        return level instanceof ServerLevel serverLevel ? serverLevel.getServer() : null;
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(Vec3 position) {
        this.position = position;
    }

    public Vec3 getEyePosition() {
        // Eye height is 1.62 for every entity and pose here; in Minecraft it varies.
        return position.add(0, 1.62, 0);
    }

    public void lookAt(Vec3 target) {
        look = target.subtract(getEyePosition()).normalize();
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /** A ray from the eyes along the look direction; every block counts as a full cube. */
    public HitResult pick(double distance, float partialTicks, boolean fluids) {
        // The fluids flag and the partial ticks are ignored here.
        for (double d = 0; d <= distance; d += 0.05) {
            Vec3 at = getEyePosition().add(look.x() * d, look.y() * d, look.z() * d);
            BlockPos pos = BlockPos.containing(at.x(), at.y(), at.z());
            if (!level.getBlockState(pos).isAir()) return new BlockHitResult(pos);
        }
        // A miss has a null position here, unlike Minecraft's MISS result.
        return new BlockHitResult(null);
    }
}
