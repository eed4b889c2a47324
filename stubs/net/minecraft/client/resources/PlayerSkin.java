package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for the game's PlayerSkin: the skin texture.
 */
public record PlayerSkin(ResourceLocation texture) {
}
