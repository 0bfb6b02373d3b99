// Stand-in for Minecraft's Items: the items the mod names, and a few that menus commonly show.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Only these ten items exist here, registered when this class loads.
 */
public final class Items {
    public static final Item AIR = register("air");
    public static final Item STONE = register("stone");
    public static final Item STICK = register("stick");
    public static final Item ARROW = register("arrow");
    public static final Item GRAY_DYE = register("gray_dye");
    public static final Item GRAY_STAINED_GLASS_PANE = register("gray_stained_glass_pane");
    public static final Item COMPASS = register("compass");
    public static final Item DIAMOND = register("diamond");
    public static final Item EMERALD = register("emerald");
    public static final Item BOOK = register("book");

    private static Item register(String name) {
        return BuiltInRegistries.ITEM.register(name, new Item());
    }
}
