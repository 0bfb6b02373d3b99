// Stand-in for NeoForge's AttachmentType: the key of data attached to a block entity. The stand-in keeps
// attachments in memory and never saves them, so it has no use for the default value or the codec.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

import com.mojang.serialization.Codec;

public final class AttachmentType<T> {

    private AttachmentType() {
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        return new Builder<>();
    }

    public static final class Builder<T> {
        public Builder<T> serialize(Codec<T> codec) {
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>();
        }
    }
}
