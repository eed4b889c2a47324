package net.minecraft.client.multiplayer;

/**
 * Stand-in for the game's ClientLevel: the world this client is in; the mod only checks that one exists.
 */
public class ClientLevel {
}
