package pl.bririra.tbcore.dimensions.neoforge.client.notification;

import net.minecraft.network.chat.Component;

public class TechToast {
    /**
     * Placeholder rendered live with the remaining countdown time.
     */
    private static final String TIME_PLACEHOLDER = "%time%";

    public final Component title;
    public final Component message;
    public final int color;
    public final int maxTicks;
    public int ticksRemaining;

    /**
     * Optional countdown, in ticks. When positive, the time left is rendered live into the
     * message through {@link #TIME_PLACEHOLDER} and a depleting progress bar is drawn. The
     * toast lives for at least the whole countdown.
     */
    public int countdownTicksRemaining;
    public final int countdownMaxTicks;

    public TechToast(Component title, Component message, int color, int durationTicks) {
        this(title, message, color, durationTicks, 0);
    }

    public TechToast(Component title, Component message, int color, int durationTicks, int countdownSeconds) {
        this.title = title;
        this.message = message;
        this.color = color;
        // Seconds become ticks at 20 per second, and negatives mean no countdown. For example, 30
        // s gives 600 ticks.
        this.countdownMaxTicks = Math.max(0, countdownSeconds) * 20;
        this.countdownTicksRemaining = countdownMaxTicks;
        // With a countdown, durationTicks is ignored and the toast lives one more second. For
        // example, 600 countdown ticks give a 620-tick lifetime.
        int effectiveDuration = countdownMaxTicks > 0 ? countdownMaxTicks + 20 : durationTicks;
        this.maxTicks = effectiveDuration;
        this.ticksRemaining = effectiveDuration;
    }

    public boolean hasCountdown() {
        // False once the countdown reaches 0, so the raw message is shown during that extra
        // second.
        return countdownTicksRemaining > 0;
    }

    /**
     * Fraction of the countdown remaining (1.0 -> 0.0), or -1 when there is no countdown.
     */
    public float countdownProgress() {
        if (countdownMaxTicks <= 0) return -1.0f;
        // Returns 0, not -1, after the countdown ends, so the empty bar stays drawn.
        return countdownTicksRemaining / (float) countdownMaxTicks;
    }

    /**
     * The message with the countdown filled in, refreshed every render.
     */
    public Component renderedMessage() {
        if (!hasCountdown()) return message;
        // Ceiling so the counter never reads 0 while time is still left.
        String time = formatTime((countdownTicksRemaining + 19) / 20);
        String text = message.getString();
        if (text.contains(TIME_PLACEHOLDER)) {
            return Component.literal(text.replace(TIME_PLACEHOLDER, time));
        }
        // Without the placeholder the time is appended in parentheses, and an empty message shows
        // only the time.
        return Component.literal(text.isEmpty() ? time : text + " (" + time + ")");
    }

    private static String formatTime(int seconds) {
        // For example, 59 gives "59s" and 125 gives "2:05".
        if (seconds < 60) return seconds + "s";
        return (seconds / 60) + ":" + String.format("%02d", seconds % 60);
    }
}
