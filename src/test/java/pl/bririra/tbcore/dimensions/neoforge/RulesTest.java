/*
 * Checks three rules the panel rests on. A second action within the cooldown is dropped, but the
 * REFRESH sent on opening still goes out. The role from each row decides whether a lock or a rule
 * change shows before the server replies. resolveTranslation replaces %key% tokens from the
 * language, then from a fallback, then with the bare key.
 */
package pl.bririra.tbcore.dimensions.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static pl.bririra.tbcore.dimensions.neoforge.client.gui.IslandScreen.resolveTranslation;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.lwjgl.glfw.GLFW;

import pl.bririra.tbcore.dimensions.neoforge.network.ActionType;
import pl.bririra.tbcore.dimensions.neoforge.network.IslandActionPayload;

/** The rules that the panel's jobs rest on: the action cooldown, roles, and translations. */
class RulesTest extends HostTest {

    @Test
    void actionsWithin250msAreDroppedButRefreshIsNot() throws Exception {
        open(new Island());
        click("Zablokuj Wyspę");
        int sent = host.server.received.size();
        click("Odblokuj Wyspę");
        // Unlock clicked right after lock sends nothing, because it falls within the 250 ms
        // cooldown.
        assertEquals(sent, host.server.received.size());
        pressKey(GLFW.GLFW_KEY_I);
        pressKey(GLFW.GLFW_KEY_I);
        host.tick();
        assertEquals(new IslandActionPayload(ActionType.REFRESH, ""), lastAction());
        waitCooldown();
        render();
        click("Zablokuj Wyspę");
        assertEquals(new IslandActionPayload(ActionType.LOCK, ""), lastAction());
    }

    @ParameterizedTest
    @CsvSource({"Owner, true, true", "Admin, true, true", "Moderator, false, true", "Player, false, false"})
    void theRoleDecidesWhetherAChangeShowsAtOnce(String role, boolean lockShows, boolean ruleShows) throws Exception {
        Island island = new Island();
        island.owner = "Alex";
        // Alex owns the island and Steve holds the role from the CSV row, so only that role varies
        // between runs.
        island.members = List.of(member("Alex", "Owner"), member("Steve", role));
        island.rules = Map.of("fly", "false");
        open(island);
        click("Zablokuj Wyspę");
        // LOCK is sent for every role; only the immediate change on screen depends on the role.
        assertEquals(ActionType.LOCK, lastAction().action());
        assertEquals(lockShows, shows("Odblokuj Wyspę"));
        waitCooldown();
        click("Ustawienia");
        clickOnRow("fly", "WYŁĄCZONE");
        // A rule change sends the rule name and its new value joined by a colon.
        assertEquals(new IslandActionPayload(ActionType.GAMERULE, "fly:true"), lastAction());
        // Owner, Admin and Moderator see the rule flip at once, while Player waits for the server.
        assertEquals(ruleShows, shows("WŁĄCZONE"));
    }

    @Test
    void translationsComeFromTheLanguageThenTheFallbackThenTheKey() {
        assertEquals("VISIT REQUEST", resolveTranslation("%tbcore.notify.visit.title%", "Visit"));
        assertEquals("Bank", resolveTranslation("%tbcore.gui.tab.bank%", "Bank"));
        // A whole-string key with no translation and no fallback returns the key without its
        // percent signs.
        assertEquals("tbcore.gui.tab.bank", resolveTranslation("%tbcore.gui.tab.bank%"));
        // Inside a longer text, a token with no translation is left as it stands.
        assertEquals("Press [Y] Accept   [N] Decline, %no.such.key%", resolveTranslation("Press %tbcore.notify.hint%, %no.such.key%"));
        assertEquals("%no.key% or VISIT REQUEST", resolveTranslation("%no.key% or %tbcore.notify.visit.title%"));
        // A lone percent sign and %s are not treated as keys.
        assertEquals("100% sure, %s", resolveTranslation("100% sure, %s"));
        assertEquals("%%", resolveTranslation("%%", "fallback"));
        // A null text gives the fallback.
        assertEquals("fallback", resolveTranslation(null, "fallback"));
    }
}
