package net.minecraft.client;

/**
 * Stand-in for the game's DeltaTracker: the time since the last frame, which the mod does not read.
 */
public interface DeltaTracker {
    DeltaTracker ZERO = new DeltaTracker() {
    };
}
