package pl.bririra.tbcore.dimensions.neoforge.client.notification;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import pl.bririra.tbcore.dimensions.neoforge.client.TechClientConfig;
import pl.bririra.tbcore.dimensions.neoforge.client.gui.IslandScreen;

public class TechToastManager {
    /**
     * Holds at most one toast, because addToast clears the list first.
     */
    private static final List<TechToast> activeToasts = new ArrayList<>();

    // Represents an active overlay permanent card notification counting down to a server restart event.
    public static class TechRestartToast {
        public final String targetName;
        public int secondsRemaining;
        public final int totalSeconds;

        public TechRestartToast(String targetName, int secondsRemaining, int totalSeconds) {
            this.targetName = targetName;
            this.secondsRemaining = secondsRemaining;
            // At least 1, so the progress division never divides by zero.
            this.totalSeconds = Math.max(1, totalSeconds);
        }
    }

    private static TechRestartToast activeRestartToast = null;

    /**
     * Updates the custom persistent restart card countdown.
     */
    public static void setRestartCountdown(String targetName, int seconds, int totalSeconds) {
        if (activeRestartToast != null && activeRestartToast.targetName.equals(targetName)) {
            // For the same target only the seconds change. totalSeconds keeps its first value, so
            // the bar keeps its original scale.
            activeRestartToast.secondsRemaining = seconds;
        } else {
            activeRestartToast = new TechRestartToast(targetName, seconds, totalSeconds);
        }
    }

    /**
     * Clears any running restart counter display from the screen.
     */
    public static void clearRestartToast() {
        activeRestartToast = null;
    }

    /**
     * Card metrics, also used by {@link IslandNotificationManager}.
     */
    public static final int TOAST_WIDTH = 260;
    public static final int TOAST_HEIGHT = 32;
    public static final int TOAST_SPACING = 6;
    private static final int LINE_HEIGHT = 11;
    private static final int PAD_TOP = 6;
    private static final int PAD_BOTTOM = 6;
    // Breathing room between the (possibly wrapped) title and message lines.
    private static final int TITLE_MESSAGE_GAP = 2;

    public static void addToast(TechToast toast) {
        // A new toast replaces any toast still showing.
        activeToasts.clear();
        activeToasts.add(toast);
    }

    public static void tick() {
        activeToasts.removeIf(toast -> {
            // Lifetime and countdown tick in the same pass. The countdown stops at 0 while the
            // lifetime keeps going.
            toast.ticksRemaining--;
            if (toast.countdownTicksRemaining > 0) {
                toast.countdownTicksRemaining--;
            }
            return toast.ticksRemaining <= 0;
        });
    }

    /**
     * Top-left corner of a toast card of the given size, following the configured toast
     * position. {@code index} is this card's slot in the stack, {@code yOffset} an extra
     * offset away from the screen edge.
     */
    public static int[] cardPosition(int screenWidth, int screenHeight, int cardWidth, int cardHeight, int index, int yOffset) {
        String position = TechClientConfig.getToastPosition();
        // index * (height + spacing) gives the stack slot. Bottom positions subtract it, so their
        // stacks grow upward.
        int step = index * (cardHeight + TOAST_SPACING);
        int x;
        int y;
        switch (position) {
            case "TOP_LEFT" -> {
                x = 10;
                y = 10 + yOffset + step;
            }
            case "TOP_RIGHT" -> {
                x = screenWidth - cardWidth - 10;
                y = 10 + yOffset + step;
            }
            case "BOTTOM_LEFT" -> {
                x = 10;
                y = screenHeight - cardHeight - 10 - yOffset - step;
            }
            case "BOTTOM_RIGHT" -> {
                x = screenWidth - cardWidth - 10;
                y = screenHeight - cardHeight - 10 - yOffset - step;
            }
            case "CENTER" -> {
                x = (screenWidth - cardWidth) / 2;
                // The centered card is raised 30 px above the middle.
                y = (screenHeight - cardHeight) / 2 - 30 + yOffset + step;
            }
            case "TOP_CENTER" -> {
                x = (screenWidth - cardWidth) / 2;
                y = 10 + yOffset + step;
            }
            // Any other configured value falls back to top-center.
            default -> { // TOP_CENTER
                x = (screenWidth - cardWidth) / 2;
                y = 10 + yOffset + step;
            }
        }
        return new int[]{x, y};
    }

