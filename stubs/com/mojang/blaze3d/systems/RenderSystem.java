package com.mojang.blaze3d.systems;

/**
 * Stand-in for the game's RenderSystem: there is no renderer, so render state changes do nothing.
 */
public class RenderSystem {
    public static void disableBlend() {
    }
}
