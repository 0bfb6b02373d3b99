package com.torretro.omnisign;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * One button in a sign-menu (see {@link SignMenuData}): a slot index, the item shown, its
 * display name and lore text, whether its click commands run as the console or as the
 * clicking player, and those commands themselves.
 */
public record MenuButton(int slot, String itemId, String name, List<String> lore,
                         boolean console, List<String> commands) {

    public static final Codec<MenuButton> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.INT.fieldOf("slot").forGetter(MenuButton::slot),
                    Codec.STRING.fieldOf("item").forGetter(MenuButton::itemId),
                    Codec.STRING.fieldOf("name").forGetter(MenuButton::name),
                    Codec.STRING.listOf().fieldOf("lore").forGetter(MenuButton::lore),
                    Codec.BOOL.fieldOf("console").forGetter(MenuButton::console),
                    Codec.STRING.listOf().fieldOf("commands").forGetter(MenuButton::commands)
            ).apply(instance, MenuButton::new)
    );

    public static MenuButton create(int slot, String itemId, String name) {
        return new MenuButton(slot, itemId, name, List.of(), true, List.of());
    }

    public Item resolveItem() {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(itemId));
        // The item registry answers an unknown id with air, which would leave the button empty.
        return item == null || item == Items.AIR ? Items.STONE : item;
    }

    public MenuButton withAddedLore(String line) {
        List<String> copy = new ArrayList<>(lore);
        copy.add(line);
        return new MenuButton(slot, itemId, name, List.copyOf(copy), console, commands);
    }

    public MenuButton withAddedCommand(boolean console, String command) {
        List<String> copy = new ArrayList<>(commands);
        copy.add(command);
        return new MenuButton(slot, itemId, name, lore, console, List.copyOf(copy));
    }
}
