// Stand-in for Minecraft's HolderLookup; saved data receives a Provider the stand-in leaves empty.
package net.minecraft.core;

public interface HolderLookup {

    interface Provider {
    }
}
