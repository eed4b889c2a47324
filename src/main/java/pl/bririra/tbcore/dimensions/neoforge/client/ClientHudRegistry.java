package pl.bririra.tbcore.dimensions.neoforge.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

import pl.bririra.tbcore.dimensions.neoforge.client.notification.IslandNotificationManager;
import pl.bririra.tbcore.dimensions.neoforge.client.notification.TechToastManager;

/**
 * Client-only and on the mod bus, where GUI layer registration fires once during setup.
 */
@EventBusSubscriber(value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class ClientHudRegistry {

    @SubscribeEvent
    public static void registerGuiLayers(RegisterGuiLayersEvent event) {
        // Use registerAboveAll to render notifications over all other HUD elements
        event.registerAboveAll(ResourceLocation.fromNamespaceAndPath("tbcore_neoforge", "island_notifications"), (guiGraphics, deltaTracker) -> {
            // Skip while any screen is open; the screen render hook draws the overlay then
            if (Minecraft.getInstance().screen != null) {
                return;
            }
            // Two places call this: here and the screen render hook in ClientInputHandler. The
            // null-screen check above keeps them from both drawing in the same frame.
            renderNotificationOverlay(guiGraphics);
        });
    }

    /**
     * Renders the custom notification toast overlay onto the provided GuiGraphics context.
     */
    public static void renderNotificationOverlay(GuiGraphics guiGraphics) {
        // Render standard success/info/notifications
        IslandNotificationManager.renderNotifications(guiGraphics);
        // Render tech-themed detailed Toasts
        TechToastManager.renderToasts(guiGraphics);
    }
}
