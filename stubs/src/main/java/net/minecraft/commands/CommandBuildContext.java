// Stand-in for Minecraft's CommandBuildContext; the stand-in's arguments need no registry lookups.
package net.minecraft.commands;

public interface CommandBuildContext {
}
