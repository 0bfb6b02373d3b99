// Stand-in for Minecraft's ServerPlayer: a permission level, chat printed to the console, menus.
package net.minecraft.server.level;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;

public class ServerPlayer extends net.minecraft.world.entity.player.Player implements CommandSource {

    private int permissionLevel;
    private int containerCounter;
    private Component menuTitle;

    public ServerPlayer(ServerLevel level, GameProfile profile, int permissionLevel) {
        super(level, profile);
        this.permissionLevel = permissionLevel;
        level.players().add(this);
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    @Override
    public void sendSystemMessage(Component message) {
        System.out.println("[to " + getGameProfile().getName() + "] " + message.getString());
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), (ServerLevel) level(), permissionLevel,
                getGameProfile().getName(), getServer(), this);
    }

    /**
     * An open menu is not closed first and a null menu is not checked here, unlike Minecraft,
     * which closes the old menu and returns empty for null.
     */
    public OptionalInt openMenu(MenuProvider provider) {
        containerCounter = containerCounter % 100 + 1;
        containerMenu = provider.createMenu(containerCounter, getInventory(), this);
        menuTitle = provider.getDisplayName();
        System.out.println("[menu opened for " + getGameProfile().getName() + "] " + menuTitle.getString());
        return OptionalInt.of(containerCounter);
    }

    public Component getMenuTitle() {
        return menuTitle;
    }
}
