/*
 * Checks how the mod starts and connects: the config and GUI files it writes into the game
 * directory, the three network channels and their codecs, the key mapping for I, and what logging
 * in and out does to cached state. Most tests use the host HostTest built; the config tests build
 * their own GameHost over a JUnit temporary directory so the first-start files are fresh. Those
 * tests reassign host, so HostTest's open and render then act on the new one.
 */
package pl.bririra.tbcore.dimensions.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import host.GameHost;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.FriendlyByteBuf;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import pl.bririra.tbcore.dimensions.neoforge.client.IslandGuiState;
import pl.bririra.tbcore.dimensions.neoforge.network.ActionType;
import pl.bririra.tbcore.dimensions.neoforge.network.IslandActionPayload;
import pl.bririra.tbcore.dimensions.neoforge.network.MemberInfo;
import pl.bririra.tbcore.dimensions.neoforge.network.OpenIslandGuiPayload;
import pl.bririra.tbcore.dimensions.neoforge.network.ServerEntry;
import pl.bririra.tbcore.dimensions.neoforge.network.TemplateDisplay;

/** Jobs 1 to 4: the mod's start and config, its channels, its key binding, login and logout. */
class ModStartTest extends HostTest {

    @Test
    void firstStartWritesDefaultsAndALaterStartReadsEdits(@TempDir Path dir) throws Exception {
        // A new host over an empty directory writes the client config and both watut gui files.
        new GameHost(dir.toFile());
        Path config = dir.resolve("config/tbcore-client.json");
        Path watut = dir.resolve("config/watut/gui/tbcore.json");
        assertTrue(Files.readString(config).contains("\"toastPosition\": \"TOP_CENTER\""));
        assertTrue(Files.readString(watut).contains("pl.bririra.tbcore.dimensions.neoforge.client.gui.IslandScreen"));
        assertTrue(Files.exists(dir.resolve("config/watut/gui/tbcore_neoforge.json")));

        // Only tabBank and a lowercase toastPosition are given: the other labels keep their
        // defaults, and top_left is accepted, giving the x of 18 that TOP_LEFT gives.
        Files.writeString(config, "{\"tabBank\": \"Skarbiec\", \"toastPosition\": \"top_left\"}");
        Files.writeString(watut, "{}");
        // Replacing the field makes HostTest's open and render use this host.
        host = new GameHost(dir.toFile());
        host.join("Steve");
        open(new Island());
        assertTrue(shows("Skarbiec"));
        assertTrue(shows("Przegląd"));
        notify("TOAST_INFO", "Hello", 100, 0);
        assertEquals(18, render().texts().stream().filter(t -> t.text().equals("Hello")).findFirst().orElseThrow().x());
        // An existing watut file is left as edited, not rewritten on start.
        assertEquals("{}", Files.readString(watut));
    }

    @Test
    void anEmptyOrMalformedConfigFileGivesTheDefaults(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // One empty file and one missing a comma; both fall back to the default tab label Bank.
        for (String file : List.of("", "{\"tabBank\": \"Skarbiec\" \"toastPosition\": \"TOP_LEFT\"}")) {
            Files.writeString(dir.resolve("config/tbcore-client.json"), file);
            // Logging the old host out first clears state the next host would otherwise see.
            host.leave();
            host = new GameHost(dir.toFile());
            host.join("Steve");
            open(new Island());
            assertTrue(shows("Bank"));
        }
    }

    @Test
    void channelsCarryEveryPayloadAsBytesThroughTheirCodecs() {
        Map<?, PayloadRegistrar.Channel<?>> channels = host.payloads.getChannels();
        // The two server-to-client payloads come first, then the action the client sends.
        assertEquals("[tbcore:open_island_gui, tbcore:island_notification, tbcore:island_action]", channels.keySet().toString());
        assertEquals(List.of(true, true, false), channels.values().stream().map(PayloadRegistrar.Channel::toClient).toList());
        assertTrue(channels.values().stream().allMatch(c -> c.optional() && c.version().equals("1.0.0")));

        UUID kai = UUID.randomUUID();
        OpenIslandGuiPayload full = new OpenIslandGuiPayload("Sunny Atoll", "Steve", 1250.5, 8, true, 64,
                List.of(member("Steve", "Owner"), new MemberInfo(kai, "Kai", "Player", false, kai.toString())),
                Map.of("pvp", "false", "keepInventory", "true"), Map.of("pvp", "PvP"),
                List.of(new TemplateDisplay("vip", "VIP", "Big|Gold")), true, 310.25, List.of("Alex", "Kai"), true, false,
                "islands-1", 17.5, List.of(islandOf("Alex", true, true)), List.of(new ServerEntry("ONLINE", "islands-1", 19.6, 12, 50)),
                List.of("Noor"), List.of(new OpenIslandGuiPayload.BankTransactionEntry("Alex", "DEPOSIT", 500.0, 1765000000000L)));
        host.server.send(full);
        // Equal but not the same object, which shows the payload was rebuilt from bytes on the
        // way.
        assertEquals(full, IslandGuiState.latest());
        assertNotSame(full, IslandGuiState.latest());
        // A payload alone does not open the panel; opening needs a pending open request as well.
        assertNull(host.mc.screen);

        ByteBuf unknownAction = Unpooled.buffer();
        // An action named FLY with an empty parameter; decoding it throws instead of yielding a
        // payload.
        new FriendlyByteBuf(unknownAction).writeUtf("FLY").writeUtf("");
        assertThrows(IllegalArgumentException.class, () -> host.server.receive(IslandActionPayload.TYPE.id(), unknownAction));
    }

    @Test
    void keyIOpensThePanelByARegisteredMapping() {
        // Index 0: the mod's mapping is the first one registered.
        KeyMapping mapping = host.keyMappings.getMappings().get(0);
        assertEquals("key.tbcore_neoforge.open_gui", mapping.getName());
        assertEquals(InputConstants.getKey(GLFW.GLFW_KEY_I, 0), mapping.getKey());
        assertEquals("key.categories.tbcore_neoforge", mapping.getCategory());
        // Both names must resolve in the loaded language files.
        assertTrue(I18n.exists(mapping.getName()) && I18n.exists(mapping.getCategory()));
    }

    @Test
    void loginRefreshesAndLogoutDropsTheCacheAndTheOpenRequest() {
        // Login sends one REFRESH with an empty parameter and nothing else.
        assertEquals(List.of(new IslandActionPayload(ActionType.REFRESH, "")), host.server.received);
        host.server.send(new Island().build());
        // Caches an island and leaves an open request pending, so logout has both to drop.
        IslandGuiState.requestOpen();
        host.leave();
        assertNull(IslandGuiState.latest());
        assertFalse(IslandGuiState.consumeOpenRequest());
    }
}
