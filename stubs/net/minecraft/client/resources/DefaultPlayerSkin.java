package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for the game's DefaultPlayerSkin: the built-in skin that a player id picks.
 */
public class DefaultPlayerSkin {
    private static final String[] NAMES = {"steve", "alex"};

    public static PlayerSkin get(UUID id) {
        String name = NAMES[Math.floorMod(id.hashCode(), NAMES.length)];
        return new PlayerSkin(ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/player/wide/" + name + ".png"));
    }
}
