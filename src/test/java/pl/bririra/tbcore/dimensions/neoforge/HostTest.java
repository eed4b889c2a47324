/*
 * Shared base for the mod's client tests: it builds a GameHost, logs in, clears whatever cards an
 * earlier test left, and gives helpers that drive input and read the drawn frame. Tests push
 * server messages with notify or open, advance time with host.tick, then call render and query its
 * texts by exact string. Some client state outlives a GameHost, so startGame logs out first and
 * wipes the cards before each test. The Island builder yields the open-panel payload with defaults
 * each test can change before build.
 */
package pl.bririra.tbcore.dimensions.neoforge;

import static org.junit.jupiter.api.Assertions.assertTrue;

import host.GameHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;

import org.junit.jupiter.api.BeforeEach;
import org.lwjgl.glfw.GLFW;

import pl.bririra.tbcore.dimensions.neoforge.network.IslandActionPayload;
import pl.bririra.tbcore.dimensions.neoforge.network.IslandEntry;
import pl.bririra.tbcore.dimensions.neoforge.network.IslandNotificationPayload;
import pl.bririra.tbcore.dimensions.neoforge.network.MemberInfo;
import pl.bririra.tbcore.dimensions.neoforge.network.OpenIslandGuiPayload;
import pl.bririra.tbcore.dimensions.neoforge.network.ServerEntry;
import pl.bririra.tbcore.dimensions.neoforge.network.TemplateDisplay;

/** Loads the mod in the game's stand-in before each test and joins a server as Steve, with no cards left showing. */
abstract class HostTest {
    /**
     * Created once and shared by every test in the run, so the config files written on the first
     * start are read again by later hosts.
     */
    private static Path gameDirectory;
    GameHost host;
    /**
     * The frame from the last render; text, shows and the click helpers all read it, so call
     * render after anything that changes what is drawn.
     */
    GuiGraphics frame;

    @BeforeEach
    void startGame() throws Exception {
        if (gameDirectory == null) gameDirectory = Files.createTempDirectory("tbcore");
        host = new GameHost(gameDirectory.toFile());
        // Posting LoggingOut clears state kept across hosts, such as the cached island and a
        // pending open request, before this test logs in.
        host.leave();
        host.join("Steve");
        // A zero count removes any restart card, and a one-tick empty toast replaces any older
        // toast.
        notify("RESTART_COUNTDOWN", "|0", 0, 0);
        notify("TOAST_INFO", "", 1, 0);
        // A tick with no level drops any pending invite or visit request.
        host.mc.level = null;
        host.tick();
        host.mc.level = new ClientLevel();
        // Sleeps 260 ms; PanelTabsTest also calls this after each action it checks, keeping a gap
        // between consecutive actions.
        waitCooldown();
    }

    static void waitCooldown() throws InterruptedException {
        Thread.sleep(260);
    }

    void notify(String type, String parameter, int timeout, int countdown) {
        host.server.send(new IslandNotificationPayload(type, parameter, timeout, countdown));
    }

    void pressKey(int key) {
        host.press(key);
        host.release(key);
    }

    /** Presses I, ticks, and lets the server answer with this island. */
    void open(Island island) {
        // pressKey releases before the tick; the tick lets the mod act on the press before the
        // island payload arrives.
        pressKey(GLFW.GLFW_KEY_I);
        host.tick();
        host.server.send(island.build());
        render();
    }

    GuiGraphics render() {
        frame = host.frame();
        return frame;
    }

    /** The last text in the frame that reads so; the popups draw last. */
    GuiGraphics.Text text(String text) {
        List<GuiGraphics.Text> found = frame.texts().stream().filter(t -> t.text().equals(text)).toList();
        // Fails with the whole list of shown texts, which makes a missing or misspelt label easy
        // to spot.
        assertTrue(!found.isEmpty(), "no \"" + text + "\" in " + shown());
        return found.get(found.size() - 1);
    }

    boolean shows(String text) {
        return frame.texts().stream().anyMatch(t -> t.text().equals(text));
    }

    List<String> shown() {
        return frame.texts().stream().map(GuiGraphics.Text::text).toList();
    }

    void click(String text) {
        GuiGraphics.Text t = text(text);
        // Aims one pixel inside the text's top-left corner.
        host.click(t.x() + 1, t.y() + 1);
        render();
    }

    /** Clicks the mark drawn on the same line as the row's label. */
    void clickOnRow(String label, String mark) {
        int y = text(label).y();
        // Matches the mark by exact text and by the label's y, so it is found only when both sit
        // on one line; orElseThrow fails the test otherwise.
        GuiGraphics.Text t = frame.texts().stream().filter(m -> m.text().equals(mark) && m.y() == y).findFirst().orElseThrow();
        host.click(t.x() + 1, t.y() + 1);
        render();
    }

    void scrollDown() {
        // A negative amount scrolls down; in the tab tests each call moves a list by one row.
        host.scroll(300, 150, -1);
        render();
    }

    IslandActionPayload lastAction() {
        // Casts the newest message the server got, so it fails if that message is not an action.
        return (IslandActionPayload) host.server.received.get(host.server.received.size() - 1);
    }

    static MemberInfo member(String name, String role) {
        // Name-based ids keep a member's uuid the same from test to test.
        UUID id = UUID.nameUUIDFromBytes(name.getBytes());
        return new MemberInfo(id, name, role, true, id.toString());
    }

    static IslandEntry islandOf(String owner, boolean trusted, boolean loaded) {
        UUID id = UUID.nameUUIDFromBytes(owner.getBytes());
        // The island id is random each call while the owner id follows the name.
        return new IslandEntry(UUID.randomUUID(), id, owner, trusted, loaded, id.toString());
    }

    /** An island owned by Steve; tests change what they need before build(). */
    static class Island {
        String owner = "Steve";
        boolean locked;
        List<MemberInfo> members = List.of(member("Steve", "Owner"), member("Alex", "Admin"));
        Map<String, String> rules = Map.of();
        Map<String, String> ruleNames = Map.of();
        List<TemplateDisplay> templates = List.of();
        boolean damage;
        List<String> knownPlayers = List.of();
        boolean hasIsland = true;
        boolean loaded = true;
        List<IslandEntry> islands = List.of();
        List<ServerEntry> servers = List.of();
        List<String> invitations = List.of();
        List<OpenIslandGuiPayload.BankTransactionEntry> transactions = List.of();

        OpenIslandGuiPayload build() {
            // Arguments follow the payload constructor's order; only the fields above vary, and
            // the two zeros appear as the two $0.00 amounts on the bank tab.
            return new OpenIslandGuiPayload("Sunny Atoll", owner, 0, 8, locked, 64, members, rules, ruleNames, templates,
                    damage, 0, knownPlayers, hasIsland, loaded, "islands-1", 19.6, islands, servers, invitations, transactions);
        }
    }
}
