/*
 * Keeps every sign's hidden data in one level-wide saved-data object: each packed block position
 * maps to an Object array with one slot per Kind. The static get, set, remove and purge methods
 * first fetch the store through of(level), and each change marks it dirty so the level saves it.
 * When saving, each filled slot is written under its kind's key. When loading, each key is parsed
 * back with that kind's codec, and a position is kept only if at least one kind parses. A sign
 * that is not in a ServerLevel reads as the kind's empty value, and writes to it are ignored.
 */
package com.torretro.omnisign;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.SignBlock;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Stores hidden OmniSign sign data in the world's saved data, keyed by sign
 * position.
 */
public class SignDataStore extends SavedData {

    private static final String FILE = "omnisign_signs";

    /** One kind of per-sign data: how it's persisted and where it lives in the entry. */
    public static final class Kind<T> {
        /**
         * Kinds take indices in the order they are constructed, so the four constants below get 0
         * to 3. Each Kind must also appear in KINDS, because slot arrays are sized by
         * KINDS.size().
         */
        private static int nextIndex = 0;

        /**
         * Field name of this kind inside a saved entry, next to the "pos" field.
         */
        final String key;
        final int index = nextIndex++;
        /**
         * Returned by get when the slot is absent. Passing a value that satisfies isEmpty to set
         * clears the slot instead of storing it.
         */
        final T empty;
        final Codec<T> codec;
        final Predicate<T> isEmpty;

        Kind(String key, T empty, Codec<T> codec, Predicate<T> isEmpty) {
            this.key = key;
            this.empty = empty;
            this.codec = codec;
            this.isEmpty = isEmpty;
        }
    }

    /**
     * Declaration order fixes the slots: command 0, animated 1, menu 2, discord 3.
     */
    public static final Kind<CommandSignData> COMMAND_SIGN_DATA =
            new Kind<>("command", CommandSignData.EMPTY, CommandSignData.CODEC, CommandSignData::isEmpty);

    public static final Kind<AnimatedSignData> ANIMATED_SIGN_DATA =
            new Kind<>("animated", AnimatedSignData.EMPTY, AnimatedSignData.CODEC, AnimatedSignData::isEmpty);

    public static final Kind<SignMenuData> SIGN_MENU_DATA =
            new Kind<>("menu", SignMenuData.EMPTY, SignMenuData.CODEC, SignMenuData::isEmpty);

    public static final Kind<DiscordNotifyData> DISCORD_NOTIFY_DATA =
            new Kind<>("discord", DiscordNotifyData.EMPTY, DiscordNotifyData.CODEC, DiscordNotifyData::isEmpty);

    /** All kinds, in slot order. */
    private static final List<Kind<?>> KINDS =
            List.of(COMMAND_SIGN_DATA, ANIMATED_SIGN_DATA, SIGN_MENU_DATA, DISCORD_NOTIFY_DATA);

    // BlockPos.asLong() -> one slot per kind; null slot = absent.
    private final Map<Long, Object[]> entries = new HashMap<>();

