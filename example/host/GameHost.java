package host;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import pl.bririra.tbcore.dimensions.neoforge.TechIslandsMod;
import pl.bririra.tbcore.dimensions.neoforge.client.ClientHudRegistry;
import pl.bririra.tbcore.dimensions.neoforge.client.ClientInputHandler;
import pl.bririra.tbcore.dimensions.neoforge.client.ClientKeybindHandler;
import server.GameServer;

/**
 * The host's part, as the loader and the game do it: it loads the mod on a mod bus and a game
 * bus, posts the registration events, joins the server's stand-in, and passes on ticks, key
 * presses, typing, clicks, the mouse wheel and frames.
 */
public class GameHost {
    public final Minecraft mc = Minecraft.getInstance();
    public final IEventBus modBus = BusBuilder.builder().build();
    public final IEventBus gameBus = BusBuilder.builder().build();
    public final RegisterPayloadHandlersEvent payloads;
    public final RegisterKeyMappingsEvent keyMappings;
    public final RegisterGuiLayersEvent guiLayers;
    public GameServer server;

    public GameHost(File gameDirectory) {
        mc.gameDirectory = gameDirectory;
        new TechIslandsMod(modBus);
        for (Class<?> subscriber : List.of(ClientHudRegistry.class, ClientInputHandler.class, ClientKeybindHandler.class)) {
            boolean modBusEvents = subscriber.getAnnotation(EventBusSubscriber.class).bus() == EventBusSubscriber.Bus.MOD;
            (modBusEvents ? modBus : gameBus).register(subscriber);
        }
        payloads = modBus.post(new RegisterPayloadHandlersEvent());
        keyMappings = modBus.post(new RegisterKeyMappingsEvent());
        guiLayers = modBus.post(new RegisterGuiLayersEvent());
    }

    /** Connects to a new server stand-in as the named player, who is then in the online list. */
    public void join(String playerName) {
        server = new GameServer(payloads.getChannels());
        ClientPacketListener connection = server.connect();
        UUID offlineId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + playerName).getBytes(StandardCharsets.UTF_8));
        connection.getOnlinePlayers().add(new PlayerInfo(new GameProfile(offlineId, playerName)));
        mc.player = new LocalPlayer(connection, playerName);
        mc.level = new ClientLevel();
        gameBus.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    public void leave() {
        gameBus.post(new ClientPlayerNetworkEvent.LoggingOut());
        mc.setScreen(null);
        mc.player = null;
        mc.level = null;
    }

    public void tick() {
        mc.runAllTasks();
        gameBus.post(new ClientTickEvent.Post());
    }

    /** The key goes down and stays held: the open screen gets it, else the mappings bound to it are clicked. */
    public void press(int key) {
        mc.getWindow().heldKeys.add(key);
        if (mc.screen != null) {
            mc.screen.keyPressed(key, 0, 0);
            return;
        }
        for (KeyMapping mapping : keyMappings.getMappings()) {
            if (mapping.isActiveAndMatches(InputConstants.getKey(key, 0))) mapping.click();
        }
    }

    public void release(int key) {
        mc.getWindow().heldKeys.remove(key);
    }

    public void type(String text) {
        for (char character : text.toCharArray()) mc.screen.charTyped(character, 0);
    }

    public void click(double x, double y) {
        mc.screen.mouseClicked(x, y, 0);
    }

    public void scroll(double x, double y, double amount) {
        mc.screen.mouseScrolled(x, y, 0, amount);
    }

    /** Draws a frame: the HUD layers, then the open screen and what is drawn after it. */
    public GuiGraphics frame() {
        GuiGraphics graphics = new GuiGraphics(mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight());
        for (LayeredDraw.Layer layer : guiLayers.getLayers().values()) {
            layer.render(graphics, DeltaTracker.ZERO);
        }
        if (mc.screen != null) {
            mc.screen.render(graphics, -1, -1, 0);
            gameBus.post(new ScreenEvent.Render.Post(graphics));
        }
        return graphics;
    }
}
