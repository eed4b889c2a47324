/*
 * Checks the cards the mod draws from island notifications: toasts, the restart countdown, and
 * invite and visit requests answered with Y or N. Every test starts from HostTest's clean login,
 * pushes notifications through the server with notify, advances time with host.tick and inspects
 * the texts of the frame from render. Time is counted in ticks, twenty to a second as the
 * countdown test shows, and answers are read from the last action the server got.
 */
package pl.bririra.tbcore.dimensions.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.sounds.SoundEvents;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import pl.bririra.tbcore.dimensions.neoforge.client.TechClientConfig;
import pl.bririra.tbcore.dimensions.neoforge.network.ActionType;
import pl.bririra.tbcore.dimensions.neoforge.network.IslandActionPayload;

/** Jobs 13 to 15: toasts, the restart countdown, invite and visit requests. */
class CardsTest extends HostTest {

    /**
     * Counts exact matches in the last rendered frame, so a card drawn twice would give 2.
     */
    private long count(String text) {
        return frame.texts().stream().filter(t -> t.text().equals(text)).count();
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) host.tick();
    }

    /**
     * Unlike HostTest.pressKey, the tick here runs while the key is still held down.
     */
    private void answer(int key) {
        host.press(key);
        host.tick();
        host.release(key);
    }

    @Test
    void aToastShowsOnTheHudAndOverAScreenTranslatedAndANewOneReplacesIt() {
        // Placeholders between percent signs are replaced by translations in title and body alike;
        // the title is the part before the '|'.
        notify("TOAST_SUCCESS", "%tbcore.notify.visit.title%|Done: %tbcore.notify.hint%", 100, 0);
        render();
        assertEquals(1, count("VISIT REQUEST"));
        assertTrue(shows("Done: [Y] Accept   [N] Decline"));
        // Opening the panel keeps the toast: it is still drawn exactly once, over the screen.
        open(new Island());
        assertEquals(1, count("VISIT REQUEST"));
        // A second toast replaces the first instead of stacking under it.
        notify("TOAST_INFO", "Second", 100, 0);
        render();
        assertFalse(shows("VISIT REQUEST"));
        assertTrue(shows("Information") && shows("Second"));
    }

    @ParameterizedTest
    @CsvSource({"TOAST_SUCCESS, Success, 55FF55", "TOAST_ERROR, Error, FF5555", "TOAST_WARNING, Warning, FF9F1C",
            "TOAST_WARN, Warning, 00B4D8", "TOAST_INFO, Information, 00B4D8", "TOAST_#FF8800, Information, FF8800",
            "TOAST_#GG8800, Information, 00B4D8"})
    void theTypeGivesTheDefaultTitleAndTheColour(String type, String title, String rgb) {
        notify(type, "Body", 100, 0);
        render();
        // The mask drops the alpha byte, which changes as the toast fades. TOAST_WARN takes the
        // Warning title but the info colour, and a malformed hex such as #GG8800 also falls back
        // to the info colour, while #FF8800 is used as given.
        assertEquals(Integer.parseInt(rgb, 16), text(title).color() & 0xFFFFFF);
    }

    @Test
    void aToastFadesInWrapsAndLastsItsTimeoutOr100Ticks() {
        // Timeout 0 falls back to 100 ticks; the twelve-word body wraps into a line of eight words
        // and one of four.
        notify("TOAST_INFO", "T|" + "word ".repeat(12).trim(), 0, 0);
        ticks(5);
        render();
        // After 5 ticks of fade-in the alpha byte reads 127.
        assertEquals(127, text("T").color() >>> 24);
        assertTrue(shows("word word word word word word word word") && shows("word word word word"));
        // 5 + 94 = 99 ticks still shows the toast; the 100th tick removes it.
        ticks(94);
        render();
        assertTrue(shows("T"));
        ticks(1);
        render();
        assertFalse(shows("T"));
    }

    @Test
    void aCountdownFillsTheTimeLive() {
        // %time% is filled from the 90-second countdown as minutes and seconds, 1:30, and after 20
        // ticks it reads 1:29.
        notify("TOAST_INFO", "Event|Starts in %time%", 100, 90);
        render();
        assertTrue(shows("Starts in 1:30"));
        ticks(20);
        render();
        assertTrue(shows("Starts in 1:29"));
        // Without %time% in the body, a non-zero countdown is appended in seconds.
        notify("TOAST_INFO", "Event|Soon", 100, 5);
        render();
        assertTrue(shows("Soon (5s)"));
    }

    @ParameterizedTest
    @CsvSource({"TOP_LEFT, 18, 16", "TOP_CENTER, 198, 16", "TOP_RIGHT, 378, 16", "CENTER, 198, 138",
            "BOTTOM_LEFT, 18, 320", "BOTTOM_RIGHT, 378, 320", "ELSEWHERE, 198, 16"})
    void toastsGoWhereTheConfigSays(String position, int x, int y) {
        // The config is changed at run time and takes effect on the next toast; an unknown name
        // gives the same spot as TOP_CENTER.
        TechClientConfig.getData().toastPosition = position;
        notify("TOAST_INFO", "Here|There", 100, 0);
        render();
        assertEquals(List.of(x, y), List.of(text("Here").x(), text("Here").y()));
    }

    @Test
    void theRestartCardCountsDownInColourAndGoesAtZero() {
        // The second field is the seconds shown; with the third at 60, the title is green at 45,
        // orange at 30 and red at 10.
        notify("RESTART_COUNTDOWN", "islands-1|45|60", 0, 0);
        render();
        assertTrue(shows("In: 45s"));
        assertEquals(0xFF55FF55, text("RESTART: islands-1").color());
        notify("RESTART_COUNTDOWN", "islands-1|30|60", 0, 0);
        render();
        assertEquals(0xFFFF9F1C, text("RESTART: islands-1").color());
        notify("RESTART_COUNTDOWN", "islands-1|10|60", 0, 0);
        render();
        assertTrue(shows("In: 10s"));
        assertEquals(0xFFFF5555, text("RESTART: islands-1").color());
        // ALL_SERVERS, here with only two fields, swaps the card for the network-wide one and
        // hides the single-server title.
        notify("RESTART_COUNTDOWN", "ALL_SERVERS|20", 0, 0);
        render();
        assertTrue(shows("NETWORK RESTART") && shows("In: 20s"));
        assertFalse(shows("RESTART: islands-1"));
        // A count of zero removes the card, which HostTest uses to clear it before each test.
        notify("RESTART_COUNTDOWN", "ALL_SERVERS|0|60", 0, 0);
        render();
        assertFalse(shows("NETWORK RESTART"));
    }

    @Test
    void anInviteRingsShowsItsCardAndYJoins() {
        notify("INVITE", "Alex", 200, 0);
        // The bell plays on receipt, before any tick.
        assertEquals(SoundEvents.NOTE_BLOCK_BELL.value(), host.mc.getSoundManager().played.get(host.mc.getSoundManager().played.size() - 1).sound());
        host.tick();
        render();
        assertTrue(shows("ISLAND INVITATION") && shows("Alex invites you to their island") && shows("[Y] Accept   [N] Decline"));
        answer(InputConstants.KEY_Y);
        // Y on an invite sends JOIN with the inviter's name; the card is gone one tick later.
        assertEquals(new IslandActionPayload(ActionType.JOIN, "Alex"), lastAction());
        host.tick();
        render();
        assertFalse(shows("ISLAND INVITATION"));
    }

    @Test
    void aVisitIsAcceptedWithYAndRejectedWithN() {
        notify("VISIT", "Kai", 200, 0);
        host.tick();
        render();
        assertTrue(shows("VISIT REQUEST") && shows("Kai wants to visit your island"));
        answer(InputConstants.KEY_Y);
        assertEquals(new IslandActionPayload(ActionType.ACCEPT, "Kai"), lastAction());
        // No tick between notify and answer here: the tick inside answer is enough for the card to
        // take N.
        notify("VISIT", "Noor", 200, 0);
        answer(InputConstants.KEY_N);
        assertEquals(new IslandActionPayload(ActionType.REJECT, "Noor"), lastAction());
    }

    @Test
    void aRequestIgnoresKeysUnderAScreenAndGoesWithTheLevelOrItsTimeout() {
        notify("INVITE", "Alex", 200, 0);
        open(new Island());
        // With the panel open, Y sends nothing.
        answer(InputConstants.KEY_Y);
        // Clearing the level for one tick drops the pending invite, so the Y that follows sends
        // nothing either.
        host.mc.setScreen(null);
        host.mc.level = null;
        host.tick();
        host.mc.level = new ClientLevel();
        answer(InputConstants.KEY_Y);
        // A 3-tick timeout ends the invite before answer's tick, so the last action stays a
        // REFRESH.
        notify("INVITE", "Bo", 3, 0);
        ticks(3);
        answer(InputConstants.KEY_Y);
        assertEquals(ActionType.REFRESH, lastAction().action());
    }
}
