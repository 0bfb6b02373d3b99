/*
 * Shows a sign's menu data as a chest screen whose slots act as buttons, and turns clicks into
 * command runs. open builds a container of rows times nine slots and hands it to a menu provider.
 * The provider's menu fills the container through render, which is called again whenever the page
 * changes. clicked routes each top-row click to page navigation or to the button at that slot on
 * the current page. Item movement is shut off, so the screen only ever displays icons.
 */
package com.torretro.omnisign;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

/**
 * A read-only chest GUI driven by a sign's menu data. Rows of 1–6; paginates
 * with Prev/Next nav in the last two slots of the bottom row.
 *
 * <p>A clicked button runs its commands through {@link SignChainRunner},
 * honouring the button's {@code console} flag.
 */
public class OmniSignMenu extends ChestMenu {

    /**
     * The player the menu was opened for; it supplies the server and level for command runs and is
     * passed to the runner as the acting player.
     */
    private final ServerPlayer viewer;
    private final SignMenuData data;
    private final BlockPos signPos;
    private final SimpleContainer container;
    /**
     * Zero-based index into data.pages(); only nav clicks change it, and each change is followed
     * by render().
     */
    private int page;

    private OmniSignMenu(int containerId, Inventory playerInventory, SimpleContainer container,
                         int rows, ServerPlayer viewer, SignMenuData data, BlockPos signPos) {
        // The menu type is clamped to 1–6 rows, but the rows value is passed on unchanged.
        super(menuTypeFor(rows), containerId, playerInventory, container, rows);
        this.viewer = viewer;
        this.data = data;
        this.signPos = signPos;
        this.container = container;
        this.page = 0;
        // Filling here means the slots hold their icons as soon as the menu exists.
        render();
    }

    private static MenuType<?> menuTypeFor(int rows) {
        // Out-of-range rows are clamped, so 0 gives a 9x1 screen and 8 gives a 9x6 one.
        return switch (Math.max(1, Math.min(6, rows))) {
            case 1 -> MenuType.GENERIC_9x1;
            case 2 -> MenuType.GENERIC_9x2;
            case 3 -> MenuType.GENERIC_9x3;
            case 4 -> MenuType.GENERIC_9x4;
            case 5 -> MenuType.GENERIC_9x5;
            default -> MenuType.GENERIC_9x6;
        };
    }

    private int prevSlot() {
        // With 3 rows the previous arrow sits in slot 25 and the next arrow in slot 26, the last
        // two slots of the bottom row.
        return data.rows() * 9 - 2;
    }

    private int nextSlot() {
        return data.rows() * 9 - 1;
    }

    private boolean isNavSlot(int slot) {
        // With a single page these two slots are ordinary and can hold buttons.
        return data.pageCount() > 1 && (slot == prevSlot() || slot == nextSlot());
    }

    /** Fill with filler panes, place this page's buttons, then the nav row. */
    private void render() {
        ItemStack filler = fillerItem();
        // Every slot is reset first so nothing from the previous page remains; each slot gets its
        // own copy of the pane.
        for (int i = 0; i < container.getContainerSize(); i++) {
            container.setItem(i, filler.copy());
        }
        // A page index outside the list yields no buttons, leaving only filler.
        List<MenuButton> buttons =
                page >= 0 && page < data.pages().size() ? data.pages().get(page) : List.of();
        for (MenuButton button : buttons) {
            // Buttons whose slot lies outside the container, or on a nav slot while paginated, are
            // dropped silently; if two buttons share a slot, the later one wins.
            if (button.slot() >= 0 && button.slot() < container.getContainerSize() && !isNavSlot(button.slot())) {
                container.setItem(button.slot(), buildIcon(button));
            }
        }
        if (data.pageCount() > 1) {
            container.setItem(prevSlot(), navItem(Items.ARROW, "&ePrevious Page", page > 0));
            // On page 0 of 3 the previous slot shows the grey unavailable dye and the next slot
            // shows an arrow; on the last page it is the other way round.
            container.setItem(nextSlot(), navItem(Items.ARROW, "&eNext Page", page < data.pageCount() - 1));
        }
    }

    /**
     * super.clicked is never called, so no stack is ever picked up, placed or swapped; together
     * with quickMoveStack this keeps the screen read-only.
     */
    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Only the top container is interactive; ignore clicks into the viewer's
        // own inventory (including shift-clicks, which route through clicked(...)).
        if (slotId < 0 || slotId >= data.rows() * 9) {
            return;
        }
        // A click on an unavailable arrow changes nothing but is still consumed here.
        if (isNavSlot(slotId)) {
            if (slotId == prevSlot() && page > 0) {
                page--;
                render();
            } else if (slotId == nextSlot() && page < data.pageCount() - 1) {
                page++;
                render();
            }
            return;
        }
        // The slot id can be used directly as a button slot because the chest's container slots
        // are numbered before the player inventory.
        Optional<MenuButton> clicked = data.buttonAt(page, slotId);
        // Filler slots and buttons without commands do nothing.
        if (clicked.isEmpty() || clicked.get().commands().isEmpty()) {
            return;
        }
        MenuButton btn = clicked.get();
        MinecraftServer server = viewer.getServer();
        if (server == null) {
            return;
        }
        // The button's console flag is passed through, and the run is anchored at the sign's
        // position in the viewer's current level.
        SignChainRunner.run(server, (ServerLevel) viewer.level(), signPos, btn.commands(), btn.console(), viewer);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    /** Open this menu for a player, titled from the sign's menu data. */
    public static void open(ServerPlayer player, SignMenuData data, BlockPos signPos) {
        // A single container is built here and shared with the menu the provider creates.
        SimpleContainer container = new SimpleContainer(data.rows() * 9);
        player.openMenu(new MenuProvider() {

            @Override
            public Component getDisplayName() {
                // The title may carry the same formatting codes as button names.
                return TextFormatting.parse(data.title());
            }

            @Override
            public AbstractContainerMenu createMenu(int containerId, Inventory inv, Player p) {
                return new OmniSignMenu(containerId, inv, container, data.rows(), player, data, signPos);
            }
        });
    }

    private static ItemStack buildIcon(MenuButton button) {
        ItemStack stack = new ItemStack(button.resolveItem());
        // Italic is switched off because custom item names otherwise show in italics.
        stack.set(DataComponents.CUSTOM_NAME,
                TextFormatting.parse(button.name()).withStyle(s -> s.withItalic(false)));
        // Lore is set only when the button has lines, so buttons without lore carry no lore
        // component.
        if (!button.lore().isEmpty()) {
            List<Component> loreLines = button.lore().stream()
                    .map(line -> (Component) TextFormatting.parse(line).withStyle(s -> s.withItalic(false)))
                    .toList();
            stack.set(DataComponents.LORE, new ItemLore(loreLines));
        }
        return stack;
    }

    private static ItemStack navItem(Item item, String name, boolean enabled) {
        // A disabled arrow is swapped for grey dye with an "(unavailable)" name, so the player can
        // see that the edge page has been reached.
        ItemStack stack = new ItemStack(enabled ? item : Items.GRAY_DYE);
        stack.set(DataComponents.CUSTOM_NAME,
                TextFormatting.parse(enabled ? name : "&7(unavailable)").withStyle(s -> s.withItalic(false)));
        return stack;
    }

    private static ItemStack fillerItem() {
        ItemStack stack = new ItemStack(Items.GRAY_STAINED_GLASS_PANE);
        // The empty name makes the panes show a blank tooltip.
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(""));
        return stack;
    }
}
