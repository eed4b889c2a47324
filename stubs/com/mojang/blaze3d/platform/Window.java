package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the game's Window: its handle, its scaled size and the keys held down in it.
 */
public class Window {
    private final int guiScaledWidth;
    private final int guiScaledHeight;
    public final Set<Integer> heldKeys = new HashSet<>();

    public Window(int guiScaledWidth, int guiScaledHeight) {
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
    }

    public long getWindow() {
        return 1L;
    }

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }
}
