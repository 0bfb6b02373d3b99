// Stand-in for Minecraft's AbstractContainerMenu.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {

    public final int containerId;
    private final MenuType<?> menuType;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    /**
     * Clicks do nothing here, unlike Minecraft.
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
    }

    public abstract ItemStack quickMoveStack(Player player, int index);
}
