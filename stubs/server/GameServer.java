package server;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Stand-in for the game server that the client plays on. It has no island logic: it decodes what
 * the client sends with the registered codec and keeps it, and sends the client payloads as bytes.
 */
public class GameServer {
    private final Map<ResourceLocation, PayloadRegistrar.Channel<?>> channels;
    private ClientPacketListener client;
    public final List<CustomPacketPayload> received = new ArrayList<>();

    public GameServer(Map<ResourceLocation, PayloadRegistrar.Channel<?>> channels) {
        this.channels = channels;
    }

    /** Opens a client connection to this server. */
    public ClientPacketListener connect() {
        client = new ClientPacketListener(this, channels);
        return client;
    }

    public void receive(ResourceLocation id, ByteBuf bytes) {
        received.add(PayloadRegistrar.channel(channels, id, false).decode(bytes));
    }

    public void send(CustomPacketPayload payload) {
        ResourceLocation id = payload.type().id();
        client.receive(id, PayloadRegistrar.channel(channels, id, true).encode(payload));
    }
}
