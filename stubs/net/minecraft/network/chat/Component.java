package net.minecraft.network.chat;

/**
 * Stand-in for the game's Component: a piece of text.
 */
public interface Component {
    String getString();

    static Component literal(String text) {
        return new Literal(text);
    }

    record Literal(String text) implements Component {
        @Override
        public String getString() {
            return text;
        }
    }
}
