package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Stand-in for the loader's PayloadRegistrar: keeps each channel's version, type, codec and
 * handler, and the direction that payloads travel on it.
 */
public class PayloadRegistrar {
    public record Channel<T extends CustomPacketPayload>(String version, boolean optional, boolean toClient,
                                                         StreamCodec<? super FriendlyByteBuf, T> codec,
                                                         IPayloadHandler<T> handler) {
        @SuppressWarnings("unchecked")
        public ByteBuf encode(CustomPacketPayload payload) {
            ByteBuf bytes = Unpooled.buffer();
            codec.encode(new FriendlyByteBuf(bytes), (T) payload);
            return bytes;
        }

        public T decode(ByteBuf bytes) {
            return codec.decode(new FriendlyByteBuf(bytes));
        }
    }

    /** The channel with this id that carries payloads in the given direction. */
    public static Channel<?> channel(Map<ResourceLocation, Channel<?>> channels, ResourceLocation id, boolean toClient) {
        Channel<?> channel = channels.get(id);
        if (channel == null || channel.toClient() != toClient) {
            throw new IllegalStateException("No channel " + id + (toClient ? " to the client" : " to the server"));
        }
        return channel;
    }

    private final String version;
    private final boolean optional;
    private final Map<ResourceLocation, Channel<?>> channels;

    public PayloadRegistrar(String version, boolean optional, Map<ResourceLocation, Channel<?>> channels) {
        this.version = version;
        this.optional = optional;
        this.channels = channels;
    }

    public PayloadRegistrar optional() {
        return new PayloadRegistrar(version, true, channels);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(
            CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        // A second registration for the same id silently replaces the first here, while the loader
        // rejects a payload id that is already registered.
        channels.put(type.id(), new Channel<>(version, optional, true, codec, handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(
            CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        channels.put(type.id(), new Channel<>(version, optional, false, codec, handler));
        return this;
    }
}
