/*
 * Drives the island panel through the test host with key presses, server replies and clicks on
 * drawn text, then checks the payloads sent to the server and what the screen shows. Each case
 * starts from a new Island and changes only the fields it needs, then either sends it from the
 * server or opens the panel on it. The cases cover opening and closing the panel, the loading
 * state, the creator for a player without an island, and the dashboard with its lock and home
 * buttons.
 */
package pl.bririra.tbcore.dimensions.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import pl.bririra.tbcore.dimensions.neoforge.client.gui.IslandScreen;
import pl.bririra.tbcore.dimensions.neoforge.network.ActionType;
import pl.bririra.tbcore.dimensions.neoforge.network.IslandActionPayload;
import pl.bririra.tbcore.dimensions.neoforge.network.ServerEntry;
import pl.bririra.tbcore.dimensions.neoforge.network.TemplateDisplay;

/** Jobs 5 to 7: opening and closing the panel, creating an island, the dashboard. */
class PanelTest extends HostTest {

    @Test
    void iOpensTheLoadingPanelAndTheReplyUpdatesItKeepingTheTypedText() {
        pressKey(GLFW.GLFW_KEY_I);
        assertEquals(1, host.server.received.size());
        host.tick();
        assertEquals(2, host.server.received.size());
        assertEquals(ActionType.REFRESH, lastAction().action());
        Screen screen = assertInstanceOf(IslandScreen.class, host.mc.screen);
        render();
        // No reply has arrived yet, so the panel can only show its loading text.
        assertTrue(shows("Ładowanie danych wyspy..."));

        host.server.send(new Island().build());
        render();
        // Opening the players tab and clicking the field's hint focuses the name box before
        // typing.
        click("Gracze");
        click("Gracz...");
        host.type("Ka");
        Island update = new Island();
        update.locked = true;
        // A reply arrives while the player is typing: the same screen object must stay open, so
        // the reply updates the panel instead of replacing it.
        host.server.send(update.build());
        assertSame(screen, host.mc.screen);
        host.type("i");
        render();
        click("Zaproś");
        // "Ka" typed before the update and "i" typed after it give "Kai", which proves the name
        // box kept its text through the update.
        assertEquals(new IslandActionPayload(ActionType.INVITE, "Kai"), lastAction());
    }

    @Test
    void aCachedIslandOpensAtOnceAndIOrTheCloseMarkShutsThePanel() {
        host.server.send(new Island().build());
        // Island data that arrives while no panel is open opens nothing, but it is kept for the
        // next opening.
        assertNull(host.mc.screen);
        pressKey(GLFW.GLFW_KEY_I);
        host.tick();
        render();
        // The kept data is shown as soon as the panel opens, with no loading step.
        assertTrue(shows("Sunny Atoll"));
        pressKey(GLFW.GLFW_KEY_I);
        assertNull(host.mc.screen);

        open(new Island());
        click("Gracze");
        click("Gracz...");
        pressKey(GLFW.GLFW_KEY_I);
        assertInstanceOf(IslandScreen.class, host.mc.screen);
        click("✖");
        assertNull(host.mc.screen);
    }

    @Test
    void authRequiredShutsOnlyTheIslandPanel() {
        open(new Island());
        // The arguments after the kind are empty and zero because AUTH_REQUIRED needs none.
        notify("AUTH_REQUIRED", "", 0, 0);
        assertNull(host.mc.screen);
        Screen other = new Screen(Component.literal("Other")) {
        };
        host.mc.setScreen(other);
        notify("AUTH_REQUIRED", "", 0, 0);
        // A screen that is not the island panel survives the same notification.
        assertSame(other, host.mc.screen);
    }

    @Test
    void creatorChoosesATemplateJoinsAnInvitationAndCreates() throws Exception {
        Island island = new Island();
        island.hasIsland = false;
        island.templates = List.of(new TemplateDisplay("classic", "Classic", "A small island|with a tree"),
                new TemplateDisplay("vip", "VIP", "A big island|with gold"));
        island.invitations = List.of("Alex", "Noor", "Kai", "Zuri", "Efe");
        open(island);
        // The '|' in a template description splits it into separate lines, and the first template
        // starts out selected.
        assertTrue(shows("-> Classic <-") && shows("A small island") && shows("with a tree"));
        assertTrue(shows("Zuri"));
        // With five invitations the fifth, Efe, is not drawn.
        assertFalse(shows("Efe"));

        click("VIP");
        assertTrue(shows("-> VIP <-") && shows("Classic"));
        assertEquals(0xFFFFD700, text("with gold").color());
        click("Noor");
        // Clicking an invitation sends JOIN with the inviter's name as its argument.
        assertEquals(new IslandActionPayload(ActionType.JOIN, "Noor"), lastAction());
        // Without this wait, the next action would fall within the cooldown and be dropped.
        waitCooldown();
        click("URUCHOM PROCES TWORZENIA");
        // CREATE carries the id of the selected template, not its display name, and sending it
        // closes the panel.
        assertEquals(new IslandActionPayload(ActionType.CREATE, "vip"), lastAction());
        assertNull(host.mc.screen);
    }

    @Test
    void creatorWithoutTemplatesWaits() {
        Island island = new Island();
        island.hasIsland = false;
        open(island);
        assertTrue(shows("Waiting for data...") && shows("Fetching data from the server..."));
    }

    @Test
    void dashboardShowsTheIslandAndLocks() throws Exception {
        open(new Island());
        assertTrue(shows("Sunny Atoll") && shows("Steve") && shows("64 x 64") && shows("2 / 8") && shows("islands-1"));
        assertEquals(0xFF55FF55, text("OTWARTA (Publiczna)").color());
        assertEquals(0xFF55FF55, text("19.6").color());
        // The server list is left out while the island is loaded.
        assertFalse(shows("Serwery"));

        click("Zablokuj Wyspę");
        assertEquals(new IslandActionPayload(ActionType.LOCK, ""), lastAction());
        // The status line changes as soon as the button is clicked, before any reply from the
        // server.
        assertEquals(0xFFFF5555, text("ZABLOKOWANA (Brak wstępu)").color());
        waitCooldown();
        click("Odblokuj Wyspę");
        assertEquals(new IslandActionPayload(ActionType.UNLOCK, ""), lastAction());
        waitCooldown();
        click("Teleport do Domu");
        assertEquals(new IslandActionPayload(ActionType.HOME, ""), lastAction());
        // The home teleport closes the panel after sending HOME with an empty argument.
        assertNull(host.mc.screen);
    }

    @Test
    void anIslandNotLoadedOffersToLoadIt() {
        Island island = new Island();
        island.loaded = false;
        island.servers = List.of(new ServerEntry("ONLINE", "islands-1", 19.6, 12, 50));
        open(island);
        assertTrue(shows("not loaded") && shows("Serwery"));
        // An island that is not loaded shows the server list, and the value 19.6 from it is not
        // drawn.
        assertFalse(shows("19.6"));
        click("Załaduj Wyspę");
        // Loading the island uses the same HOME action as the dashboard's teleport.
        assertEquals(new IslandActionPayload(ActionType.HOME, ""), lastAction());
        assertNull(host.mc.screen);
    }
}
