package pl.bririra.tbcore.dimensions.neoforge.client.notification;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;

import pl.bririra.tbcore.dimensions.neoforge.client.gui.IslandScreen;
import pl.bririra.tbcore.dimensions.neoforge.network.ActionType;
import pl.bririra.tbcore.dimensions.neoforge.network.IslandActionPayload;

/**
 * Zarządza aktywnym powiadomieniem o zaproszeniu lub wizycie na wyspie.
 * Wysuwa / chowa kartę powiadomienia płynną animacją i obsługuje skróty klawiaturowe Y/N.
 */
public class IslandNotificationManager {

    /**
     * Only one notification exists at a time. A new one replaces the current one without resetting
     * the slide.
     */
    private static IslandNotification activeNotification = null;

    private static double slideProgress = 0.0; // 0.0 = schowane, 1.0 = rozsunięte

    /**
     * Key states from the previous tick. An action fires only on the tick a key goes down, so
     * holding Y or N never repeats it.
     */
    private static boolean wasYDown = false;
    private static boolean wasNDown = false;

    // Height of a single notification card.
    private static final int CARD_HEIGHT = 46;

    /**
     * Shows a new island notification, replacing the current one, and plays a bell sound.
     */
    public static void showNotification(String type, String parameter, int ticks) {
        activeNotification = new IslandNotification(type, parameter, ticks);
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_BELL.value(), 1.0f, 1.0f));
    }

    /**
     * Client side tick handling the card slide animation, its timeout and the Y/N key shortcuts.
     */
    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        // With no player or level, the notification is dropped and the card is hidden at once
        // rather than sliding out, so nothing carries into the next world.
        if (mc.player == null || mc.level == null) {
            activeNotification = null;
            slideProgress = 0.0;
            return;
        }

        // Odczytaj stan klawiszy Y i N
        boolean isYDown = InputConstants.isKeyDown(mc.getWindow().getWindow(), InputConstants.KEY_Y);
        boolean isNDown = InputConstants.isKeyDown(mc.getWindow().getWindow(), InputConstants.KEY_N);

        // Obsługa odpowiedzi bezpośrednio z aktywnego powiadomienia, gdy ekran gry jest wolny (brak otwartych menu).
        if (mc.screen == null && activeNotification != null) {
            // Y is checked first, so pressing both keys in the same tick only accepts.
            if (isYDown && !wasYDown) {
                acceptActive();
            } else if (isNDown && !wasNDown) {
                declineActive();
            }
        }

        // These update even while a screen is open, so a key held while a menu closes does not
        // fire afterwards.
        wasYDown = isYDown;
        wasNDown = isNDown;

        // Płynna animacja otwarcia (slideProgress rośnie do 1.0)
        if (activeNotification != null && activeNotification.ticksRemaining > 15) {
            // Steps of 0.1 per tick open the card fully in 10 ticks. Closing starts at 15 ticks
            // left, so a fully open card is hidden when 5 ticks remain.
            slideProgress = Math.min(1.0, slideProgress + 0.1);
        } else {
            // Zamknięcie karty w ostatnich 15 tickach lub po usunięciu powiadomienia
            slideProgress = Math.max(0.0, slideProgress - 0.1);
        }

        if (activeNotification != null) {
            // Counted down after the slide update. Once the notification is cleared, the else
            // branch keeps retracting the card.
            activeNotification.ticksRemaining--;
            if (activeNotification.ticksRemaining <= 0) {
                activeNotification = null;
            }
        }
    }

    private static void acceptActive() {
        if (activeNotification == null) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.getConnection() != null) {
            // The type is compared ignoring case. Any other type sends nothing but is still
            // dismissed with the sound.
            if (activeNotification.type.equalsIgnoreCase("INVITE")) {
                mc.getConnection().send(new IslandActionPayload(ActionType.JOIN, activeNotification.parameter));
            } else if (activeNotification.type.equalsIgnoreCase("VISIT")) {
                mc.getConnection().send(new IslandActionPayload(ActionType.ACCEPT, activeNotification.parameter));
            }
        }
        // Cleared even without a connection, so a key press always dismisses the card.
        activeNotification = null;
        mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.EXPERIENCE_ORB_PICKUP, 1.0f, 1.2f));
    }

    private static void declineActive() {
        Minecraft mc = Minecraft.getInstance();
        // REJECT is sent for both INVITE and VISIT.
        if (activeNotification != null && mc.getConnection() != null) {
            mc.getConnection().send(new IslandActionPayload(ActionType.REJECT, activeNotification.parameter));
        }
        activeNotification = null;
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.0f, 0.8f));
    }

    /**
     * Vertical space taken by the notification card (plus spacing) while it is visible.
     */
    public static int reservedHeight() {
        // The full card height plus the toast spacing is reserved while any part is visible.
        // Toasts below stay put during the animation and move up only when the slide reaches 0.
        return slideProgress <= 0.0 ? 0 : CARD_HEIGHT + TechToastManager.TOAST_SPACING;
    }

    public static void renderNotifications(GuiGraphics guiGraphics) {
        if (slideProgress <= 0.0) return;

        Minecraft mc = Minecraft.getInstance();
        int screenWidth = guiGraphics.guiWidth();
        int screenHeight = guiGraphics.guiHeight();

        // Placed in the first slot of the configured toast position.
        int width = TechToastManager.TOAST_WIDTH;
        int height = CARD_HEIGHT;
        // Slot 0 with no offset is the spot of the first toast. Toasts are pushed away by
        // reservedHeight instead.
        int[] pos = TechToastManager.cardPosition(screenWidth, screenHeight, width, height, 0, 0);
        int x = pos[0];
        int y = pos[1];

        // The slide progress is used only as opacity. The card fades in place rather than moving.
        float alpha = (float) slideProgress;

        // Sleek circuit tech-style frame and background colors
        int bgColor = (int) (238 * alpha) << 24 | 0x1E1E26;
        int borderColor = (int) (255 * alpha) << 24 | 0xFF9F1C; // Precision Laser-Orange

        // Background draw
        guiGraphics.fill(x, y, x + width, y + height, bgColor);

        // Border line bounds
        guiGraphics.fill(x - 1, y - 1, x + width + 1, y, borderColor);
        guiGraphics.fill(x - 1, y + height, x + width + 1, y + height + 1, borderColor);
        guiGraphics.fill(x - 1, y, x, y + height, borderColor);
        guiGraphics.fill(x + width, y, x + width + 1, y + height, borderColor);

        // The card can still be visible after the notification is cleared. Then only the frame is
        // drawn while it fades out.
        if (activeNotification != null) {
            boolean isInvite = activeNotification.type.equalsIgnoreCase("INVITE");
            String title = IslandScreen.resolveTranslation(isInvite ? "%tbcore.notify.invite.title%" : "%tbcore.notify.visit.title%");
            String subtext = IslandScreen.resolveTranslation(isInvite ? "%tbcore.notify.invite.body%" : "%tbcore.notify.visit.body%")
                    .replace("%player%", activeNotification.parameter);
            int titleCol = (int) (255 * alpha) << 24 | 0xFF9F1C;
            int subCol = (int) (170 * alpha) << 24 | 0xAAAAAA;
            int hintCol = (int) (255 * alpha) << 24 | 0xFFFFFF;

            guiGraphics.drawString(mc.font, title, x + 8, y + 6, titleCol, false);
            guiGraphics.drawString(mc.font, subtext, x + 8, y + 18, subCol, false);
            guiGraphics.drawString(mc.font, IslandScreen.resolveTranslation("%tbcore.notify.hint%"), x + 8, y + 31, hintCol, false);

            // Timer progress bar at the card bottom boundary
            double progress = (double) activeNotification.ticksRemaining / activeNotification.maxTicks;
            int barWidth = (int) (width * progress);
            guiGraphics.fill(x, y + height - 2, x + barWidth, y + height, (int) (255 * alpha) << 24 | 0x55FF55);
        }
    }
}
