package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the game's FriendlyByteBuf: the game's wire types over a Netty ByteBuf.
 */
public class FriendlyByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;
    /**
     * This class wraps a ByteBuf; the game's FriendlyByteBuf itself extends ByteBuf, so unlike it
     * this class cannot be passed where a ByteBuf is wanted.
     */
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    /** Seven bits a byte, low bits first; the high bit says that another byte follows. */
    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarInt too big");
    }

    /** The UTF-8 byte length as a VarInt, then the bytes. */
    public FriendlyByteBuf writeUtf(String text) {
        if (text.length() > MAX_STRING_LENGTH) {
            throw new IllegalArgumentException("String too big (" + text.length() + " > " + MAX_STRING_LENGTH + ")");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String readUtf() {
        int length = readVarInt();
        // For these bad lengths the game throws Netty's DecoderException, not
        // IllegalStateException.
        if (length < 0 || length > MAX_STRING_LENGTH * 3) {
            throw new IllegalStateException("Bad string length " + length);
        }
        String text = source.readCharSequence(length, StandardCharsets.UTF_8).toString();
        if (text.length() > MAX_STRING_LENGTH) {
            throw new IllegalStateException("String too big (" + text.length() + " > " + MAX_STRING_LENGTH + ")");
        }
        return text;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public FriendlyByteBuf writeDouble(double value) {
        source.writeDouble(value);
        return this;
    }

    public double readDouble() {
        return source.readDouble();
    }

    public FriendlyByteBuf writeLong(long value) {
        source.writeLong(value);
        return this;
    }

    public long readLong() {
        return source.readLong();
    }
}
