package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;

/**
 * Stand-in for the game's LocalPlayer: the player on this client, with its connection.
 */
public class LocalPlayer {
    public final ClientPacketListener connection;
    private final String name;

    public LocalPlayer(ClientPacketListener connection, String name) {
        this.connection = connection;
        this.name = name;
    }

    public String getScoreboardName() {
        return name;
    }
}
