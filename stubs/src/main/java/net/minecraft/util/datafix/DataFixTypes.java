// Stand-in for Minecraft's DataFixTypes; the stand-in never upgrades data.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    SAVED_DATA_COMMAND_STORAGE
}