    public static void renderToasts(GuiGraphics guiGraphics) {
        if (activeToasts.isEmpty() && activeRestartToast == null) return;

        Minecraft mc = Minecraft.getInstance();
        int screenWidth = guiGraphics.guiWidth();
        int screenHeight = guiGraphics.guiHeight();

        // While the island card is visible, toasts start after its reserved height.
        int baseYOffset = IslandNotificationManager.reservedHeight();
        int cumulative = 0; // accumulated height of the cards already stacked

        // 1. Render standard session toasts. Height grows to fit wrapped lines (the countdown
        //    message re-wraps live), and the stack advances by each card's real height so
        //    everything underneath flows correctly.
        for (int i = 0; i < activeToasts.size(); i++) {
            TechToast toast = activeToasts.get(i);
            float alpha = 1.0f;
            // Fades in over the first 10 ticks and out over the last 10. For example, with
            // maxTicks 100 and 97 ticks left, alpha is 0.3.
            if (toast.ticksRemaining < 10) {
                alpha = toast.ticksRemaining / 10.0f;
            } else if (toast.maxTicks - toast.ticksRemaining < 10) {
                alpha = (toast.maxTicks - toast.ticksRemaining) / 10.0f;
            }

            // Height and drawing both use the live message, so the card grows as the countdown
            // text re-wraps.
            int dynamicHeight = computeToastHeight(mc, toast.title, toast.renderedMessage());
            renderToastElement(guiGraphics, mc, toast.title, toast.renderedMessage(), toast.color,
                    TOAST_WIDTH, dynamicHeight, screenWidth, screenHeight, alpha,
                    baseYOffset + cumulative, toast.countdownProgress());
            // The stack advances by the real card height, so taller cards push later cards
            // further.
            cumulative += dynamicHeight + TOAST_SPACING;
        }

        // 2. Render the persistent server restart card, stacked below any active toasts.
        if (activeRestartToast != null) {
            boolean isAllServers = activeRestartToast.targetName.equalsIgnoreCase("ALL_SERVERS");
            String titleStr = isAllServers
                    ? IslandScreen.resolveTranslation("%tbcore.restart.title_all%", "NETWORK RESTART")
                    : IslandScreen.resolveTranslation("%tbcore.restart.title_one%", "RESTART: ") + activeRestartToast.targetName;
            String msgStr = IslandScreen.resolveTranslation("%tbcore.restart.in%", "In: ") + activeRestartToast.secondsRemaining + "s";
            
            // Green above 30 seconds remaining, orange above 10, red otherwise
            int color;
            // Above 30 s it is green, 11 to 30 s orange, and 10 s or less red.
            if (activeRestartToast.secondsRemaining > 30) {
                color = 0xFF55FF55; // Green
            } else if (activeRestartToast.secondsRemaining > 10) {
                color = 0xFFFF9F1C; // Orange
            } else {
                color = 0xFFFF5555; // Red
            }

            Component titleComp = Component.literal(titleStr);
            Component msgComp = Component.literal(msgStr);
            int dynamicHeight = computeToastHeight(mc, titleComp, msgComp);
            // Clamped to 0..1 because later updates may report more seconds than the first total.
            // For example, 45 of 60 gives 0.75.
            float remaining = Math.max(0.0f, Math.min(1.0f, activeRestartToast.secondsRemaining / (float) activeRestartToast.totalSeconds));
            // The restart card never fades. It stays fully opaque until cleared.
            renderToastElement(guiGraphics, mc, titleComp, msgComp, color,
                    TOAST_WIDTH, dynamicHeight, screenWidth, screenHeight, 1.0f,
                    baseYOffset + cumulative, remaining);
        }
    }

    /**
     * Card height sized to the wrapped title/message lines, so a long message (or the live
     * countdown suffix) never overflows the card.
     */
    private static int computeToastHeight(Minecraft mc, Component title, Component message) {
        // 8 px of padding on each side, matching where the text is drawn.
        int textWidth = TOAST_WIDTH - 16;
        int titleLines = Math.max(1, mc.font.split(title, textWidth).size());
        int messageLines = Math.max(1, mc.font.split(message, textWidth).size());
        int content = titleLines * LINE_HEIGHT + TITLE_MESSAGE_GAP + messageLines * LINE_HEIGHT;
        // For example, one title line and two message lines give 6 + 11 + 2 + 22 + 6 = 47, taller
        // than the 32 minimum.
        return Math.max(TOAST_HEIGHT, PAD_TOP + content + PAD_BOTTOM);
    }

    /**
     * Draws one toast background + text. When {@code progress} is non-negative, a thin bar at
     * the bottom of the card depletes from full width to zero as it empties.
     */
    private static void renderToastElement(GuiGraphics guiGraphics, Minecraft mc, Component title, Component message, int color, int toastWidth, int toastHeight, int screenWidth, int screenHeight, float alpha, int yOffset, float progress) {
        // Always slot 0, with the stack position passed as yOffset, because the card heights
        // differ.
        int[] pos = cardPosition(screenWidth, screenHeight, toastWidth, toastHeight, 0, yOffset);
        int x = pos[0];
        int y = pos[1];

        // Dark sleek gray enclosure background
        int bgColor = (int)(238 * alpha) << 24 | 0x1E1E26;
        // The caller's alpha byte is discarded and replaced by the fade alpha.
        int borderColor = (int)(255 * alpha) << 24 | (color & 0x00FFFFFF);
        
        // Background draw
        guiGraphics.fill(x, y, x + toastWidth, y + toastHeight, bgColor);
        
        // Neon tracing borders
        guiGraphics.fill(x - 1, y - 1, x + toastWidth + 1, y, borderColor);
        guiGraphics.fill(x - 1, y + toastHeight, x + toastWidth + 1, y + toastHeight + 1, borderColor);
        guiGraphics.fill(x - 1, y, x, y + toastHeight, borderColor);
        guiGraphics.fill(x + toastWidth, y, x + toastWidth + 1, y + toastHeight, borderColor);
        
        // Text render, wrapped to the card so any amount of text fits inside it.
        int titleCol = (int)(255 * alpha) << 24 | (color & 0x00FFFFFF);
        int msgCol = (int)(170 * alpha) << 24 | 0xAAAAAA;
        int textWidth = toastWidth - 16;

        int textY = y + PAD_TOP;
        for (FormattedCharSequence line : mc.font.split(title, textWidth)) {
            guiGraphics.drawString(mc.font, line, x + 8, textY, titleCol, false);
            textY += LINE_HEIGHT;
        }
        textY += TITLE_MESSAGE_GAP;
        for (FormattedCharSequence line : mc.font.split(message, textWidth)) {
            guiGraphics.drawString(mc.font, line, x + 8, textY, msgCol, false);
            textY += LINE_HEIGHT;
        }

        if (progress >= 0.0f) {
            int barWidth = (int) (toastWidth * Math.max(0.0f, Math.min(1.0f, progress)));
            // The bar covers the bottom 2 px inside the card, over the background.
            guiGraphics.fill(x, y + toastHeight - 2, x + barWidth, y + toastHeight, borderColor);
        }
    }
}
