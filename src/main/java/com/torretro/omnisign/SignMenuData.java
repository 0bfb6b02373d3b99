package com.torretro.omnisign;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Data for a multi-page sign menu, stored in
 * {@link SignDataStore#SIGN_MENU_DATA}.
 *
 * {@code pages} maps page index to that page's own button list, so pages can
 * be added/removed without disturbing the buttons on other pages.
 */
public record SignMenuData(int rows, String title, List<List<MenuButton>> pages) {

    public static final SignMenuData EMPTY =
            new SignMenuData(3, "Sign Menu", List.of(List.of()));

    public static final Codec<SignMenuData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("rows").forGetter(SignMenuData::rows),
            Codec.STRING.fieldOf("title").forGetter(SignMenuData::title),
            MenuButton.CODEC.listOf().listOf().fieldOf("pages").forGetter(SignMenuData::pages)
    ).apply(instance, SignMenuData::new));

    /**
     * True while nothing is set: no buttons and the default title, rows and single page, so a title
     * or row count set before the first button is kept.
     */
    public boolean isEmpty() {
        return pages.stream().allMatch(List::isEmpty) && pages.size() <= 1
                && rows == EMPTY.rows && title.equals(EMPTY.title);
    }

    public SignMenuData withRows(int rows) {
        return new SignMenuData(Math.max(1, Math.min(6, rows)), title, pages);
    }

    public SignMenuData withTitle(String title) {
        return new SignMenuData(rows, title, pages);
    }

    public int pageCount() {
        return pages.size();
    }

    public SignMenuData withAddedPage() {
        List<List<MenuButton>> updated = new ArrayList<>(pages);
        updated.add(List.of());
        return new SignMenuData(rows, title, List.copyOf(updated));
    }

    public SignMenuData withRemovedPage(int page) {
        List<List<MenuButton>> updated = new ArrayList<>(pages);
        updated.remove(page);
        return new SignMenuData(rows, title, List.copyOf(updated));
    }

    public Optional<MenuButton> buttonAt(int page, int slot) {
        if (page < 0 || page >= pages.size()) return Optional.empty();
        return pages.get(page).stream().filter(b -> b.slot() == slot).findFirst();
    }

    public SignMenuData withButton(int page, MenuButton button) {
        List<List<MenuButton>> updatedPages = new ArrayList<>(pages);
        // replaces any button already in that slot, then keeps the page sorted by slot
        List<MenuButton> updatedPage = new ArrayList<>(updatedPages.get(page).stream()
                .filter(b -> b.slot() != button.slot()).toList());
        updatedPage.add(button);
        updatedPage.sort((a, b) -> Integer.compare(a.slot(), b.slot()));
        updatedPages.set(page, List.copyOf(updatedPage));
        return new SignMenuData(rows, title, List.copyOf(updatedPages));
    }

    public SignMenuData withRemovedButton(int page, int slot) {
        List<List<MenuButton>> updatedPages = new ArrayList<>(pages);
        List<MenuButton> updatedPage = updatedPages.get(page).stream()
                .filter(b -> b.slot() != slot).toList();
        updatedPages.set(page, List.copyOf(updatedPage));
        return new SignMenuData(rows, title, List.copyOf(updatedPages));
    }
}
