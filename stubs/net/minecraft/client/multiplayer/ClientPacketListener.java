package net.minecraft.client.multiplayer;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import server.GameServer;

/**
 * Stand-in for the game's ClientPacketListener: the client's connection to the game server.
 * Payloads cross it as bytes, through the codec registered for their channel.
 */
public class ClientPacketListener {
    private final GameServer server;
    private final Map<ResourceLocation, PayloadRegistrar.Channel<?>> channels;
    private final List<PlayerInfo> onlinePlayers = new ArrayList<>();

    public ClientPacketListener(GameServer server, Map<ResourceLocation, PayloadRegistrar.Channel<?>> channels) {
        this.server = server;
        this.channels = channels;
    }

    public void send(CustomPacketPayload payload) {
        ResourceLocation id = payload.type().id();
        server.receive(id, PayloadRegistrar.channel(channels, id, false).encode(payload));
    }

    /** Bytes from the server: decoded and handed to the channel's handler. */
    public void receive(ResourceLocation id, ByteBuf bytes) {
        handle(PayloadRegistrar.channel(channels, id, true), bytes);
    }

    private <T extends CustomPacketPayload> void handle(PayloadRegistrar.Channel<T> channel, ByteBuf bytes) {
        channel.handler().handle(channel.decode(bytes), work -> CompletableFuture.runAsync(work, Minecraft.getInstance()));
    }

    public Collection<PlayerInfo> getOnlinePlayers() {
        return onlinePlayers;
    }
}
