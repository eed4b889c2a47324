package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for the game's PlayerFaceRenderer: draws a face from a skin texture, through the
 * renderer's stand-in.
 */
public class PlayerFaceRenderer {
    public static void draw(GuiGraphics guiGraphics, ResourceLocation skin, int x, int y, int size) {
        guiGraphics.blit(skin, x, y, size, size, 8.0F, 8.0F, 8, 8, 64, 64);
    }
}
