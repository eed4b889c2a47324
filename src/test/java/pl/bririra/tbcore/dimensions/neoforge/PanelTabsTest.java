/*
 * Walks the island panel's tabs: members, bank, settings, warps and servers. Each test opens the
 * panel with an Island from HostTest, switches tab by clicking its label, then clicks buttons,
 * types into boxes and scrolls, checking both the drawn texts and the action the server got.
 * Labels are the default config's texts, looked up by exact string. After every checked action the
 * test waits out the same 260 ms as setup, and a test that checks only the message count relies on
 * that count having been 2 right after opening.
 */
package pl.bririra.tbcore.dimensions.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import pl.bririra.tbcore.dimensions.neoforge.network.ActionType;
import pl.bririra.tbcore.dimensions.neoforge.network.IslandActionPayload;
import pl.bririra.tbcore.dimensions.neoforge.network.OpenIslandGuiPayload.BankTransactionEntry;
import pl.bririra.tbcore.dimensions.neoforge.network.ServerEntry;

/** Jobs 8 to 12: the members, bank, settings, warps and servers tabs. */
class PanelTabsTest extends HostTest {

    /**
     * Waits after each checked action, so the next click keeps the same gap as in setup.
     */
    private void assertAction(ActionType action, String parameter) throws InterruptedException {
        assertEquals(new IslandActionPayload(action, parameter), lastAction());
        waitCooldown();
    }

    /**
     * Keeps the frame's draw order, so the result shows which of the given names are visible and
     * in what order.
     */
    private List<String> shownOf(List<String> names) {
        return shown().stream().filter(names::contains).toList();
    }

    /**
     * Six members with six different roles, one more than the tab shows at once.
     */
    private Island members() {
        Island island = new Island();
        island.members = List.of(member("Steve", "Owner"), member("Alex", "Admin"), member("Kai", "Player"),
                member("Noor", "Trusted"), member("Zuri", "Banned"), member("Efe", "Moderator"));
        return island;
    }

    @Test
    void membersListsFiveRowsAndScrolls() {
        open(members());
        click("Gracze");
        // Only five rows fit: Efe, the sixth, is below the fold.
        assertEquals(List.of("Steve", "Alex", "Kai", "Noor", "Zuri"), shownOf(List.of("Steve", "Alex", "Kai", "Noor", "Zuri", "Efe")));
        // Role labels are drawn upper-case, each in its role's colour.
        assertEquals(0xFFFF5555, text("OWNER").color());
        assertEquals(0xFF55FFFF, text("TRUSTED").color());
        scrollDown();
        // One scroll step moves the list down by one row.
        assertEquals(List.of("Alex", "Kai", "Noor", "Zuri", "Efe"), shownOf(List.of("Steve", "Alex", "Kai", "Noor", "Zuri", "Efe")));
    }

    @Test
    void membersAreInvitedTrustedBannedRemovedAndPromoted() throws Exception {
        open(members());
        click("Gracze");
        click("Zaproś");
        assertEquals(2, host.server.received.size());
        click("Gracz...");
        host.type("Kai");
        click("Zaufaj");
        assertAction(ActionType.TRUST, "Kai");
        click("Zaproś");
        // Still 3: the box was emptied after the trust, so this invite sends nothing.
        assertEquals(3, host.server.received.size());
        click("Gracz...");
        host.type("Ari");
        click("Zbanuj");
        assertAction(ActionType.BAN, "Ari");
        click("Gracz...");
        host.type("Bo");
        click("Zaproś");
        assertAction(ActionType.INVITE, "Bo");

        // The ✖ on a row sends the inverse of that row's standing: KICK for a member, UNTRUST for
        // trusted, UNBAN for banned.
        clickOnRow("Alex", "✖");
        assertAction(ActionType.KICK, "Alex");
        clickOnRow("Noor", "✖");
        assertAction(ActionType.UNTRUST, "Noor");
        clickOnRow("Zuri", "✖");
        assertAction(ActionType.UNBAN, "Zuri");

        // The role dropdown on Alex's row; picking a role sends name:Role.
        click("ADMIN ▾");
        click("MODERATOR");
        assertAction(ActionType.SETROLE, "Alex:Moderator");

        clickOnRow("Kai", "👑");
        // Nie sends nothing; 9 counts the two messages from login and opening plus the seven
        // actions so far.
        click("Nie");
        assertEquals(9, host.server.received.size());
        clickOnRow("Kai", "👑");
        // Confirming the transfer sends it and closes the panel.
        click("Tak");
        assertAction(ActionType.TRANSFER, "Kai");
        assertNull(host.mc.screen);
    }

    /** The popup's rows, drawn 2 px right of the member box's frame. */
    private List<String> suggested() {
        return frame.texts().stream().filter(t -> t.x() == 242).map(GuiGraphics.Text::text).toList();
    }

