/*
 * One backup record: a sign position, stored as a dimension id string plus x, y and z integers,
 * together with the sign's captured template. The codec writes these five named fields. of and
 * globalPos convert between this flat form and a GlobalPos.
 */
package com.torretro.omnisign;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public record SignBackupEntry(String dimension, int x, int y, int z, SignTemplate data) {

    public static final Codec<SignBackupEntry> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("dimension").forGetter(SignBackupEntry::dimension),
            Codec.INT.fieldOf("x").forGetter(SignBackupEntry::x),
            Codec.INT.fieldOf("y").forGetter(SignBackupEntry::y),
            Codec.INT.fieldOf("z").forGetter(SignBackupEntry::z),
            SignTemplate.CODEC.fieldOf("data").forGetter(SignBackupEntry::data)
    ).apply(i, SignBackupEntry::new));

    public static SignBackupEntry of(GlobalPos pos, SignTemplate data) {
        BlockPos p = pos.pos();
        // The dimension is saved as its resource location text, so a sign in minecraft:overworld
        // at (10, 64, -3) is stored as "minecraft:overworld", 10, 64, -3.
        return new SignBackupEntry(pos.dimension().location().toString(), p.getX(), p.getY(), p.getZ(), data);
    }

    public GlobalPos globalPos() {
        // Rebuilds the dimension key from the saved text; the key is used to look up the level, so
        // a dimension missing from the server gives a null level in apply.
        ResourceKey<Level> dim = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(dimension));
        return GlobalPos.of(dim, new BlockPos(x, y, z));
    }
}
