package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for the game's EditBox: a line of text with a cursor, a hint shown while it is empty
 * and unfocused, and a responder that runs on every change.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int cursorPos;
    private int highlightPos;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /**
     * The border setting is ignored in this stub.
     */
    public void setBordered(boolean bordered) {
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        value = text;
        moveCursorToEnd(false);
        changed();
    }

    public int getCursorPosition() {
        return cursorPos;
    }

    public void setCursorPosition(int position) {
        cursorPos = Math.max(0, Math.min(position, value.length()));
    }

    public void setHighlightPos(int position) {
        highlightPos = Math.max(0, Math.min(position, value.length()));
    }

    public void moveCursorToEnd(boolean selecting) {
        setCursorPosition(value.length());
        if (!selecting) setHighlightPos(cursorPos);
    }

    /** Inserts the character at the cursor while the box is visible and focused. */
    @Override
    public boolean charTyped(char character, int modifiers) {
        if (!visible || !isFocused()) return false;
        // Text goes in with no length limit or character filter, and any selection is not
        // replaced, unlike the game's box, which caps text at its maximum length.
        value = value.substring(0, cursorPos) + character + value.substring(cursorPos);
        setCursorPosition(cursorPos + 1);
        setHighlightPos(cursorPos);
        changed();
        return true;
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    @Override
    public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        boolean showHint = value.isEmpty() && !isFocused() && hint != null;
        guiGraphics.drawString(font, showHint ? hint.getString() : value, getX(), getY(), showHint ? 0xFF707070 : 0xFFE0E0E0, true);
    }
}
