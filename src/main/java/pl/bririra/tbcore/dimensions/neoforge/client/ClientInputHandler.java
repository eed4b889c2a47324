package pl.bririra.tbcore.dimensions.neoforge.client;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

import pl.bririra.tbcore.dimensions.neoforge.client.gui.IslandScreen;
import pl.bririra.tbcore.dimensions.neoforge.client.notification.IslandNotificationManager;
import pl.bririra.tbcore.dimensions.neoforge.client.notification.TechToastManager;
import pl.bririra.tbcore.dimensions.neoforge.network.ActionType;
import pl.bririra.tbcore.dimensions.neoforge.network.IslandActionPayload;

@EventBusSubscriber(value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public class ClientInputHandler {

    /**
     * Fires after the screen has drawn, so the overlay sits above its widgets. The HUD layer skips
     * itself while a screen is open, so nothing draws twice.
     */
    @SubscribeEvent
    public static void onScreenRenderPost(ScreenEvent.Render.Post event) {
        // Render the notifications overlay on top of any open screen
        ClientHudRegistry.renderNotificationOverlay(event.getGuiGraphics());
    }

    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        // Requests island data on join so the cache is filled before the first key press. Nothing
        // is sent while no connection exists.
        if (Minecraft.getInstance().getConnection() != null) {
            Minecraft.getInstance().getConnection().send(new IslandActionPayload(ActionType.REFRESH, ""));
        }
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Drops cached data and any pending open request so neither carries over to the next
        // server.
        IslandGuiState.clear();
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Notification and toast timers only advance while a player and connection exist.
        if (Minecraft.getInstance().player != null && Minecraft.getInstance().getConnection() != null) {
            // Tick notification and custom tech-toast managers
            IslandNotificationManager.tick();
            TechToastManager.tick();

            // Check if our keybinding was triggered
            while (ClientKeybindHandler.OPEN_GUI_MAPPING.get().consumeClick()) {
                // Request opening the menu and fetch latest data
                IslandGuiState.requestOpen();
                Minecraft.getInstance().getConnection().send(new IslandActionPayload(ActionType.REFRESH, ""));

                // If a Menu is not currently opened, open the IslandScreen with the cached data
                if (!(Minecraft.getInstance().screen instanceof IslandScreen)) {
                    // Opens at once with cached data, which is null before the first reply. The
                    // REFRESH reply then updates this screen in place. If an IslandScreen is
                    // already open, the request stays pending and handleOpenGui consumes it.
                    Minecraft.getInstance().setScreen(new IslandScreen(IslandGuiState.latest()));
                    IslandGuiState.consumeOpenRequest(); // Reset state so it doesn't trigger another open
                }
            }
        }
    }
}
