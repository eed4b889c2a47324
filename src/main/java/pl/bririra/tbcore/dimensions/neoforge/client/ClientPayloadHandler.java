/*
 * Client-side handlers for the two server-to-client payloads, each deferring its work to the
 * client main thread through enqueueWork. handleOpenGui stores the island data in IslandGuiState
 * and then either refreshes an open IslandScreen or opens one when a key press left an open
 * request pending. handleNotification dispatches on the notification type: TOAST_ types build a
 * TechToast, AUTH_REQUIRED closes the island screen, RESTART_COUNTDOWN drives the restart toast,
 * and all other types go to IslandNotificationManager.
 */
package pl.bririra.tbcore.dimensions.neoforge.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import pl.bririra.tbcore.dimensions.neoforge.client.gui.IslandScreen;
import pl.bririra.tbcore.dimensions.neoforge.client.notification.IslandNotificationManager;
import pl.bririra.tbcore.dimensions.neoforge.client.notification.TechToast;
import pl.bririra.tbcore.dimensions.neoforge.client.notification.TechToastManager;
import pl.bririra.tbcore.dimensions.neoforge.network.IslandNotificationPayload;
import pl.bririra.tbcore.dimensions.neoforge.network.OpenIslandGuiPayload;

/**
 * Handles server-to-client payloads on the client thread, updating or opening
 * the island GUI and showing notifications and toasts.
 */
public class ClientPayloadHandler {

    public static void handleOpenGui(OpenIslandGuiPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Caching first means the next key press, which builds IslandScreen from
            // IslandGuiState.latest(), shows this data even if no screen is opened now.
            IslandGuiState.cache(payload);
            // If screen is already open, update it with fresh data!
            Screen currentScreen = Minecraft.getInstance().screen;
            if (currentScreen instanceof IslandScreen islandScreen) {
                islandScreen.updatePayload(payload);
                // Clearing the flag here keeps a request made while the screen was already open
                // from reopening it on a later payload.
                IslandGuiState.consumeOpenRequest();
            } else if (IslandGuiState.consumeOpenRequest()) {
                // Otherwise, open the screen on the main Minecraft client thread if requested
                Minecraft.getInstance().setScreen(new IslandScreen(payload));
            }
        });
    }

    /**
     * Maps a notification type to an ARGB color: an explicit hex color after "TOAST_#" wins,
     * otherwise the type's suffix picks a fixed color, with cyan as the fallback.
     */
    private static int resolveToastColor(String type) {
        // "TOAST_#RRGGBB" carries an explicit color
        if (type.length() > 7 && type.charAt(6) == '#') {
            try {
                // Example: "TOAST_#FF8800" parses to 0xFF8800 and gains full alpha, giving
                // 0xFFFF8800. The mask drops digits above the sixth, and text that is not hex, or
                // is too large for an int, falls through to the suffix checks.
                return 0xFF000000 | (Integer.parseInt(type.substring(7), 16) & 0xFFFFFF);
            } catch (NumberFormatException ignored) {}
        }
        if (type.endsWith("SUCCESS")) {
            return 0xFF55FF55; // Neon Green
        } else if (type.endsWith("ERROR")) {
            return 0xFFFF5555; // Light Red
        } else if (type.endsWith("WARNING")) {
            return 0xFFFF9F1C; // Amber/Orange
        }
        return 0xFF00B4D8; // Cyan
    }

    public static void handleNotification(IslandNotificationPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            String type = payload.notificationType();
            
            if (type.startsWith("TOAST_")) {
                String paramString = payload.parameter();
                String title;
                String message;

                // With a '|' in the raw parameter, each half is translated separately, so "A|B"
                // gives the title resolveTranslation("A") and the message resolveTranslation("B").
                if (paramString.indexOf('|') >= 0) {
                    String[] parts = paramString.split("\\|", 2);
                    title = IslandScreen.resolveTranslation(parts[0]);
                    message = parts.length > 1 ? IslandScreen.resolveTranslation(parts[1]) : "";
                } else {
                    // Without a '|', the whole parameter is translated first, and a '|' in the
                    // translated text then splits it into title and message as they stand.
                    String translated = IslandScreen.resolveTranslation(paramString);
                    if (translated.indexOf('|') >= 0) {
                        String[] parts = translated.split("\\|", 2);
                        title = parts[0];
                        message = parts.length > 1 ? parts[1] : "";
                    } else {
                        // When neither form supplies a title, the type prefix selects a translated
                        // default title, with the second argument as fallback text, and the whole
                        // translation becomes the message.
                        if (type.startsWith("TOAST_ERROR")) {
                            title = IslandScreen.resolveTranslation("%tbcore.toast.title.error%", "Error");
                        } else if (type.startsWith("TOAST_SUCCESS")) {
                            title = IslandScreen.resolveTranslation("%tbcore.toast.title.success%", "Success");
                        } else if (type.startsWith("TOAST_WARN") || type.startsWith("TOAST_WARNING")) {
                            title = IslandScreen.resolveTranslation("%tbcore.toast.title.warn%", "Warning");
                        } else {
                            title = IslandScreen.resolveTranslation("%tbcore.toast.title.info%", "Information");
                        }
                        message = translated;
                    }
                }
                
                int color = resolveToastColor(type);
                
                // A timeout of zero or less is replaced by 100, and the countdown value is passed
                // through unchanged.
                TechToastManager.addToast(
                        new TechToast(
                                Component.literal(title),
                                Component.literal(message),
                                color,
                                payload.timeout() > 0 ? payload.timeout() : 100,
                                payload.countdown()
                        )
                );
            } else if (type.equalsIgnoreCase("AUTH_REQUIRED")) {
                Screen currentScreen = Minecraft.getInstance().screen;
                // Only an open IslandScreen is closed; any other screen stays.
                if (currentScreen instanceof IslandScreen) {
                    Minecraft.getInstance().setScreen(null);
                }
            } else if (type.equalsIgnoreCase("RESTART_COUNTDOWN")) {
                // The parameter has the form "reason|seconds|total". For example, "Update|30|60"
                // gives 30 of 60, while "Update|30" leaves total at 0, so seconds is used for
                // both.
                String[] parts = payload.parameter().split("\\|", 3);
                String reason = parts[0];
                int seconds = 0;
                int total = 0;

                // If the seconds field fails to parse, both values stay 0 and the toast is
                // cleared; if only total fails, seconds is kept and reused as total.
                try {
                    seconds = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
                    total = parts.length > 2 ? Integer.parseInt(parts[2].trim()) : 0;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // A count of zero or less ends the countdown instead of showing it.
                if (seconds <= 0) {
                    TechToastManager.clearRestartToast();
                } else {
                    TechToastManager.setRestartCountdown(
                            reason, 
                            seconds, 
                            total > 0 ? total : seconds
                    );
                }
            } else {
                // Unrecognized types reach the plain notification manager, including lower-case
                // toast prefixes, because the TOAST_ check is case-sensitive.
                IslandNotificationManager.showNotification(payload.notificationType(), payload.parameter(), payload.timeout());
            }
        });
    }
}
