/*
 * Bootstraps the mod: the constructor subscribes the instance to the mod event bus and loads the
 * client config, and the bus then calls registerPayloads to declare the three island payload types
 * with their codecs and handlers. The two server-to-client payloads are routed to
 * ClientPayloadHandler, and the client-to-server action payload is declared without client-side
 * handling.
 */
package pl.bririra.tbcore.dimensions.neoforge;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import pl.bririra.tbcore.dimensions.neoforge.client.ClientPayloadHandler;
import pl.bririra.tbcore.dimensions.neoforge.client.TechClientConfig;
import pl.bririra.tbcore.dimensions.neoforge.network.IslandActionPayload;
import pl.bririra.tbcore.dimensions.neoforge.network.IslandNotificationPayload;
import pl.bririra.tbcore.dimensions.neoforge.network.OpenIslandGuiPayload;

@Mod("tbcore_neoforge")
public class TechIslandsMod {

    public TechIslandsMod(IEventBus modEventBus) {
        // Registering the instance rather than the class is what lets the non-static
        // registerPayloads receive RegisterPayloadHandlersEvent.
        modEventBus.register(this);
        TechClientConfig.load();
    }

    @SubscribeEvent
    public void registerPayloads(final RegisterPayloadHandlersEvent event) {
        // optional() lets a connection go ahead even when the other side has not registered these
        // payloads, and the version string tags this set of payload registrations.
        final PayloadRegistrar registrar = event.registrar("1.0.0").optional();

        // Server to Client: Opens the GUI
        registrar.playToClient(
                OpenIslandGuiPayload.TYPE,
                OpenIslandGuiPayload.STREAM_CODEC,
                ClientPayloadHandler::handleOpenGui
        );

        // Server to Client: Notifications and Toasts
        registrar.playToClient(
                IslandNotificationPayload.TYPE,
                IslandNotificationPayload.STREAM_CODEC,
                ClientPayloadHandler::handleNotification
        );

        // Client to Server: registered so the payload is accepted, but not handled here
        registrar.playToServer(
                IslandActionPayload.TYPE,
                IslandActionPayload.STREAM_CODEC,
                (payload, context) -> {
                }
        );
    }
}