    /**
     * Returns the level's existing instance, or else loads the saved file through load, or else
     * starts a new empty store.
     */
    private static SignDataStore of(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(SignDataStore::new, SignDataStore::load, null), FILE);
    }

    public static <T> T get(SignBlockEntity sign, Kind<T> kind) {
        if (!(sign.getLevel() instanceof ServerLevel level)) return kind.empty;
        Object[] slots = of(level).entries.get(sign.getBlockPos().asLong());
        // The unchecked cast holds because set and load only put a value of the kind's own type
        // into that kind's slot.
        return slots != null && slots[kind.index] != null ? (T) slots[kind.index] : kind.empty;
    }

    public static <T> void set(SignBlockEntity sign, Kind<T> kind, T data) {
        if (!(sign.getLevel() instanceof ServerLevel level)) return;
        SignDataStore store = of(level);
        long key = sign.getBlockPos().asLong();
        Object[] slots = store.entries.get(key);
        // Clearing the last filled slot removes the whole position, so the map never holds an
        // all-null array.
        if (kind.isEmpty.test(data)) {
            if (slots != null) {
                slots[kind.index] = null;
                store.dropIfBlank(key, slots);
                store.setDirty();
            }
            return;
        }
        if (slots == null) {
            slots = new Object[KINDS.size()];
            store.entries.put(key, slots);
        }
        slots[kind.index] = data;
        store.setDirty();
    }

    /** Drops one kind for one sign, keeping sibling slots. */
    public static void remove(SignBlockEntity sign, Kind<?> kind) {
        if (!(sign.getLevel() instanceof ServerLevel level)) return;
        SignDataStore store = of(level);
        long key = sign.getBlockPos().asLong();
        Object[] slots = store.entries.get(key);
        if (slots == null) return;
        slots[kind.index] = null;
        store.dropIfBlank(key, slots);
        store.setDirty();
    }

    /**
     * Drops every kind at once, and marks the store dirty only if the position had an entry.
     */
    public static void purge(ServerLevel level, BlockPos pos) {
        SignDataStore store = of(level);
        if (store.entries.remove(pos.asLong()) != null) store.setDirty();
    }

    /**
     * Drops entries anchored in {@code chunk} whose block is no longer a sign,
     * so leftover data doesn't end up on a sign placed there later.
     */
    public static void purgeStale(ServerLevel level, ChunkAccess chunk) {
        SignDataStore store = of(level);
        // Keys are gathered first and removed after the loop, since removing during the keySet
        // iteration would throw.
        List<Long> stale = null;
        int cx = chunk.getPos().x;
        int cz = chunk.getPos().z;
        for (long packed : store.entries.keySet()) {
            BlockPos pos = BlockPos.of(packed);
            // The arithmetic shift gives the chunk coordinate, including for negative positions: x
            // = 37 gives chunk 2, and x = -1 gives chunk -1.
            if (pos.getX() >> 4 != cx || pos.getZ() >> 4 != cz) continue;
            // The check reads the given chunk directly, so only positions inside it are tested.
            if (!(chunk.getBlockState(pos).getBlock() instanceof SignBlock)) {
                (stale == null ? stale = new ArrayList<>() : stale).add(packed);
            }
        }
        if (stale != null) {
            stale.forEach(store.entries::remove);
            store.setDirty();
        }
    }

    private void dropIfBlank(long key, Object[] slots) {
        for (Object slot : slots) if (slot != null) return;
        entries.remove(key);
    }

    private static SignDataStore load(CompoundTag tag, HolderLookup.Provider registries) {
        SignDataStore store = new SignDataStore();
        // getList yields an empty list when "signs" is missing, so a store with no data loads
        // empty.
        for (Tag raw : tag.getList("signs", Tag.TAG_COMPOUND)) {
            CompoundTag entry = (CompoundTag) raw;
            Object[] slots = new Object[KINDS.size()];
            boolean any = false;
            for (Kind<?> kind : KINDS) {
                if (!entry.contains(kind.key)) continue;
                // A kind that fails to parse is left absent rather than failing the whole load.
                Object parsed = kind.codec.parse(NbtOps.INSTANCE, entry.get(kind.key))
                        .result().orElse(null);
                if (parsed != null) {
                    slots[kind.index] = parsed;
                    any = true;
                }
            }
            // Positions where no kind parsed are skipped, which keeps the no-blank-entries rule
            // after loading.
            if (any) store.entries.put(entry.getLong("pos"), slots);
        }
        return store;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Map.Entry<Long, Object[]> e : entries.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.putLong("pos", e.getKey());
            for (Kind<?> kind : KINDS) {
                Object value = e.getValue()[kind.index];
                // Null slots are left out, so each saved entry holds only the kinds that were set.
                if (value != null) encode(entry, kind, value);
            }
            list.add(entry);
        }
        tag.put("signs", list);
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T> void encode(CompoundTag into, Kind<T> kind, Object value) {
        // If encoding fails, the result is empty and this kind's key is simply missing from the
        // saved entry.
        kind.codec.encodeStart(NbtOps.INSTANCE, (T) value).result()
                .ifPresent(t -> into.put(kind.key, t));
    }
}
