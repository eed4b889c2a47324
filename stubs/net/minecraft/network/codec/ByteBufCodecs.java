package net.minecraft.network.codec;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Stand-in for the game's ByteBufCodecs: the string codec.
 */
public interface ByteBufCodecs {
    StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = StreamCodec.of(FriendlyByteBuf::writeUtf, FriendlyByteBuf::readUtf);
}
