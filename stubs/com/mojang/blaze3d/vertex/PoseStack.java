package com.mojang.blaze3d.vertex;

/**
 * Stand-in for the game's PoseStack: the renderer's stand-in draws nothing, so transforms are not kept.
 */
public class PoseStack {
    public void pushPose() {
    }

    public void popPose() {
    }

    public void translate(float x, float y, float z) {
    }
}
