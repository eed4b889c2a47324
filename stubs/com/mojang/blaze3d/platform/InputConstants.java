package com.mojang.blaze3d.platform;

import net.minecraft.client.Minecraft;

/**
 * Stand-in for the game's InputConstants: key codes, and which keys the window holds down.
 */
public class InputConstants {
    public static final int KEY_Y = 89;
    public static final int KEY_N = 78;

    public enum Type {
        KEYSYM
    }

    public record Key(Type type, int value) {
    }

    public static Key getKey(int keyCode, int scanCode) {
        return new Key(Type.KEYSYM, keyCode);
    }

    public static boolean isKeyDown(long window, int key) {
        Window current = Minecraft.getInstance().getWindow();
        return current.getWindow() == window && current.heldKeys.contains(key);
    }
}