    @Test
    void knownPlayersAreSuggestedWhileTheBoxHasFocus() {
        Island island = new Island();
        island.members = List.of(member("Steve", "Owner"));
        island.knownPlayers = List.of("Alex", "Alexis", "Kai", "Noor", "Zuri", "Efe", "Salex");
        open(island);
        click("Gracze");
        assertEquals(List.of(), suggested());
        click("Gracz...");
        // Focus alone lists the first five known players; typing 'ale' keeps names that start with
        // it regardless of case, so Salex is left out.
        assertEquals(List.of("Alex", "Alexis", "Kai", "Noor", "Zuri"), suggested());
        host.type("ale");
        render();
        assertEquals(List.of("Alex", "Alexis"), suggested());
        // Clicking a suggestion fills the box, and the list then drops Alex itself, leaving
        // Alexis.
        click("Alex");
        assertEquals(List.of("Alexis"), suggested());
        // Tab takes the remaining suggestion into the box and closes the list, so the invite goes
        // to Alexis.
        host.press(GLFW.GLFW_KEY_TAB);
        render();
        assertEquals(List.of(), suggested());
        click("Zaproś");
        assertEquals(new IslandActionPayload(ActionType.INVITE, "Alexis"), lastAction());
    }

    @Test
    void bankShowsBalancesAndHistoryAndMovesMoney() throws Exception {
        Island island = new Island();
        // Five entries, one more than the history shows: Efe's, the last, is not drawn.
        island.transactions = List.of(new BankTransactionEntry("Alex", "DEPOSIT", 500, 1L), new BankTransactionEntry("Kai", "WITHDRAW", 20, 2L),
                new BankTransactionEntry("Noor", "DEPOSIT", 1, 3L), new BankTransactionEntry("Zuri", "PAYMENT", 2, 4L),
                new BankTransactionEntry("Efe", "DEPOSIT", 3, 5L));
        open(island);
        click("Bank");
        Locale locale = Locale.getDefault();
        // Even under a Polish default locale the amounts keep a dot as decimal separator.
        Locale.setDefault(Locale.forLanguageTag("pl-PL"));
        try {
            render();
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals(2, frame.texts().stream().filter(t -> t.text().equals("$0.00")).count());
        // Deposits get a plus sign; withdrawals and payments a minus.
        assertTrue(shows("+$500.00") && shows("-$20.00") && shows("+$1.00") && shows("-$2.00"));
        assertFalse(shows("Efe"));

        click("Kwota...");
        host.type("25");
        click("Wpłać");
        assertAction(ActionType.DEPOSIT, "25");
        click("Kwota...");
        host.type("7");
        click("Wypłać");
        assertAction(ActionType.WITHDRAW, "7");

        // A fresh payload while the panel is open redraws the tab without reopening it.
        host.server.send(new Island().build());
        render();
        assertTrue(shows("No transaction history."));
    }

    @Test
    void settingsToggleDamageAndRulesAndSetSpawnAndWarp() throws Exception {
        Island island = new Island();
        // Names from ruleNames win, known keys get built-in names and an unknown key such as alpha
        // is shown raw; the first view ends at the pvp row.
        island.rules = Map.of("alpha", "true", "doMobLoot", "false", "keepInventory", "true", "mobSpawning", "true",
                "pvp", "false", "zeta", "true", "visit", "true");
        island.ruleNames = Map.of("pvp", "PvP combat");
        open(island);
        click("Ustawienia");
        assertEquals(List.of("alpha", "Lupy ze stworzeń", "Zachowanie ekwip.", "Spawning potworów", "PvP combat"),
                shownOf(List.of("alpha", "Lupy ze stworzeń", "Zachowanie ekwip.", "Spawning potworów", "PvP combat", "zeta", "visit", "Teleportacja (/is visit)")));

        // Clicking the state shown on the damage row sends its opposite as DAMAGE.
        clickOnRow("Obrażenia od bytów (Ty)", "WYŁĄCZONE");
        assertAction(ActionType.DAMAGE, "true");
        clickOnRow("Obrażenia od bytów (Ty)", "WŁĄCZONE");
        assertAction(ActionType.DAMAGE, "false");

        scrollDown();
        assertFalse(shows("alpha"));
        // After the scroll, a rule row toggles the same way and sends key:newValue.
        clickOnRow("zeta", "WŁĄCZONE");
        assertAction(ActionType.GAMERULE, "zeta:false");
        clickOnRow("zeta", "WYŁĄCZONE");
        assertAction(ActionType.GAMERULE, "zeta:true");

        // Spawn and warp buttons send their action with an empty parameter.
        click("Ustaw Spawn");
        assertAction(ActionType.SETHOME, "");
        click("Ustaw Teleport");
        assertAction(ActionType.SETWARP, "");
    }

    @Test
    void theOwnerDeletesAndOthersLeaveAfterConfirming() throws Exception {
        open(new Island());
        click("Ustawienia");
        click("Usuń Wyspę");
        // The owner's delete asks first; Tak sends DELETE and closes the panel.
        assertTrue(shows("Confirm Deletion"));
        click("Tak");
        assertAction(ActionType.DELETE, "");
        assertNull(host.mc.screen);

        Island alexs = new Island();
        alexs.owner = "Alex";
        alexs.members = List.of(member("Alex", "Owner"), member("Steve", "Player"));
        open(alexs);
        click("Ustawienia");
        // A non-owner sees Leave Island instead; Nie sends nothing, so the last action is still
        // the REFRESH from opening.
        click("Leave Island");
        click("Nie");
        assertEquals(ActionType.REFRESH, lastAction().action());
        click("Leave Island");
        click("Tak");
        assertAction(ActionType.LEAVE, "");
        assertNull(host.mc.screen);
    }

    @Test
    void warpsListLoadedIslandsTrustedFirstAndVisitThem() {
        Island island = new Island();
        // Eight islands: Noor's is not loaded and is left out, Kai's is trusted and comes first
        // with a ★, and the rest sort by owner name ignoring case, so alex precedes Bo. Six rows
        // fit.
        island.islands = List.of(islandOf("Zuri", false, true), islandOf("Kai", true, true), islandOf("alex", false, true),
                islandOf("Noor", false, false), islandOf("Bo", false, true), islandOf("Cy", false, true),
                islandOf("Di", false, true), islandOf("Ed", false, true));
        List<String> owners = List.of("Zuri", "Kai", "alex", "Noor", "Bo", "Cy", "Di", "Ed");
        open(island);
        click("Idź");
        assertEquals(List.of("Kai", "alex", "Bo", "Cy", "Di", "Ed"), shownOf(owners));
        assertTrue(shows("★"));
        // One scroll step brings Zuri in as the last row.
        scrollDown();
        assertEquals(List.of("alex", "Bo", "Cy", "Di", "Ed", "Zuri"), shownOf(owners));

        click("Szukaj wyspy...");
        // The search matches ZU against Zuri regardless of case.
        host.type("ZU");
        render();
        assertEquals(List.of("Zuri"), shownOf(owners));
        // The → on a row sends VISIT with the owner's name and closes the panel.
        clickOnRow("Zuri", "→");
        assertEquals(new IslandActionPayload(ActionType.VISIT, "Zuri"), lastAction());
        assertNull(host.mc.screen);
    }

    @Test
    void warpsGoHomeOrToTheLobbyAndSayWhenThereAreNoIslands() throws Exception {
        open(new Island());
        click("Idź");
        // With no islands the tab shows this note; Lobby and Home still work, and each closes the
        // panel.
        assertTrue(shows("Nie znaleziono żadnych wysp."));
        click("Lobby");
        assertAction(ActionType.LOBBY, "");
        assertNull(host.mc.screen);
        open(new Island());
        click("Idź");
        click("Dom Wyspy (Home)");
        assertAction(ActionType.HOME, "");
        assertNull(host.mc.screen);
    }

    @Test
    void serversShowStatusIslandsAndTpsAndScroll() {
        Island island = new Island();
        // Eight servers, one more than fit: s8 appears only after scrolling.
        island.servers = List.of(new ServerEntry("ONLINE", "islands-1", 19.6, 12, 50), new ServerEntry("SUSPICIOUS", "islands-2", 15.0, 3, 50),
                new ServerEntry("OFFLINE", "islands-3", 0, 0, 50), new ServerEntry("LOBBY", "lobby-with-a-name-much-too-long-to-fit", 20, 0, 0),
                new ServerEntry("OFFLINE_LOBBY", "lobby-2", 13.9, 0, 0), new ServerEntry("STARTING", "s6", 20, 0, 9),
                new ServerEntry("ONLINE", "s7", 20, 0, 9), new ServerEntry("ONLINE", "s8", 20, 0, 9));
        open(island);
        click("Serwery");
        assertEquals(0xFF55FF55, text("✔").color());
        assertEquals(0xFFFF9F1C, text("⏼").color());
        assertEquals(0xFFFF5555, text("❌").color());
        // Both lobby entries use ❖, in different colours for LOBBY and OFFLINE_LOBBY, listed in
        // draw order.
        assertEquals(List.of(0xFF55FFFF, 0xFFFF5555), frame.texts().stream().filter(t -> t.text().equals("❖")).map(GuiGraphics.Text::color).toList());
        assertEquals(0xFFAAAAAA, text("•").color());
        assertTrue(shows("Islands: 12/50"));
        // TPS text turns orange at 15.0 and red at 13.9.
        assertEquals(0xFFFF9F1C, text("15.0").color());
        assertEquals(0xFFFF5555, text("13.9").color());
        // The long name is drawn cut short, not in full.
        assertTrue(shown().stream().anyMatch(t -> t.startsWith("lobby-with") && !t.equals("lobby-with-a-name-much-too-long-to-fit")));
        assertTrue(shows("s7"));
        assertFalse(shows("s8"));
        scrollDown();
        assertTrue(shows("s8"));
    }
}
