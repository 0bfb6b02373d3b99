// Stand-in for Minecraft's Blocks: air, a plain block and a sign.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block();
    public static final Block STONE = new Block();
    public static final Block OAK_SIGN = new SignBlock();
}
