package net.minecraft.util;

/**
 * Stand-in for the game's FormattedCharSequence: one line of text as the font split it.
 */
public record FormattedCharSequence(String text) {
}
