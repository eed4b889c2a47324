/*
 * Draws a client-side island management panel from one OpenIslandGuiPayload and sends user actions
 * as IslandActionPayload packets. With an island, init() builds the widgets of every tab at once
 * and updateWidgetVisibility hides all but the active tab's; without one it builds a template
 * picker, and the draw path adds pending invitations. A BackgroundRenderer added first paints the
 * panel under the widgets, and render() then layers frames, nick suggestions, the role dropdown
 * and the confirm modal on top. mouseClicked hit-tests lists and icons against the same
 * coordinates the draw methods use, so layout numbers must change in both. New server data arrives
 * through updatePayload, which reruns init() but keeps typed text and focus.
 */
package pl.bririra.tbcore.dimensions.neoforge.client.gui;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import org.lwjgl.glfw.GLFW;

import pl.bririra.tbcore.dimensions.neoforge.client.ClientKeybindHandler;
import pl.bririra.tbcore.dimensions.neoforge.client.TechClientConfig;
import pl.bririra.tbcore.dimensions.neoforge.network.ActionType;
import pl.bririra.tbcore.dimensions.neoforge.network.IslandActionPayload;
import pl.bririra.tbcore.dimensions.neoforge.network.IslandEntry;
import pl.bririra.tbcore.dimensions.neoforge.network.MemberInfo;
import pl.bririra.tbcore.dimensions.neoforge.network.OpenIslandGuiPayload;
import pl.bririra.tbcore.dimensions.neoforge.network.ServerEntry;
import pl.bririra.tbcore.dimensions.neoforge.network.TemplateDisplay;

/**
 * Main Island Management screen.
 */
public class IslandScreen extends Screen {

    /**
     * Latest island data from the server. It stays null until the first payload arrives; while
     * null, init() adds only the background and the background shows the waiting text. Optimistic
     * toggles replace it with a locally edited copy.
     */
    private OpenIslandGuiPayload payload;
    /**
     * Selected sidebar tab. It survives init() rebuilds, so a new payload keeps the user on the
     * same tab.
     */
    private Tab activeTab = Tab.DASHBOARD;

    /**
     * Fixed panel size in GUI pixels. Every layout offset below is measured from left/top inside
     * this box.
     */
    private int guiWidth = 350;
    private int guiHeight = 260;
    /**
     * Top-left corner of the panel, recomputed in init() to centre it. Each hit test in
     * mouseClicked and mouseScrolled reads these.
     */
    private int left;
    private int top;

    /**
     * Width of the tab column on the left. The content area starts after it plus PAD.
     */
    private final int sidebarWidth = 80;
    private static final int PAD = 15;
    private static final int GAP = 10;
    /**
     * Content-column helpers for the fixed 350 px panel. contentX is left + 95; contentW is 350 -
     * 80 - 30 = 240; halfW is (240 - 10) / 2 = 115; rightX is contentX + 125. Two half-width
     * buttons therefore cover contentX..+115 and +125..+240, with a 10 px gap between them.
     */
    private int contentX() { return left + sidebarWidth + PAD; }
    private int contentW() { return guiWidth - sidebarWidth - PAD * 2; }
    private int halfW()   { return (contentW() - GAP) / 2; }
    private int rightX()  { return contentX() + contentW() - halfW(); }

    /**
     * Declaration order is the order of the sidebar rows. The draw loop and the click loop both
     * walk values() and skip SERVERS the same way, which keeps row index and tab matched.
     */
    private enum Tab {
        DASHBOARD,
        MEMBERS, BANK, SETTINGS,
        WARPS, SERVERS;

        /**
         * Resolves the translation key and falls back to the text from the client config when the
         * key is missing from the language files.
         */
        public String getLabel() {
            TechClientConfig.ConfigData c = TechClientConfig.getData();
            return switch(this) {
                case DASHBOARD -> resolveTranslation("%tbcore.gui.tab.dashboard%", c.tabDashboard);
                case MEMBERS -> resolveTranslation("%tbcore.gui.tab.members%", c.tabMembers);
                case BANK -> resolveTranslation("%tbcore.gui.tab.bank%", c.tabBank);
                case SETTINGS -> resolveTranslation("%tbcore.gui.tab.settings%", c.tabSettings);
                case WARPS -> resolveTranslation("%tbcore.gui.tab.warps%", c.tabWarps);
                case SERVERS -> resolveTranslation("%tbcore.gui.tab.servers%", c.tabServers);
                default -> name();
            };
        }
    }

    // ── Tło panelu, sidebar z zakładkami i treść aktywnej zakładki ──────────
    private class BackgroundRenderer implements Renderable {
        /**
         * Added in init() before any widget, so super.render draws it first and buttons appear
         * over it. It has no input handling: tab and close clicks are handled in mouseClicked.
         */
        @Override
        public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            // Translucent panel background, then four 1 px strips just outside the box make the
            // frame.
            guiGraphics.fill(left, top, left + guiWidth, top + guiHeight, 0xEE1E1E26);
            // Ramka panelu
            guiGraphics.fill(left - 1, top - 1, left + guiWidth + 1, top, 0xFF00B4D8);
            guiGraphics.fill(left - 1, top + guiHeight, left + guiWidth + 1, top + guiHeight + 1, 0xFF00B4D8);
            guiGraphics.fill(left - 1, top, left, top + guiHeight, 0xFF00B4D8);
            guiGraphics.fill(left + guiWidth, top, left + guiWidth + 1, top + guiHeight, 0xFF00B4D8);

            // No data yet: only the waiting line is drawn, and init() has created no widgets to
            // hide.
            if (payload == null) {
                guiGraphics.drawCenteredString(font,
                        resolveTranslation("%tbcore.gui.waiting_for_data%", TechClientConfig.getData().labelLoading),
                        left + guiWidth / 2, top + guiHeight / 2 - 4, 0xFF00B4D8);
            } else if (hasIsland()) {
                // Sidebar background plus a 1 px divider on its right edge.
                guiGraphics.fill(left, top, left + sidebarWidth, top + guiHeight, 0xEE14141A);
                guiGraphics.fill(left + sidebarWidth - 1, top, left + sidebarWidth, top + guiHeight, 0x40FFFFFF);

                // Counts only the tabs actually drawn, so a skipped SERVERS tab leaves no gap. The
                // same counting is repeated in mouseClicked to map a click back to a tab.
                int tabIndex = 0;
                for (Tab t : Tab.values()) {
                    // Zakładka serwerów tylko gdy lista serwerów nie jest pusta
                    if (t == Tab.SERVERS && (payload.servers() == null || payload.servers().isEmpty())) continue;
                    // Rows start 10 px below the top and are 38 px apart, each 34 px tall. For
                    // example, the fifth drawn tab (index 4) spans top+162 to top+196.
                    int tabY = top + 10 + tabIndex * 38;
                    boolean isHovered = mouseX >= left && mouseX < left + sidebarWidth && mouseY >= tabY && mouseY < tabY + 34;
                    boolean isActive = activeTab == t;
                    if (isActive) {
                        guiGraphics.fill(left, tabY, left + sidebarWidth - 1, tabY + 34, 0x30FFFFFF);
                        guiGraphics.fill(left, tabY, left + 3, tabY + 34, 0xFF00B4D8);
                    } else if (isHovered) {
                        guiGraphics.fill(left, tabY, left + sidebarWidth - 1, tabY + 34, 0x15FFFFFF);
                    }
                    guiGraphics.drawString(font, t.getLabel(), left + 10, tabY + 13, isActive ? 0xFF00B4D8 : 0xFFAAAAAA, false);
                    tabIndex++;
                }

                // Only the active tab's text and lists are drawn here; its widgets are already
                // limited by updateWidgetVisibility.
                if (activeTab == Tab.DASHBOARD) {
                    renderDashboardContent(guiGraphics);
                } else if (activeTab == Tab.MEMBERS) {
                    renderMembersContent(guiGraphics, mouseX, mouseY);
                } else if (activeTab == Tab.BANK) {
                    renderBankContent(guiGraphics);
                } else if (activeTab == Tab.SETTINGS) {
                    renderSettingsContent(guiGraphics);
                } else if (activeTab == Tab.WARPS) {
                    renderWarpsContent(guiGraphics, mouseX, mouseY);
                } else if (activeTab == Tab.SERVERS) {
                    renderServersContent(guiGraphics, mouseX, mouseY);
                }
            } else {
                // Create mode has no sidebar. The invitation list is drawn below the create
                // button, and clickInvitation uses the same INVITE_START_Y.
                renderCreateContent(guiGraphics);
                renderInvitations(guiGraphics, mouseX, mouseY, top + INVITE_START_Y);
            }

            // Przycisk zamknięcia (X)
            int closeX = left + guiWidth - 15;
            // 10 px hit box at the top-right corner. mouseClicked tests the same rectangle with
            // the same inclusive bounds.
            int closeY = top + 6;
            boolean isCloseHovered = mouseX >= closeX && mouseX <= closeX + 10 && mouseY >= closeY && mouseY <= closeY + 10;
            guiGraphics.drawString(font, "\u2716", closeX, closeY, isCloseHovered ? 0xFFFF5555 : 0x80FFAAAA, false);
        }
    }

    // ── Dashboard widgets ───────────────────────────────────────────────────
    private TechButton toggleLockBtn;
    /**
     * Both dashboard buttons are placed at the bottom of the content column, at top+210 and
     * top+235.
     */
    private TechButton tpHomeBtn;

    // ── Member tab widgets ───────────────────────────────────────────────────
    private EditBox memberBox;
    /**
     * The three member buttons read the name from memberBox when pressed.
     */
    private TechButton memberInviteBtn;
    private TechButton memberTrustBtn;
    private TechButton memberBanBtn;
    /**
     * Index of the first member row shown. The list shows 5 rows, and mouseScrolled clamps this to
     * 0..size-5.
     */
    private int memberScrollOffset = 0;

    // ── Bank widgets ────────────────────────────────────────────────────────
    private EditBox bankInputBox;
    /**
     * Both read bankInputBox when pressed and then clear it.
     */
    private TechButton depositBtn, withdrawBtn;

    // ── Settings widgets ────────────────────────────────────────────────────
    private final List<TechButton> settingsButtons = new ArrayList<>();
    /**
     * First visible gamerule row in the sorted list. Changing it needs a widget rebuild, because
     * the toggle buttons are created per row in init().
     */
    private int settingsScrollOffset = 0;
    private TechButton setSpawnBtn;
    private TechButton setWarpBtn;
    private TechButton damageBtn;
    private TechButton deleteBtn;

    // ── Dropdown roli ───────────────────────────────────────────────────────
    private String activeRoleDropdownMemberName = null;
    private int activeRoleDropdownX = 0;
    private int activeRoleDropdownY = 0;

    // ── Warp widgets ────────────────────────────────────────────────────────
    private TechButton warpHomeBtn, warpLobbyBtn;

    // ── Wyszukiwarka w liście wysp ───────────────────────────────────────────
    private EditBox warpSearchBox;
    /**
     * First visible row of filteredIslands. It resets to 0 on every search edit.
     */
    private int warpScrollOffset = 0;
    private static final int WARP_ROW_HEIGHT = 22;
    private static final int WARP_VISIBLE_ROWS = 6;
    /**
     * Loaded islands matching the search, in display order. Rendering and the visit click both
     * index this list, not the payload.
     */
    private List<IslandEntry> filteredIslands = new ArrayList<>();

    // ── Servers widgets ─────────────────────────────────────────────────────
    private int serversScrollOffset = 0;
    /**
     * Row pitch and page size of the server list. The drawn row is 2 px shorter than the pitch.
     */
    private static final int SERVER_ROW_HEIGHT = 22; // ujednolicone z WARP_ROW_HEIGHT
    private static final int SERVER_VISIBLE_ROWS = 7;

    // ── Create templates widgets ────────────────────────────────────────────
    private final List<TechButton> templateButtons = new ArrayList<>();
    private TechButton createIslandBtn;
    /**
     * Id of the chosen template. Empty until init() picks the first one, and kept across rebuilds
     * so a new payload does not reset the choice.
     */
    private String selectedTemplate = "";

    // ── Global action cooldown ──────────────────────────────────────────────
    /** 250ms — blokuje spam akcji. REFRESH jest wyłączony z limitu. */
    private static final long ACTION_COOLDOWN_MS = 250L;

    /**
     * The payload may be null; the screen then shows the waiting text until updatePayload supplies
     * data.
     */
    public IslandScreen(OpenIslandGuiPayload payload) {
        super(Component.literal(resolveTranslation("%tbcore.gui.screen_title%", "Island Management Panel")));
        this.payload = payload;
    }

    /**
     * False both when there is no data and when the player has no island, so create mode covers
     * the first case only once a payload exists.
     */
    private boolean hasIsland() {
        return payload != null && payload.hasIsland();
    }

    /** Podmienia payload i przebudowuje widgety. */
    public void updatePayload(OpenIslandGuiPayload newPayload) {
        // Stored before the minecraft check so that a screen not yet opened still has the data
        // when its init() runs later.
        this.payload = newPayload;
        if (minecraft == null) return;

        // Zachowaj stan pol edycyjnych przed init(), ktory tworzy je od nowa.
        String memberText = memberBox != null ? memberBox.getValue() : null;
        String bankText   = bankInputBox != null ? bankInputBox.getValue() : null;
        String warpText   = warpSearchBox != null ? warpSearchBox.getValue() : null;
        int memberCursor  = memberBox != null ? memberBox.getCursorPosition() : 0;
        int bankCursor    = bankInputBox != null ? bankInputBox.getCursorPosition() : 0;
        int warpCursor    = warpSearchBox != null ? warpSearchBox.getCursorPosition() : 0;
        // Encodes which of the three boxes had focus (1 member, 2 bank, 3 warp search, 0 none),
        // because the box objects themselves are replaced by init().
        int focused       = 0;
        if (memberBox != null && memberBox.isFocused())        focused = 1;
        else if (bankInputBox != null && bankInputBox.isFocused()) focused = 2;
        else if (warpSearchBox != null && warpSearchBox.isFocused()) focused = 3;

        // The three-argument init clears the old widgets and calls init(), which creates new box
        // instances; the values saved above are put back into those new boxes.
        this.init(minecraft, this.width, this.height);

        // Each call is a no-op when the box was not created, for example in create mode.
        restoreBox(memberBox, memberText, memberCursor);
        restoreBox(bankInputBox, bankText, bankCursor);
        restoreBox(warpSearchBox, warpText, warpCursor);

        // Focus has to be set both on the screen and on the box itself for key input to reach the
        // box.
        EditBox refocus = focused == 1 ? memberBox : focused == 2 ? bankInputBox
                : focused == 3 ? warpSearchBox : null;
        if (refocus != null) {
            this.setFocused(refocus);
            refocus.setFocused(true);
        }
    }

    /**
     * Empty or missing text leaves the new box blank. The cursor is clamped to the text length: a
     * saved cursor of 9 with text "abc" becomes 3. Setting the highlight to the cursor leaves no
     * selection.
     */
    private static void restoreBox(EditBox box, String text, int cursor) {
        if (box == null || text == null || text.isEmpty()) return;
        box.setValue(text);
        box.setCursorPosition(Math.min(cursor, text.length()));
        box.setHighlightPos(box.getCursorPosition());
    }

    /**
     * Rebuilds every widget from the current payload. It runs on open, on window resize and on
     * each updatePayload call.
     */
    @Override
    protected void init() {
        // Centres the panel. On a 854 x 480 GUI, left is (854 - 350) / 2 = 252 and top is (480 -
        // 260) / 2 = 110.
        this.left = (this.width - guiWidth) / 2;
        this.top = (this.height - guiHeight) / 2;

        TechClientConfig.ConfigData c = TechClientConfig.getData();
        // Config text used as fallbacks for every label below.
        addRenderableOnly(new BackgroundRenderer());

        // Nothing else is built without data, so later code that reads widget fields runs only
        // after a payload exists.
        if (payload == null) return;

        boolean hasIsland = hasIsland();

        // Nawigacja w sidebarze jest renderowana ręcznie w BackgroundRenderer (bez widgetów).

        if (hasIsland) {
            // DASHBOARD
            String tpHomeLabel = (payload != null && payload.islandLoaded())
                    ? resolveTranslation("%tbcore.gui.btn.tp_home%", c.btnTpHome)
                    : resolveTranslation("%tbcore.gui.btn.load_island%", c.btnLoadIsland);
            // The label depends on whether the island is loaded, but both labels send HOME; the
            // screen closes right after sending.
            tpHomeBtn = new TechButton(contentX(), top + 210, contentW(), 20, Component.literal(tpHomeLabel), b -> {
                // Closes the screen immediately
                sendAction(ActionType.HOME, "");
                this.onClose();
            });
            String lockText = payload.isLocked() ? resolveTranslation("%tbcore.gui.btn.unlock%", c.btnUnlock) : resolveTranslation("%tbcore.gui.btn.lock%", c.btnLock);
            // Label shows the action the click will take, chosen from the current lock flag.
            toggleLockBtn = new TechButton(contentX(), top + 235, contentW(), 20, Component.literal(lockText), b -> {
                boolean nextState = !payload.isLocked();
                // Optimistic UI update
                if (sendAction(nextState ? ActionType.LOCK : ActionType.UNLOCK, "") && hasPermissionFor("LOCK")) {
                    // Copies every record component in constructor order and changes only the lock
                    // flag. The same full copy appears in the damage toggle and in sendGamerule,
                    // so a new component in OpenIslandGuiPayload must be added to all three at the
                    // same position. The local flip happens only when the action was sent and
                    // hasPermissionFor("LOCK") passes, and the server's next payload replaces this
                    // guess.
                    this.payload = new OpenIslandGuiPayload(this.payload.islandName(), this.payload.ownerName(), this.payload.bankBalance(),
                            this.payload.maxMembers(), nextState, this.payload.islandSize(), this.payload.members(),
                            this.payload.gameRules(), this.payload.gameRuleNames(), this.payload.templates(), this.payload.entityDamage(), this.payload.walletBalance(),
                            this.payload.knownPlayers(), this.payload.hasIsland(), this.payload.islandLoaded(), this.payload.islandServer(),
                            this.payload.islandServerTps(), this.payload.visitableIslands(), this.payload.servers(), this.payload.invitations(),
                            this.payload.bankTransactions());
                    // Rebuilds every widget from the new payload, which is what relabels this
                    // button, and keeps the text typed in the boxes.
                    updatePayload(this.payload); // Rebuild widgets with the new state
                }
            });

            // Dashboard buttons are added here; visibility is set for all tabs at the end of the
            // island branch.
            addRenderableWidget(tpHomeBtn);
            addRenderableWidget(toggleLockBtn);
            // MEMBERS
            memberBox = new TechEditBox(font, contentX(), top + 205, contentW(), 20,
                    Component.literal(resolveTranslation("%tbcore.gui.hint.player%", c.hintPlayer)));
            // The same text is passed as the widget message and as the grey hint shown while the
            // box is empty.
            memberBox.setHint(Component.literal(resolveTranslation("%tbcore.gui.hint.player%", c.hintPlayer)));
            addRenderableWidget(memberBox);

            // Three buttons share the width with two 6 px gaps. With contentW 240, btnW is (240 -
            // 12) / 3 = 76.
            int btnGap = 6;
            int btnW = (contentW() - btnGap * 2) / 3;

            // An empty box sends nothing. Otherwise the box is cleared even when sendAction
            // dropped the call inside the cooldown.
            memberInviteBtn = new TechButton(contentX(), top + 230, btnW, 20, Component.literal(resolveTranslation("%tbcore.gui.btn.invite%", c.btnInvite)), b -> {
                String name = memberBox.getValue();
                if(!name.isEmpty()) { sendAction(ActionType.INVITE, name); memberBox.setValue(""); }
            });
            addRenderableWidget(memberInviteBtn);

            memberTrustBtn = new TechButton(contentX() + btnW + btnGap, top + 230, btnW, 20, Component.literal(resolveTranslation("%tbcore.gui.btn.trust%", c.btnTrust)), b -> {
                String name = memberBox.getValue();
                if(!name.isEmpty()) { sendAction(ActionType.TRUST, name); memberBox.setValue(""); }
            });
            addRenderableWidget(memberTrustBtn);

            // The ban button takes whatever width remains, so rounding in btnW never leaves a gap
            // at the right edge: 240 - (76 + 6) * 2 = 76.
            int banW = contentW() - (btnW + btnGap) * 2;
            memberBanBtn = new TechButton(contentX() + (btnW + btnGap) * 2, top + 230, banW, 20, Component.literal(resolveTranslation("%tbcore.gui.action.ban%", c.actionBan)), b -> {
                String name = memberBox.getValue();
                if(!name.isEmpty()) { sendAction(ActionType.BAN, name); memberBox.setValue(""); }
            });
            // Red styling in TechButton.renderWidget.
            memberBanBtn.setDanger(true);
            addRenderableWidget(memberBanBtn);

            // BANK
            bankInputBox = new TechEditBox(font, contentX(), top + 100, contentW(), 20,
                    Component.literal(resolveTranslation("%tbcore.gui.hint.amount%", c.hintAmount)));
            bankInputBox.setHint(Component.literal(resolveTranslation("%tbcore.gui.hint.amount%", c.hintAmount)));

            // Sends the box text exactly as typed, including an empty string; no number check
            // happens on the client.
            depositBtn = new TechButton(contentX(), top + 135, halfW(), 20, Component.literal(resolveTranslation("%tbcore.gui.btn.deposit%", c.btnDeposit)), b -> {
                String amount = bankInputBox.getValue();
                sendAction(ActionType.DEPOSIT, amount);
                bankInputBox.setValue("");
            });
            withdrawBtn = new TechButton(rightX(), top + 135, halfW(), 20, Component.literal(resolveTranslation("%tbcore.gui.btn.withdraw%", c.btnWithdraw)), b -> {
                String amount = bankInputBox.getValue();
                sendAction(ActionType.WITHDRAW, amount);
                bankInputBox.setValue("");
            });
            addRenderableWidget(bankInputBox);
            addRenderableWidget(depositBtn);
            addRenderableWidget(withdrawBtn);

            // SETTINGS

            // Przycisk Entity Damage obok etykiety
            damageBtn = new TechButton(left + sidebarWidth + 170, top + DAMAGE_ROW_Y_OFFSET, 65, 18, Component.literal(payload.entityDamage() ? resolveTranslation("%tbcore.gui.label.gamerule_enabled%", c.labelGameruleEnabled) : resolveTranslation("%tbcore.gui.label.gamerule_disabled%", c.labelGameruleDisabled)), b -> {
                // Flips the local value once the action is sent, with the same permission check as
                // lock and gamerules, then rebuilds so the label follows.
                boolean nextState = !payload.entityDamage();
                // Built with a numbered line inside the lambda: the toggle sends "true" or "false"
                // as the parameter.
                if (sendAction(ActionType.DAMAGE, nextState ? "true" : "false") && hasPermissionFor("DAMAGE")) {
                    payload = new OpenIslandGuiPayload(payload.islandName(), payload.ownerName(), payload.bankBalance(),
                            payload.maxMembers(), payload.isLocked(), payload.islandSize(), payload.members(),
                            payload.gameRules(), payload.gameRuleNames(), payload.templates(), nextState, payload.walletBalance(),
                            payload.knownPlayers(), payload.hasIsland(), payload.islandLoaded(), payload.islandServer(),
                            payload.islandServerTps(), payload.visitableIslands(), payload.servers(), payload.invitations(),
                            payload.bankTransactions());
                    updatePayload(payload);
                }
            });
            // Placed at left + sidebarWidth + 170, the same column as the gamerule toggles below.
            addRenderableWidget(damageBtn);

            // Without this clear, buttons from the previous init() would stay in the list and keep
            // being toggled by updateWidgetVisibility.
            settingsButtons.clear();
            // Same filtering and order as renderSettingsContent, so button i sits beside label i.
            List<Map.Entry<String, String>> rules = sortedGameRules();

            // Clamps the offset when the rule list shrank. With 8 rules and an old offset of 5, it
            // becomes min(5, 3) = 3.
            settingsScrollOffset = Math.min(settingsScrollOffset, Math.max(0, rules.size() - VISIBLE_SETTINGS));
            // Builds at most VISIBLE_SETTINGS buttons. With 8 rules and offset 3, that is min(5,
            // 5) = 5 rows, for rules 3 to 7.
            for (int i = 0; i < Math.min(VISIBLE_SETTINGS, rules.size() - settingsScrollOffset); i++) {
                Map.Entry<String, String> entry = rules.get(settingsScrollOffset + i);
                String key = entry.getKey();
                // The state is captured when the button is built, so a click sends the opposite of
                // the value the button shows.
                boolean isTrue = entry.getValue().equalsIgnoreCase("true");
                // The row Y matches the label row in renderSettingsContent: SETTINGS_LIST_Y_OFFSET
                // + i * SETTINGS_ROW_HEIGHT.
                TechButton btn = new TechButton(left + sidebarWidth + 170, top + SETTINGS_LIST_Y_OFFSET + i * SETTINGS_ROW_HEIGHT, 65, 16, Component.literal(isTrue ? resolveTranslation("%tbcore.gui.label.gamerule_enabled%", c.labelGameruleEnabled) : resolveTranslation("%tbcore.gui.label.gamerule_disabled%", c.labelGameruleDisabled)), b -> sendGamerule(key, isTrue ? "false" : "true"));
                settingsButtons.add(btn);
                addRenderableWidget(btn);
            }

            // Spawn and warp share one row, split into the left and right halves of the content
            // column.
            setSpawnBtn = new TechButton(contentX(), top + 205, halfW(), 20, Component.literal(resolveTranslation("%tbcore.gui.btn.set_spawn%", c.btnSetSpawn)), b -> sendAction(ActionType.SETHOME, ""));
            addRenderableWidget(setSpawnBtn);

            setWarpBtn = new TechButton(rightX(), top + 205, halfW(), 20, Component.literal(resolveTranslation("%tbcore.gui.btn.set_warp%", c.btnSetWarp)), b -> sendAction(ActionType.SETWARP, ""));
            addRenderableWidget(setWarpBtn);

            // Przycisk usuń/opuść na dole (Y=230)
            deleteBtn = new TechButton(contentX(), top + 230, contentW(), 20,
                    Component.literal(resolveTranslation("%tbcore.gui.btn.delete%", c.btnDelete)),
                    b -> onDeleteClicked());
            // Danger styling is set for owners too; refreshDeleteButton then only changes the
            // label.
            deleteBtn.setDanger(true);
            addRenderableWidget(deleteBtn);

            // Dostosowanie wyglądu i tekstu w zależności od roli
            refreshDeleteButton();

            // WARPS — przyciski nad listą wysp, z osobnym polem wyszukiwania
            warpHomeBtn = new TechButton(contentX(), top + 40, halfW(), 18, Component.literal(resolveTranslation("%tbcore.gui.btn.warp_home%", c.btnWarpHome)), b -> {
                // Sends HOME and closes the screen, like the dashboard teleport button.
                sendAction(ActionType.HOME, "");
                this.onClose();
            });
            addRenderableWidget(warpHomeBtn);

            // Sends LOBBY and closes the screen.
            warpLobbyBtn = new TechButton(rightX(), top + 40, halfW(), 18, Component.literal(resolveTranslation("%tbcore.gui.btn.warp_lobby%", c.btnWarpLobby)), b -> {
                sendAction(ActionType.LOBBY, "");
                this.onClose();
            });
            addRenderableWidget(warpLobbyBtn);

            // Pole wyszukiwania nad listą (Y = 66)
            warpSearchBox = new TechEditBox(font, contentX(), top + 66, contentW(), 16, Component.literal(resolveTranslation("%tbcore.gui.hint.search%", c.hintSearch)));
            // The hint shows while the box is empty.
            warpSearchBox.setHint(Component.literal(resolveTranslation("%tbcore.gui.hint.search%", c.hintSearch)));
            // Runs on each text change: it jumps back to the top and rebuilds filteredIslands, so
            // the offset never points past the shorter result.
            warpSearchBox.setResponder(text -> {
                warpScrollOffset = 0;
                updateFilteredIslands();
            });
            addRenderableWidget(warpSearchBox);

            // Fills the list for the current search text, which updatePayload restores after this
            // init() returns.
            updateFilteredIslands();
            // Po init() widocznosc kazdego widgetu musi odpowiadac aktywnej zakladce.
            updateWidgetVisibility();
        } else {
            // -- Create Mode --
            templateButtons.clear();
            // Create mode: one button per template, centred as a row.
            List<TemplateDisplay> templates = payload.templates();
            // Selects the first template when none was chosen yet, so the create button always has
            // an id once templates exist.
            if (!templates.isEmpty() && selectedTemplate.isEmpty()) {
                selectedTemplate = templates.get(0).id();
            }

            int btnWidth = 90;
            int gap = 10;
            // Row width for centring. With three templates it is 3 * 90 + 2 * 10 = 290, so startX
            // is left + (350 - 290) / 2 = left + 30.
            int totalWidth = templates.size() * btnWidth + (templates.size() - 1) * gap;
            int startX = left + (guiWidth - totalWidth) / 2;
            final int btnY = top + 90;

            if (templates.isEmpty()) {
                // Placeholder with no action, kept in templateButtons; updateCreateButtons leaves
                // its label alone because it loops over the empty template list.
                TechButton btn = new TechButton(left + (guiWidth - btnWidth) / 2, btnY, btnWidth, 20, Component.literal(resolveTranslation("%tbcore.gui.waiting_for_data%", "Waiting for data...")), b -> {});
                templateButtons.add(btn);
                addRenderableWidget(btn);
            } else {
                for (int i = 0; i < templates.size(); i++) {
                    TemplateDisplay t = templates.get(i);
                    int xPos = startX + (i * (btnWidth + gap));
                    // Choosing a template only relabels the buttons; nothing is sent until the
                    // create button is pressed.
                    TechButton btn = new TechButton(xPos, btnY, btnWidth, 20, Component.literal(t.displayName()), b -> {
                        selectedTemplate = t.id();
                        updateCreateButtons();
                    });
                    templateButtons.add(btn);
                    addRenderableWidget(btn);
                }
            }

            // Centred 270 px button: (350 - 270) / 2 puts it at left + 40. It sends the selected
            // id, which may be empty when no templates exist, and closes.
            createIslandBtn = new TechButton(left + (guiWidth - 270) / 2, top + 155, 270, 24, Component.literal(resolveTranslation("%tbcore.gui.btn.create%", c.btnCreate)), b -> {
                sendAction(ActionType.CREATE, selectedTemplate);
                this.onClose();
            });
            addRenderableWidget(createIslandBtn);
            // Marks the preselected template right after the buttons exist.
            updateCreateButtons();
        }
    }

    // ── Filtrowanie listy wysp na podstawie wyszukiwarki ────────────────────────
    private void updateFilteredIslands() {
        // Cleared first, so a missing payload or island list leaves an empty list rather than
        // stale rows.
        filteredIslands.clear();
        if (payload == null || payload.visitableIslands() == null) return;

        // Before warpSearchBox exists the query is empty, so every loaded island passes.
        String query = warpSearchBox != null ? warpSearchBox.getValue().toLowerCase().trim() : "";
        for (IslandEntry entry : payload.visitableIslands()) {
            // Ukryj wyspy, ktore nie sa zaladowane
            if (!entry.loaded()) continue;
            // Case-insensitive substring match on the owner name: "ell" matches both "Bella" and
            // "ELLIE".
            if (query.isEmpty() || entry.ownerName().toLowerCase().contains(query)) {
                filteredIslands.add(entry);
            }
        }

        // Sortuj: zaufani (trusted) zawsze na górze, reszta alfabetycznie
        filteredIslands.sort((a, b) -> {
            // Trusted entries sort first; within each group, owners are ordered by name ignoring
            // case.
            if (a.trusted() != b.trusted()) {
                return a.trusted() ? -1 : 1;
            }
            return a.ownerName().compareToIgnoreCase(b.ownerName());
        });
    }

    /**
     * Switching tab closes the role dropdown so it cannot be clicked on another tab, then shows
     * the new tab's widgets.
     */
    private void setTab(Tab tab) {
        this.activeTab = tab;
        this.activeRoleDropdownMemberName = null; // Zamknij dropdown roli
        updateWidgetVisibility();
    }

    /**
     * Steruje widocznoscia widgetow zaleznie od aktywnej zakladki.
     * init() tworzy wszystkie widgety zawartosci naraz, wiec ukrywamy te z innych zakladek.
     */
    private void updateWidgetVisibility() {
        // Reads every island-mode widget field, so it is called only after the island branch of
        // init() has created them: from init() itself and from setTab, which mouseClicked reaches
        // only with an island.
        tpHomeBtn.visible = (activeTab == Tab.DASHBOARD);
        toggleLockBtn.visible = (activeTab == Tab.DASHBOARD);

        memberBox.visible = (activeTab == Tab.MEMBERS);
        memberInviteBtn.visible = (activeTab == Tab.MEMBERS);
        memberTrustBtn.visible = (activeTab == Tab.MEMBERS);
        memberBanBtn.visible = (activeTab == Tab.MEMBERS);

        bankInputBox.visible = (activeTab == Tab.BANK);
        depositBtn.visible = (activeTab == Tab.BANK);
        withdrawBtn.visible = (activeTab == Tab.BANK);

        for (TechButton btn : settingsButtons) {
            btn.visible = (activeTab == Tab.SETTINGS);
        }
        setSpawnBtn.visible = (activeTab == Tab.SETTINGS);
        setWarpBtn.visible = (activeTab == Tab.SETTINGS);
        damageBtn.visible = (activeTab == Tab.SETTINGS);
        deleteBtn.visible = (activeTab == Tab.SETTINGS);

        warpHomeBtn.visible = (activeTab == Tab.WARPS);
        warpLobbyBtn.visible = (activeTab == Tab.WARPS);
        warpSearchBox.visible = (activeTab == Tab.WARPS);
    }

    /**
     * Pairs template i with button i. Arrows mark the one whose id equals selectedTemplate,
     * ignoring case; all others get their plain name back.
     */
    private void updateCreateButtons() {
        List<TemplateDisplay> templates = payload != null ? payload.templates() : List.of();
        for (int i = 0; i < templates.size(); i++) {
            TemplateDisplay t = templates.get(i);
            if (i < templateButtons.size()) {
                TechButton btn = templateButtons.get(i);
                if (t.id().equalsIgnoreCase(selectedTemplate)) {
                    btn.setMessage(Component.literal("-> " + t.displayName() + " <-"));
                } else {
                    btn.setMessage(Component.literal(t.displayName()));
                }
            }
        }
    }

    /**
     * Client-side copy of the role rules, used only to decide whether to show an optimistic change
     * before the server answers. Owners and Admins pass every action; Moderators pass GAMERULE,
     * DAMAGE, INVITE, DEPOSIT and WITHDRAW; any other role, or a player not in the member list,
     * fails. For example, a Moderator pressing lock gets false, so the label waits for the server.
     */
    private boolean hasPermissionFor(String action) {
        if (isOwner()) return true;
        if (payload == null || Minecraft.getInstance().player == null) return false;
        // The player is matched against member names by scoreboard name, ignoring case.
        String myName = Minecraft.getInstance().player.getScoreboardName();
        String myRole = null;
        if (payload.members() != null) {
            for (MemberInfo m : payload.members()) {
                if (m.name().equalsIgnoreCase(myName)) { myRole = m.role(); break; }
            }
        }
        if (myRole == null) return false;
        if ("Owner".equalsIgnoreCase(myRole) || "Admin".equalsIgnoreCase(myRole)) return true;
        if ("Moderator".equalsIgnoreCase(myRole)) {
            return "GAMERULE".equalsIgnoreCase(action) || "DAMAGE".equalsIgnoreCase(action) || 
                   "INVITE".equalsIgnoreCase(action) || "DEPOSIT".equalsIgnoreCase(action) || 
                   "WITHDRAW".equalsIgnoreCase(action);
        }
        return false;
    }

    /**
     * True when the player matches ownerName, or is listed as a member with the Owner role; both
     * comparisons ignore case.
     */
    private boolean isOwner() {
        if (payload == null || Minecraft.getInstance().player == null) return false;
        String name = Minecraft.getInstance().player.getScoreboardName();
        if (payload.ownerName() != null && payload.ownerName().equalsIgnoreCase(name)) {
            return true;
        }
        if (payload.members() != null) {
            for (MemberInfo m : payload.members()) {
                if (m.name().equalsIgnoreCase(name) && "Owner".equalsIgnoreCase(m.role())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Owners are asked to delete the island, everyone else to leave it. Nothing is sent until the
     * modal's yes button runs the callback.
     */
    private void onDeleteClicked() {
        boolean owner = isOwner();
        final String title = owner
                ? resolveTranslation("%tbcore.gui.title.delete_confirm%", "Confirm Deletion")
                : resolveTranslation("%tbcore.gui.title.leave_confirm%", "Confirm Leave");
        final String message = owner
                ? resolveTranslation("%tbcore.gui.msg.delete_confirm%", "Are you sure you want to delete this island? This operation cannot be undone!")
                : resolveTranslation("%tbcore.gui.msg.leave_confirm%", "Are you sure you want to leave this island?");
        final ActionType action = owner ? ActionType.DELETE : ActionType.LEAVE;

        openConfirmModal(title, message, () -> {
            sendAction(action, "");
            onClose();
        });
    }

    /**
     * Called after deleteBtn is built. Non-owners see the leave label; owners keep the delete
     * label.
     */
    private void refreshDeleteButton() {
        if (deleteBtn == null) return;
        TechClientConfig.ConfigData c = TechClientConfig.getData();
        if (!isOwner()) {
            deleteBtn.setMessage(Component.literal(resolveTranslation("%tbcore.gui.leave_island%", "Leave Island")));
            deleteBtn.setDanger(true);
        } else {
            deleteBtn.setMessage(Component.literal(resolveTranslation("%tbcore.gui.btn.delete%", c.btnDelete)));
        }
    }

    private void toggleGamerule(String ruleName) {
            // A rule missing from the map counts as "false", so toggling it sends "true".
            String currentVal = payload.gameRules().getOrDefault(ruleName, "false");
            String newVal = currentVal.equalsIgnoreCase("true") ? "false" : "true";
            sendGamerule(ruleName, newVal);
        }

    /**
     * Sends "rule:value" as one parameter, for example "pvp:false". On success and with permission
     * it stores the new value locally and rebuilds, so the toggle label flips at once.
     */
    private void sendGamerule(String ruleName, String newVal) {
            // --- Optimistic UI Update ---
            if (sendAction(ActionType.GAMERULE, ruleName + ":" + newVal) && hasPermissionFor("GAMERULE")) {
                // Works on a HashMap copy, so the old payload's map is left as it was.
                Map<String, String> newRules = new HashMap<>(payload.gameRules());
                newRules.put(ruleName, newVal);
                this.payload = new OpenIslandGuiPayload(this.payload.islandName(), this.payload.ownerName(), this.payload.bankBalance(),
                        this.payload.maxMembers(), this.payload.isLocked(), this.payload.islandSize(), this.payload.members(),
                        newRules, this.payload.gameRuleNames(), this.payload.templates(), this.payload.entityDamage(), this.payload.walletBalance(),
                        this.payload.knownPlayers(), this.payload.hasIsland(), this.payload.islandLoaded(), this.payload.islandServer(),
                        this.payload.islandServerTps(), this.payload.visitableIslands(), this.payload.servers(), this.payload.invitations(),
                        this.payload.bankTransactions());
                updatePayload(this.payload);
            }
        }

    /**
     * Static, so the cooldown is shared by all instances and is not reset when the screen is
     * closed and reopened.
     */
    private static long lastActionAt = 0L;

    // ── Autocomplete: podpowiedzi nicków na podstawie listy znanych graczy ──────
    // Popup rysowany ręcznie po wszystkich widgetach, nad resztą ekranu.
    private static final int SUGGESTION_ROW_HEIGHT = 12;
    /**
     * Suggestion rows are 12 px tall, and at most five names are listed.
     */
    private static final int MAX_VISIBLE_SUGGESTIONS = 5;

    // ── Zaproszenia dla gracza bez wyspy ───────────────────────────────────────
    private static final int INVITE_ROW_HEIGHT = 18;
    /**
     * Invitation rows are 18 px apart with 16 px drawn; four fit. INVITE_START_Y is the title's
     * offset from top, used by both the draw and the click code.
     */
    private static final int INVITE_VISIBLE_ROWS = 4;
    private static final int INVITE_START_Y = 182;

    /**
     * Every outgoing action passes through here. Within ACTION_COOLDOWN_MS of the last non-REFRESH
     * action the call is dropped silently, not queued, and false is returned. Callers still clear
     * their boxes or close the screen afterwards. Without a connection nothing is sent.
     */
    private boolean sendAction(ActionType action, String param) {
        // REFRESH nie podlega cooldownowi.
        if (action != ActionType.REFRESH) {
            // Example: an action at 1000 ms sets lastActionAt; another at 1200 ms is 200 ms later,
            // so it is dropped; one at 1250 ms passes. A dropped call does not move lastActionAt.
            long now = System.currentTimeMillis();
            if (now - lastActionAt < ACTION_COOLDOWN_MS) return false;
            lastActionAt = now;
        }
        // With no server connection the packet is skipped, but the method still returns true
        // below.
        if (Minecraft.getInstance().getConnection() != null) {
            Minecraft.getInstance().getConnection().send(new IslandActionPayload(action, param));
        }
        return true;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Dims the world behind the panel before anything else is drawn.
        renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        // Gdy otwarty modal potwierdzenia, schowaj kursor przed widgetami pod spodem.
        int renderMouseX = confirmModalOpen ? -1 : mouseX;
        // An off-screen mouse position makes every widget under the modal draw as not hovered.
        int renderMouseY = confirmModalOpen ? -1 : mouseY;
        // Draws renderables in the order they were added: the BackgroundRenderer first, then the
        // widgets.
        super.render(guiGraphics, renderMouseX, renderMouseY, partialTick);

        boolean hasIsland = hasIsland();
        // Obwódka pola edycyjnego aktywnej zakładki
        if (hasIsland) {
            if (activeTab == Tab.MEMBERS) {
                // Edit-box frames are drawn after the widgets, since TechEditBox disables the
                // vanilla border.
                if (memberBox.visible) renderEditBoxBorder(guiGraphics, memberBox);
            } else if (activeTab == Tab.BANK) {
                if (bankInputBox.visible) renderEditBoxBorder(guiGraphics, bankInputBox);
            } else if (activeTab == Tab.WARPS) {
                if (warpSearchBox.visible) renderEditBoxBorder(guiGraphics, warpSearchBox);
            }

            // Pop-upy rysowane po wszystkich widgetach, żeby były na wierzchu.
            if (!confirmModalOpen) {
                // Suggestions and the dropdown are skipped while the modal is open, so they cannot
                // show through it.
                renderSuggestions(guiGraphics, mouseX, mouseY);
                if (activeTab == Tab.MEMBERS) {
                    renderRoleDropdown(guiGraphics, mouseX, mouseY);
                }
            }
        }

        // Drawn last and at a higher Z, so it covers every other layer.
        if (confirmModalOpen) {
            renderConfirmModal(guiGraphics, mouseX, mouseY);
        }
    }

    /**
     * The roles array and sizes must match the click handling in mouseClicked. The height is 16 *
     * 3 + 4 = 52 px: three 16 px rows plus 2 px padding above and below.
     */
    private void renderRoleDropdown(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (activeRoleDropdownMemberName == null) return;
        int x = activeRoleDropdownX;
        int y = activeRoleDropdownY;
        int w = 75;
        int itemH = 16;
        String[] roles = {"Admin", "Moderator", "Player"};
        int h = itemH * roles.length + 4;

        guiGraphics.fill(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF00B4D8); // Ramka teal
        guiGraphics.fill(x, y, x + w, y + h, 0xEE1A1A24); // Ciemna baza

        for (int i = 0; i < roles.length; i++) {
            String r = roles[i];
            // Rows start 2 px below the popup top: Admin at y+2, Moderator at y+18, Player at
            // y+34.
            int itemY = y + 2 + i * itemH;
            boolean hovered = mouseX >= x && mouseX <= x + w && mouseY >= itemY && mouseY < itemY + itemH;

            if (hovered) {
                guiGraphics.fill(x + 1, itemY, x + w - 1, itemY + itemH, 0x4000B4D8);
            }
            // Kolorowanie tekstowe ról dla czytelności
            int color = getRoleColor(r);
            guiGraphics.drawString(font, r.toUpperCase(), x + 6, itemY + 4, hovered ? 0xFF00B4D8 : color, false);
        }
    }

    /** Pole, którego aktualnie dotyczą podpowiedzi nicków — tylko pole gracza w MEMBERS. */
    private EditBox activeSuggestionBox() {
        // Suggestions appear only for the focused member box on the MEMBERS tab; every other box
        // gets none.
        if (payload == null) return null;
        if (activeTab == Tab.MEMBERS && memberBox != null && memberBox.isFocused()) return memberBox;
        return null;
    }

    /**
     * Walks knownPlayers in order and stops after MAX_VISIBLE_SUGGESTIONS matches. A name is
     * listed when it starts with the typed text, ignoring case. An empty box lists the first five
     * names.
     */
    private List<String> suggestionsFor(EditBox box) {
        if (payload == null || box == null) return List.of();
        String typed = box.getValue().toLowerCase();
        List<String> matches = new ArrayList<>();
        for (String name : payload.knownPlayers()) {
            if (matches.size() >= MAX_VISIBLE_SUGGESTIONS) break;
            if (name.equalsIgnoreCase(typed)) continue; // Nick juz wpisany w pelni — nie podpowiadaj go
            if (typed.isEmpty() || name.toLowerCase().startsWith(typed)) {
                matches.add(name);
            }
        }
        return matches;
    }

    /**
     * Lifts the popup to Z 300 so it covers widgets drawn earlier; the modal uses 400 and stays
     * above it.
     */
    private void renderSuggestions(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        EditBox box = activeSuggestionBox();
        if (box == null) return;
        List<String> matches = suggestionsFor(box);
        if (matches.isEmpty()) return;
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(0, 0, 300);
        // The finally block pops the pose even if drawing throws, so later rendering is not left
        // translated.
        try {
            drawSuggestionPopup(guiGraphics, box, matches, mouseX, mouseY);
        } finally {
            guiGraphics.pose().popPose();
        }
    }

    /**
     * @return {x, y, width} popupu podpowiedzi dla danego pola tekstowego — kładziony domyślnie POD
     *         polem, a gdy nie zmieściłby się w panelu, przerzucany NAD pole.
     */
    private int[] suggestionBounds(EditBox box, int rowCount) {
        // Prefers the space under the box and flips above when it would pass 4 px above the panel
        // bottom. Example: the member box at top+205, 20 tall, with 3 rows (36 px): below is
        // top+228, and 228 + 36 = 264 exceeds 256, so y becomes top+205 - 3 - 36 = top+166.
        int x = box.getX() - 3;
        int width = box.getWidth() + 6;
        int height = rowCount * SUGGESTION_ROW_HEIGHT;
        int below = box.getY() + box.getHeight() + 3;
        boolean fitsBelow = below + height <= top + guiHeight - 4;
        int y = fitsBelow ? below : box.getY() - 3 - height;
        return new int[]{x, y, width};
    }

    /**
     * Draws rows at the same positions clickSuggestion computes, so a highlighted row is the one a
     * click picks.
     */
    private void drawSuggestionPopup(GuiGraphics guiGraphics, EditBox box, List<String> matches, int mouseX, int mouseY) {
        int[] bounds = suggestionBounds(box, matches.size());
        int x = bounds[0];
        int y = bounds[1];
        int width = bounds[2];

        // Ciemne tło
        guiGraphics.fill(x, y, x + width, y + matches.size() * SUGGESTION_ROW_HEIGHT, 0xF014141A);
        // Górna linia akcentu
        guiGraphics.fill(x, y, x + width, y + 1, 0x8000B4D8); 

        for (int i = 0; i < matches.size(); i++) {
            int rowTop = y + i * SUGGESTION_ROW_HEIGHT;
            boolean hovered = mouseX >= x && mouseX <= x + width
                    && mouseY >= rowTop && mouseY < rowTop + SUGGESTION_ROW_HEIGHT;
            if (hovered) {
                guiGraphics.fill(x, rowTop, x + width, rowTop + SUGGESTION_ROW_HEIGHT, 0x30FFFFFF);
            }
            guiGraphics.drawString(font, matches.get(i), x + 5, rowTop + 2, hovered ? 0xFF00B4D8 : 0xFFCCCCCC, false);
        }
    }

    /**
     * Kliknięcie w popup uzupełnia pole wybranym nickiem (a nie wysyła akcji — działanie dalej
     * trzeba uruchomić przyciskiem akcji).
     */
    private boolean clickSuggestion(double mouseX, double mouseY) {
        // Recomputes the same matches and bounds as the draw path. The row index is (mouseY - y) /
        // 12, and any index past the last match is rejected. Filling the box sends nothing by
        // itself.
        EditBox box = activeSuggestionBox();
        if (box == null) return false;
        List<String> matches = suggestionsFor(box);
        if (matches.isEmpty()) return false;
        int[] bounds = suggestionBounds(box, matches.size());
        int x = bounds[0];
        int y = bounds[1];
        int width = bounds[2];

        if (mouseX < x || mouseX > x + width || mouseY < y) return false;
        int index = (int)((mouseY - y) / SUGGESTION_ROW_HEIGHT);
        if (index < 0 || index >= matches.size()) return false;
        // Puts the cursor after the inserted name without selecting it; the changed text makes
        // suggestionsFor drop the now exact match.
        box.setValue(matches.get(index));
        box.moveCursorToEnd(false);
        return true;
    }

    /**
     * 1 px frame drawn 2 to 3 px outside the box on each side, at low alpha.
     */
    private void renderEditBoxBorder(GuiGraphics guiGraphics, EditBox box) {
        int eX = box.getX();
        int eY = box.getY();
        int eW = box.getWidth();
        int eH = box.getHeight();
        guiGraphics.fill(eX - 3, eY - 3, eX + eW + 3, eY - 2, 0x4000B4D8);
        guiGraphics.fill(eX - 3, eY + eH + 2, eX + eW + 3, eY + eH + 3, 0x4000B4D8);
        guiGraphics.fill(eX - 3, eY - 3, eX - 2, eY + eH + 3, 0x4000B4D8);
        guiGraphics.fill(eX + eW + 2, eY - 3, eX + eW + 3, eY + eH + 3, 0x4000B4D8);
    }

    /**
     * Draws label/value pairs 16 px apart starting at top+40. Each value starts right after its
     * label's measured width, so labels carry their own trailing space.
     */
    private void renderDashboardContent(GuiGraphics guiGraphics) {
        TechClientConfig.ConfigData c = TechClientConfig.getData();
        int cX = contentX();
        guiGraphics.drawString(font, resolveTranslation("%tbcore.gui.title.dashboard%", c.titleDashboard), cX, top + 15, 0xFF00B4D8, false);
        guiGraphics.fill(cX, top + 26, cX + contentW(), top + 27, 0x30FFFFFF);

        int lineY = top + 40;
        int stepY = 16;

        String nameLabel = resolveTranslation("%tbcore.gui.label.island_name%", c.labelIslandName);
        guiGraphics.drawString(font, nameLabel, cX, lineY, 0xFFAAAAAA, false);
        guiGraphics.drawString(font, payload.islandName(), cX + font.width(nameLabel), lineY, 0xFFFFFFFF, false);
        lineY += stepY;

        String ownerLabel = resolveTranslation("%tbcore.gui.label.owner%", c.labelOwner);
        guiGraphics.drawString(font, ownerLabel, cX, lineY, 0xFFAAAAAA, false);
        guiGraphics.drawString(font, payload.ownerName(), cX + font.width(ownerLabel), lineY, 0xFFFFFFFF, false);
        lineY += stepY;

        String sizeLabel = resolveTranslation("%tbcore.gui.label.size%", c.labelSize);
        guiGraphics.drawString(font, sizeLabel, cX, lineY, 0xFFAAAAAA, false);
        guiGraphics.drawString(font, payload.islandSize() + " x " + payload.islandSize(), cX + font.width(sizeLabel), lineY, 0xFFFFFFFF, false);
        lineY += stepY;

        String membersLabel = resolveTranslation("%tbcore.gui.label.members%", c.labelMembers);
        guiGraphics.drawString(font, membersLabel, cX, lineY, 0xFFAAAAAA, false);
        // Shows the member list length against the payload's member cap, e.g. "3 / 8".
        guiGraphics.drawString(font, payload.members().size() + " / " + payload.maxMembers(), cX + font.width(membersLabel), lineY, 0xFFFFFFFF, false);
        lineY += stepY;

        String borderLabel = resolveTranslation("%tbcore.gui.label.border_status%", c.labelBorderStatus);
        guiGraphics.drawString(font, borderLabel, cX, lineY, 0xFFAAAAAA, false);
        // Adds 4 px only when the resolved label lacks a trailing space, so a translation without
        // one does not run into the value.
        int borderValX = cX + font.width(borderLabel) + (borderLabel.endsWith(" ") ? 0 : 4);

        if (payload.isLocked()) {
            guiGraphics.drawString(font, resolveTranslation("%tbcore.gui.border.locked%", c.borderLocked), borderValX, lineY, 0xFFFF5555, false);
        } else {
            guiGraphics.drawString(font, resolveTranslation("%tbcore.gui.border.open%", c.borderOpen), borderValX, lineY, 0xFF55FF55, false);
        }
        lineY += stepY;

        // Island server + TPS of that server (only shown when the island is loaded)
        String serverLabel = resolveTranslation("%tbcore.gui.label.island_server%", "Server: ");
        guiGraphics.drawString(font, serverLabel, cX, lineY, 0xFFAAAAAA, false);
        int serverValX = cX + font.width(serverLabel);
        // Server and TPS lines need both a loaded island and a non-empty server name; otherwise
        // one grey not-loaded line is drawn instead.
        if (payload.islandLoaded() && !payload.islandServer().isEmpty()) {
            guiGraphics.drawString(font, payload.islandServer(), serverValX, lineY, 0xFFFFFFFF, false);
            lineY += stepY;
            String tpsLabel = resolveTranslation("%tbcore.gui.label.island_tps%", "TPS: ");
            guiGraphics.drawString(font, tpsLabel, cX, lineY, 0xFFAAAAAA, false);
            // Formatted with one decimal and Locale.ROOT, so 19.96 shows as "20.0" with a dot in
            // every locale.
            double tps = payload.islandServerTps();
            guiGraphics.drawString(font, String.format(java.util.Locale.ROOT, "%.1f", tps),
                    cX + font.width(tpsLabel), lineY, tpsColour(tps), false);
        } else {
            guiGraphics.drawString(font, resolveTranslation("%tbcore.gui.label.island_not_loaded%", "not loaded"),
                    serverValX, lineY, 0xFF777777, false);
        }
    }

    /**
     * Thresholds: 19.5 gives green, 15.0 orange, 13.9 red. Also used for each row of the server
     * list.
     */
    private static int tpsColour(double tps) {
        if (tps >= 18) return 0xFF55FF55; // green — healthy
        if (tps >= 14) return 0xFFFF9F1C; // orange — lagging a bit
        return 0xFFFF5555; // red — TPS dropping
    }

    /**
     * Rows are 21 px apart and 16 px tall, starting at top+38. mouseClicked repeats this geometry
     * for the crown, role and remove icons.
     */
    private void renderMembersContent(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        TechClientConfig.ConfigData c = TechClientConfig.getData();
        guiGraphics.drawString(font, resolveTranslation("%tbcore.gui.title.members%", c.titleMembers), contentX(), top + 15, 0xFF00B4D8, false);
        guiGraphics.fill(contentX(), top + 26, contentX() + contentW(), top + 27, 0x30FFFFFF);

        int startY = top + 38;
        int visibleCount = 5;
        int listX = contentX();
        int listWidth = contentW(); // Pelna szerokosc wzgledem contentX/W

        // Shows up to five rows from memberScrollOffset; with fewer members remaining, the loop
        // just stops early.
        for (int i = 0; i < Math.min(visibleCount, payload.members().size() - memberScrollOffset); i++) {
            MemberInfo m = payload.members().get(memberScrollOffset + i);
            int entryTop = startY + i * 21;
            int entryBottom = entryTop + 16;

            boolean isHovered = (mouseX >= listX && mouseX <= listX + listWidth && mouseY >= entryTop && mouseY <= entryBottom);
            // Biało-przezroczysta plansza na całą szerokość
            guiGraphics.fill(listX, entryTop, listX + listWidth, entryBottom, isHovered ? 0x22FFFFFF : 0x0AFFFFFF);

            // 1. Kropka statusu online/offline
            int dotColor = m.online() ? 0xFF55FF55 : 0xFFAAAAAA;
            // 4 x 4 px status square: green when online, grey otherwise.
            guiGraphics.fill(listX + 4, entryTop + 6, listX + 8, entryTop + 10, dotColor);

            // 2. Głowa gracza
            renderPlayerHead(guiGraphics, m.uuid(), parseUuid(m.mojangUuid()), m.name(), listX + 12, entryTop + 2, 12); // 12x12

            // 3. Ikona usuwania — nie dla właściciela
            if (!m.role().equalsIgnoreCase("Owner")) {
                // Same rectangle as the remove click in mouseClicked. Owners get no icon, so they
                // cannot be removed from here.
                boolean isKickHovered = mouseX >= listX + listWidth - 14 && mouseX <= listX + listWidth - 2 && mouseY >= entryTop + 2 && mouseY <= entryTop + 14;
                guiGraphics.drawString(font, "\u2716", listX + listWidth - 12, entryTop + 4, isKickHovered ? 0xFFFF5555 : 0x40FFAAAA, false);
            }

            // 4. Nick
            guiGraphics.drawString(font, m.name(), listX + 28, entryTop + 4, 0xFFFFFFFF, false);

            // Rola (z rozwijaną listą, gdy można ją zmienić)
            int roleX = listX + 120;
            int roleColor = getRoleColor(m.role());
            // Only the owner may change roles, and never for Owner, Trusted, Banned or Visitor
            // rows; the same test guards the crown and the clicks.
            boolean canChangeRole = isOwner() && !m.role().equalsIgnoreCase("Owner") && !m.role().equalsIgnoreCase("Trusted") && !m.role().equalsIgnoreCase("Banned") && !m.role().equalsIgnoreCase("Visitor");

            boolean isRoleHovered = canChangeRole && mouseX >= roleX - 2 && mouseX <= roleX + 50 && mouseY >= entryTop + 2 && mouseY <= entryTop + 14;
            // A down-arrow marks roles that open the dropdown.
            String roleText = m.role().toUpperCase() + (canChangeRole ? " \u25BE" : "");
            guiGraphics.drawString(font, roleText, roleX, entryTop + 4, isRoleHovered ? 0xFF00B4D8 : roleColor, false);

            // 5. Korona — przekazanie własności
            if (isOwner() && !m.role().equalsIgnoreCase("Owner") && !m.role().equalsIgnoreCase("Trusted") && !m.role().equalsIgnoreCase("Banned") && !m.role().equalsIgnoreCase("Visitor")) {
                // Sits 30 px from the right edge, just left of the remove icon at 14 px.
                int crownX = listX + listWidth - 30; // Przed ikoną usuwania

                boolean isCrownHovered = mouseX >= crownX && mouseX <= crownX + 12 && mouseY >= entryTop + 2 && mouseY <= entryTop + 14;
                guiGraphics.drawString(font, "👑", crownX, entryTop + 4, isCrownHovered ? 0xFFFFAA00 : 0x60FFAA00, false);
            }
        }

        // Prosty scrollbar
        if (payload.members().size() > visibleCount) {
            // Example with 8 members: the track is 5 * 21 - 5 = 100 px, the slider is max(10, 100
            // * 5 / 8) = 62 px, leaving 38 px of travel over 3 offsets, so offset 1 puts the
            // slider 12 px down.
            int scrollbarTop = startY;
            int scrollbarBottom = startY + visibleCount * 21 - 5;
            int scrollbarHeight = scrollbarBottom - scrollbarTop;
            int sliderHeight = Math.max(10, (scrollbarHeight * visibleCount) / payload.members().size());
            int sliderRange = scrollbarHeight - sliderHeight;
            int maxOffset = payload.members().size() - visibleCount;
            int sliderTop = scrollbarTop + (memberScrollOffset * sliderRange / maxOffset);
            guiGraphics.fill(left + guiWidth - 12, scrollbarTop, left + guiWidth - 10, scrollbarBottom, 0x20FFFFFF);
            guiGraphics.fill(left + guiWidth - 12, sliderTop, left + guiWidth - 10, sliderTop + sliderHeight, 0xFF00B4D8);
        }
    }

    /** Akcja usunięcia zależna od roli, np. dla zbanowanych Unban zamiast Kick. */
    private ActionType removeActionFor(String role) {
        // Trusted rows send UNTRUST, Banned rows send UNBAN, and every other role sends KICK.
        if (role.equalsIgnoreCase("Trusted")) return ActionType.UNTRUST;
        if (role.equalsIgnoreCase("Banned")) return ActionType.UNBAN;
        return ActionType.KICK;
    }

    private String nextRoleFor(String currentRole) {
        if (currentRole.equalsIgnoreCase("Admin")) return "Moderator";
        if (currentRole.equalsIgnoreCase("Moderator")) return "Player";
        return "Admin";
    }

    /**
     * Matches ignoring case by upper-casing first; unknown roles, including Player, fall to grey.
     */
    private int getRoleColor(String role) {
        return switch(role.toUpperCase()) {
            case "OWNER" -> 0xFFFF5555;
            case "ADMIN" -> 0xFFFFAA00;
            case "MODERATOR" -> 0xFF55FF55;
            case "TRUSTED" -> 0xFF55FFFF;
            case "VISITOR" -> 0xFFFFD700;
            case "BANNED" -> 0xFF555555;
            default -> 0xFFAAAAAA; // Domyslny szary
        };
    }

    /**
     * Draws a balance card, the wallet on its right, and up to four history rows below the deposit
     * buttons.
     */
    private void renderBankContent(GuiGraphics guiGraphics) {
        TechClientConfig.ConfigData c = TechClientConfig.getData();
        guiGraphics.drawString(font, resolveTranslation("%tbcore.gui.title.bank%", c.titleBank), contentX(), top + 15, 0xFF00B4D8, false);
        guiGraphics.fill(contentX(), top + 26, contentX() + contentW(), top + 27, 0x30FFFFFF);

        int cardLeft = left + sidebarWidth + 20;
        int cardTop = top + 38;
        int cardRight = left + guiWidth - 20;
        int cardBottom = top + 80;

        guiGraphics.fill(cardLeft, cardTop, cardRight, cardBottom, 0x0DFFFFFF);
        
        guiGraphics.drawString(font, resolveTranslation("%tbcore.gui.label.available_funds%", c.labelAvailableFunds), cardLeft + 15, cardTop + 10, 0xFFAAAAAA, false);
        // Two decimals with Locale.ROOT, e.g. 1234.5 shows as "$1234.50".
        String balanceStr = "$" + String.format(java.util.Locale.ROOT, "%.2f", payload.bankBalance());
        guiGraphics.drawString(font, balanceStr, cardLeft + 15, cardTop + 24, 0xFF55FF55, false);

        // Wallet Balance
        String walletStr = "$" + String.format(java.util.Locale.ROOT, "%.2f", payload.walletBalance());
        // The wallet label and amount are each right-aligned 15 px inside the card's right edge,
        // measured separately.
        int walletLabelWidth = font.width(resolveTranslation("%tbcore.gui.label.wallet%", c.labelWallet));
        int walletWidth = font.width(walletStr);
        guiGraphics.drawString(font, resolveTranslation("%tbcore.gui.label.wallet%", c.labelWallet), cardRight - 15 - walletLabelWidth, cardTop + 10, 0xFFAAAAAA, false);
        guiGraphics.drawString(font, walletStr, cardRight - 15 - walletWidth, cardTop + 24, 0xFFFFD700, false);

        // Bank transaction history (up to 4 entries from the server)
        int histY = top + 165;
        guiGraphics.drawString(font, resolveTranslation("%tbcore.gui.title.bank_history%", "Transaction History"),
                contentX(), histY, 0xFF00B4D8, false);
        guiGraphics.fill(contentX(), histY + 11, contentX() + contentW(), histY + 12, 0x30FFFFFF);

        List<OpenIslandGuiPayload.BankTransactionEntry> txns = payload.bankTransactions();
        if (txns == null || txns.isEmpty()) {
            guiGraphics.drawString(font, resolveTranslation("%tbcore.gui.label.no_bank_history%", "No transaction history."),
                    contentX(), histY + 18, 0xFFAAAAAA, false);
            return;
        }
        int rowY = histY + 18;
        // Rows follow the server's list order; entries past the fourth are not shown.
        for (int i = 0; i < Math.min(4, txns.size()); i++) {
            OpenIslandGuiPayload.BankTransactionEntry t = txns.get(i);
            // Only type DEPOSIT counts as incoming; any other type is drawn with a minus sign and
            // in red.
            boolean isDeposit = "DEPOSIT".equalsIgnoreCase(t.type());
            final String sign = isDeposit ? "+" : "-";
            final int color = isDeposit ? 0xFF55FF55 : 0xFFFF5555;
            final String amtStr = sign + "$" + String.format(java.util.Locale.ROOT, "%.2f", t.amount());
            guiGraphics.fill(contentX(), rowY + i * 18, contentX() + contentW(), rowY + i * 18 + 16, 0x0AFFFFFF);
            guiGraphics.drawString(font, t.player(), contentX() + 6, rowY + i * 18 + 4, 0xFFFFFFFF, false);
            guiGraphics.drawString(font, amtStr, contentX() + contentW() - 6 - font.width(amtStr),
                    rowY + i * 18 + 4, color, false);
        }
    }

    /**
     * Draws labels only; the toggle buttons beside them come from init(), which uses the same
     * sorted list and offset.
     */
    private void renderSettingsContent(GuiGraphics guiGraphics) {
        TechClientConfig.ConfigData c = TechClientConfig.getData();
        guiGraphics.drawString(font, resolveTranslation("%tbcore.gui.title.settings%", c.titleSettings), contentX(), top + 15, 0xFF00B4D8, false);
        guiGraphics.fill(contentX(), top + 26, contentX() + contentW(), top + 27, 0x30FFFFFF);

        // Etykieta Entity Damage (przycisk obok) i separator pod nią
        guiGraphics.drawString(font, resolveTranslation("%tbcore.gui.label.entity_damage%", c.labelEntityDamage), left + sidebarWidth + 20, top + DAMAGE_ROW_Y_OFFSET + 5, 0xFFFFFFFF, false);
        guiGraphics.fill(left + sidebarWidth + 15, top + DAMAGE_ROW_Y_OFFSET + 24, left + guiWidth - 15, top + DAMAGE_ROW_Y_OFFSET + 25, 0x30FFFFFF);

        List<Map.Entry<String, String>> rules = sortedGameRules();

        if (rules.isEmpty()) {
             guiGraphics.drawString(font, resolveTranslation("%tbcore.gui.label.no_gamerules%", c.labelNoGamerules), left + sidebarWidth + 20, top + SETTINGS_LIST_Y_OFFSET + 4, 0xFFAAAAAA, false);
             return;
        }

        // Same row range as the buttons built in init(), so each label lines up with its toggle.
        for (int i = 0; i < Math.min(VISIBLE_SETTINGS, rules.size() - settingsScrollOffset); i++) {
            Map.Entry<String, String> entry = rules.get(settingsScrollOffset + i);
            guiGraphics.drawString(font, formatGameruleKey(entry.getKey()), left + sidebarWidth + 20, top + SETTINGS_LIST_Y_OFFSET + i * SETTINGS_ROW_HEIGHT + 4, 0xFFFFFFFF, false);
        }

        // Scrollbar jak przy wyspach, tylko kiedy zasady przekraczają max widocznych pozycji
        if (rules.size() > VISIBLE_SETTINGS) {
            // Example with 8 rules: the track is 5 * 22 - 6 = 104 px, the slider max(10, 104 * 5 /
            // 8) = 65 px, and the travel 39 px over 3 offsets; offset 2 puts the slider 26 px
            // down.
            int listTop = top + SETTINGS_LIST_Y_OFFSET;
            int listHeight = VISIBLE_SETTINGS * SETTINGS_ROW_HEIGHT - 6;
            int sliderHeight = Math.max(10, listHeight * VISIBLE_SETTINGS / rules.size());
            int sliderRange = listHeight - sliderHeight;
            int maxOffset = rules.size() - VISIBLE_SETTINGS;
            int sliderTop = listTop + (settingsScrollOffset * sliderRange / maxOffset);
            guiGraphics.fill(left + guiWidth - 12, listTop, left + guiWidth - 10, listTop + listHeight, 0x20FFFFFF);
            guiGraphics.fill(left + guiWidth - 12, sliderTop, left + guiWidth - 10, sliderTop + sliderHeight, 0xFF00B4D8);
        }
    }

    /** GameRules (bez "visit") posortowane alfabetycznie — wspólne dla przycisków i renderowania. */
    private List<Map.Entry<String, String>> sortedGameRules() {
        // Skips the "visit" key ignoring case, then sorts by key ignoring case. A missing payload
        // or map gives an empty list.
        List<Map.Entry<String, String>> rules = new ArrayList<>();
        if (payload != null && payload.gameRules() != null) {
            for (var entry : payload.gameRules().entrySet()) {
                if (entry.getKey().equalsIgnoreCase("visit")) continue;
                rules.add(entry);
            }
        }
        rules.sort(Map.Entry.comparingByKey(String.CASE_INSENSITIVE_ORDER));
        return rules;
    }

    /**
     * A non-empty name sent by the server wins; otherwise a few known keys get translated labels,
     * and any other key is shown as it is.
     */
    private String formatGameruleKey(String key) {
        if (payload != null && payload.gameRuleNames() != null) {
            // Nazwy przysłane z serwera mają pierwszeństwo.
            String fromServer = payload.gameRuleNames().get(key);
            if (fromServer != null && !fromServer.isEmpty()) return fromServer;
        }
        TechClientConfig.ConfigData c = TechClientConfig.getData();
        if (key.equalsIgnoreCase("keepInventory")) return resolveTranslation("%tbcore.gui.gamerule.keep_inventory%", c.gameruleKeepInventory);
        if (key.equalsIgnoreCase("mobSpawning")) return resolveTranslation("%tbcore.gui.gamerule.mob_spawning%", c.gameruleMobSpawning);
        if (key.equalsIgnoreCase("pvp")) return resolveTranslation("%tbcore.gui.gamerule.pvp%", c.gamerulePvp);
        if (key.equalsIgnoreCase("doMobLoot")) return resolveTranslation("%tbcore.gui.gamerule.do_mob_loot%", c.gameruleDoMobLoot);
        if (key.equalsIgnoreCase("entitydamage")) return resolveTranslation("%tbcore.gui.gamerule.entity_damage%", c.gameruleEntityDamage);
        if (key.equalsIgnoreCase("visit")) return resolveTranslation("%tbcore.gui.gamerule.visit%", c.gameruleVisit);
        return key;
    }

    /**
     * Lists filteredIslands under the warp buttons and the search box; the visit click is handled
     * in mouseClicked.
     */
    private void renderWarpsContent(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        TechClientConfig.ConfigData c = TechClientConfig.getData();
        guiGraphics.drawString(font, resolveTranslation("%tbcore.gui.title.warps%", c.titleWarps), contentX(), top + 15, 0xFF00B4D8, false);
        guiGraphics.fill(contentX(), top + 26, contentX() + contentW(), top + 27, 0x30FFFFFF);

        // List rows start at top+90, below the search box at top+66, which is 16 px tall.
        int listStartY = top + 90;
        int listX = contentX();
        int listWidth = contentW();

        if (filteredIslands.isEmpty()) {
            guiGraphics.drawString(font, resolveTranslation("%tbcore.gui.label.no_islands%", c.labelNoIslands), listX + 5, listStartY + 10, 0xFFAAAAAA, false);
            return;
        }

        // Rows shown are capped by the page size and by the entries left after warpScrollOffset.
        int visibleCount = Math.min(WARP_VISIBLE_ROWS, filteredIslands.size() - warpScrollOffset);
        for (int i = 0; i < visibleCount; i++) {
            IslandEntry entry = filteredIslands.get(warpScrollOffset + i);
            int rowTop = listStartY + i * WARP_ROW_HEIGHT;
            int rowBottom = rowTop + WARP_ROW_HEIGHT - 2;

            boolean isHovered = mouseX >= listX && mouseX <= listX + listWidth && mouseY >= rowTop && mouseY < rowBottom;
            guiGraphics.fill(listX, rowTop, listX + listWidth, rowBottom, isHovered ? 0x22FFFFFF : 0x0AFFFFFF);

            // Głowa właściciela wyspy
            renderPlayerHead(guiGraphics, entry.ownerUuid(), parseUuid(entry.ownerMojangUuid()), entry.ownerName(), listX + 4, rowTop + 1, 16); // 16x16

            // Trusted islands get a star, and the name moves 10 px right to make room.
            if (entry.trusted()) {
                guiGraphics.drawString(font, "★", listX + 24, rowTop + 6, 0xFFFFD700, false);
                guiGraphics.drawString(font, entry.ownerName(), listX + 34, rowTop + 6, 0xFFFFFFFF, false);
            } else {
                guiGraphics.drawString(font, entry.ownerName(), listX + 24, rowTop + 6, 0xFFFFFFFF, false);
            }

            // 24 px visit area at the right end of each row. mouseClicked tests this box inset 1
            // px from the row top and bottom.
            int visitBtnX = listX + listWidth - 28;
            int visitBtnW = 24;
            boolean isVisitHovered = mouseX >= visitBtnX && mouseX <= visitBtnX + visitBtnW
                    && mouseY >= rowTop + 1 && mouseY < rowBottom - 1;
            guiGraphics.fill(visitBtnX, rowTop + 1, visitBtnX + visitBtnW, rowBottom - 1,
                    isVisitHovered ? 0x4000B4D8 : 0x1500B4D8);
            // (22 - 9) / 2 = 6 px down centres a 9 px line in the row.
            guiGraphics.drawCenteredString(font, "→", visitBtnX + visitBtnW / 2, rowTop + (WARP_ROW_HEIGHT - 9) / 2, isVisitHovered ? 0xFF00B4D8 : 0xFFAAAAAA);
        }

        if (filteredIslands.size() > WARP_VISIBLE_ROWS) {
            int scrollbarTop = listStartY;
            int scrollbarBottom = listStartY + WARP_VISIBLE_ROWS * WARP_ROW_HEIGHT - 5;
            int scrollbarHeight = scrollbarBottom - scrollbarTop;
            int sliderHeight = Math.max(10, (scrollbarHeight * WARP_VISIBLE_ROWS) / filteredIslands.size());
            int sliderRange = scrollbarHeight - sliderHeight;
            int maxOffset = filteredIslands.size() - WARP_VISIBLE_ROWS;
            // The slider moves proportionally to warpScrollOffset over maxOffset, the same formula
            // as the members scrollbar.
            int sliderTop = scrollbarTop + (maxOffset > 0 ? warpScrollOffset * sliderRange / maxOffset : 0);

            guiGraphics.fill(left + guiWidth - 12, scrollbarTop, left + guiWidth - 10, scrollbarBottom, 0x20FFFFFF);
            guiGraphics.fill(left + guiWidth - 12, sliderTop, left + guiWidth - 10, sliderTop + sliderHeight, 0xFF00B4D8);
        }
    }

    /**
     * Lista oczekujacych zaproszen dla gracza bez wyspy, pod przyciskiem tworzenia wyspy.
     */
    private void renderInvitations(GuiGraphics guiGraphics, int mouseX, int mouseY, int startY) {
        // Draws nothing without invitations. Each string is shown as given and is also sent back
        // as the JOIN parameter.
        List<String> invites = payload != null ? payload.invitations() : null;
        if (invites == null || invites.isEmpty()) return;

        int inviteWidth = 270;
        int inviteX = left + (guiWidth - inviteWidth) / 2;
        String title = resolveTranslation("%tbcore.gui.title.invitations%", "INVITATIONS");
        guiGraphics.drawCenteredString(font, title, left + guiWidth / 2, startY, 0xFF00B4D8);
        guiGraphics.fill(inviteX, startY + 11, inviteX + inviteWidth, startY + 12, 0x30FFFFFF);

        int rowY = startY + 18;
        // At most four invitations are listed; later ones are not drawn or clickable.
        int shown = Math.min(invites.size(), INVITE_VISIBLE_ROWS);
        for (int i = 0; i < shown; i++) {
            int rowBottom = rowY + INVITE_ROW_HEIGHT - 2;
            boolean hovered = mouseX >= inviteX && mouseX <= inviteX + inviteWidth
                    && mouseY >= rowY && mouseY < rowBottom;
            guiGraphics.fill(inviteX, rowY, inviteX + inviteWidth, rowBottom,
                    hovered ? 0x22FFFFFF : 0x0AFFFFFF);
            // The "Join" text is right-aligned 8 px from the row edge, and turns green when the
            // row is hovered.
            guiGraphics.drawString(font, invites.get(i), inviteX + 8, rowY + (INVITE_ROW_HEIGHT - 9) / 2, 0xFFFFFFFF, false);
            String join = resolveTranslation("%tbcore.gui.btn.join%", "Join");
            guiGraphics.drawString(font, join, inviteX + inviteWidth - 8 - font.width(join),
                    rowY + (INVITE_ROW_HEIGHT - 9) / 2, hovered ? 0xFF55FF55 : 0xFFAAAAAA, false);
            rowY += INVITE_ROW_HEIGHT;
        }
    }

    /** Sprawdza czy kliknieto w ktorys rzad zaproszenia. Uklad jak w renderInvitations. */
    private boolean clickInvitation(double mouseX, double mouseY) {
        // Mirrors renderInvitations. Rows start at top + 182 + 18 = top+200 and are 18 px apart
        // with 16 px hit height, so the second row spans top+218 to top+234.
        List<String> invites = payload != null ? payload.invitations() : null;
        if (invites == null || invites.isEmpty() || hasIsland()) return false;
        int inviteWidth = 270;
        int inviteX = left + (guiWidth - inviteWidth) / 2;
        int rowY = top + INVITE_START_Y + 18;
        int shown = Math.min(invites.size(), INVITE_VISIBLE_ROWS);
        for (int i = 0; i < shown; i++) {
            int rowBottom = rowY + INVITE_ROW_HEIGHT - 2;
            if (mouseX >= inviteX && mouseX <= inviteX + inviteWidth
                    && mouseY >= rowY && mouseY < rowBottom) {
                // Sends JOIN with the invitation text and leaves the screen open; the server's
                // reply payload is expected to switch it to island mode.
                sendAction(ActionType.JOIN, invites.get(i));
                return true;
            }
            rowY += INVITE_ROW_HEIGHT;
        }
        return false;
    }

    // ── Zakładka Serwery — status serwerów sieci ────────────────────────────────
    private void renderServersContent(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Server rows start higher than the warp list (top+38), since this tab has no buttons or
        // search box.
        guiGraphics.drawString(font, resolveTranslation("%tbcore.gui.title.servers%", "NETWORK SERVERS"),
                contentX(), top + 15, 0xFF00B4D8, false);
        guiGraphics.fill(contentX(), top + 26, contentX() + contentW(), top + 27, 0x30FFFFFF);

        List<ServerEntry> servers = payload.servers();
        int listStartY = top + 38;
        int listX = contentX();
        int listWidth = contentW();

        if (servers == null || servers.isEmpty()) {
            guiGraphics.drawString(font, resolveTranslation("%tbcore.gui.label.no_servers%", "No servers available."),
                    listX + 5, listStartY + 10, 0xFFAAAAAA, false);
            return;
        }

        // Resolved once before the loop because each row reuses it.
        final String tpsLabel = resolveTranslation("%tbcore.gui.label.server_tps%", "TPS: ");
        int visibleCount = Math.min(SERVER_VISIBLE_ROWS, servers.size() - serversScrollOffset);
        for (int i = 0; i < visibleCount; i++) {
            ServerEntry s = servers.get(serversScrollOffset + i);
            int rowTop = listStartY + i * SERVER_ROW_HEIGHT;
            int rowBottom = rowTop + SERVER_ROW_HEIGHT - 2;
            boolean isHovered = mouseX >= listX && mouseX <= listX + listWidth
                    && mouseY >= rowTop && mouseY < rowBottom;
            guiGraphics.fill(listX, rowTop, listX + listWidth, rowBottom,
                    isHovered ? 0x22FFFFFF : 0x0AFFFFFF);

            // Status severity icon + colour
            int statusColor = statusColor(s.status());
            guiGraphics.drawString(font, statusIcon(s.status()), listX + 6, rowTop + 6, statusColor, false);

            // TPS right-aligned, server name left
            double tps = s.tps();
            String tpsStr = String.format(java.util.Locale.ROOT, "%.1f", tps);
            // The TPS value is right-aligned 12 px inside the row, with its label 4 px to the left
            // of it.
            int tpsValueX = listX + listWidth - 12 - font.width(tpsStr);
            int tpsLabelX = tpsValueX - 4 - font.width(tpsLabel);
            guiGraphics.drawString(font, tpsLabel, tpsLabelX, rowTop + 6, 0xFFAAAAAA, false);
            guiGraphics.drawString(font, tpsStr, tpsValueX, rowTop + 6, tpsColour(tps), false);

            int nameX = listX + 20;
            String islandsStr = resolveTranslation("%tbcore.gui.label.server_islands%", "Islands: ")
                    + s.islands() + "/" + s.maxIslands();
            // The islands count sits 12 px left of the TPS label. The server name is cut to fit
            // the remaining space, never narrower than 20 px.
            int islandsX = tpsLabelX - 12 - font.width(islandsStr);
            int nameMax = Math.max(20, islandsX - 6 - nameX);
            String displayName = font.plainSubstrByWidth(s.name(), nameMax);
            guiGraphics.drawString(font, displayName, nameX, rowTop + 6, 0xFFFFFFFF, false);
            guiGraphics.drawString(font, islandsStr, islandsX, rowTop + 6, 0xFFAAAAAA, false);
        }

        // Scrollbar analogicznie do listy wysp
        if (servers.size() > SERVER_VISIBLE_ROWS) {
            int scrollbarTop = listStartY;
            int scrollbarBottom = listStartY + SERVER_VISIBLE_ROWS * SERVER_ROW_HEIGHT - 5;
            int scrollbarHeight = scrollbarBottom - scrollbarTop;
            int sliderHeight = Math.max(10, (scrollbarHeight * SERVER_VISIBLE_ROWS) / servers.size());
            int sliderRange = scrollbarHeight - sliderHeight;
            int maxOffset = servers.size() - SERVER_VISIBLE_ROWS;
            int sliderTop = scrollbarTop + (maxOffset > 0 ? serversScrollOffset * sliderRange / maxOffset : 0);
            guiGraphics.fill(left + guiWidth - 12, scrollbarTop, left + guiWidth - 10, scrollbarBottom, 0x20FFFFFF);
            guiGraphics.fill(left + guiWidth - 12, sliderTop, left + guiWidth - 10, sliderTop + sliderHeight, 0xFF00B4D8);
        }
    }

    private String statusLabel(String status) {
        if (status == null) return "";
        String key = "%tbcore.gui.servers.status." + status.toLowerCase(java.util.Locale.ROOT) + "%";
        return resolveTranslation(key, status);
    }

    /**
     * OFFLINE_LOBBY shares the lobby icon but gets red in statusColor; null or unknown statuses
     * get a bullet.
     */
    private static String statusIcon(String status) {
        if (status == null) return "•";
        return switch (status.toUpperCase(java.util.Locale.ROOT)) {
            case "ONLINE" -> "✔";
            case "LOBBY", "OFFLINE_LOBBY" -> "❖";
            case "SUSPICIOUS" -> "⏼";
            case "OFFLINE" -> "❌";
            default -> "•";
        };
    }

    /**
     * Null and unknown statuses are grey, like the default role colour.
     */
    private static int statusColor(String status) {
        if (status == null) return 0xFFAAAAAA;
        return switch (status.toUpperCase(java.util.Locale.ROOT)) {
            case "ONLINE" -> 0xFF55FF55;
            case "LOBBY" -> 0xFF55FFFF;
            case "SUSPICIOUS" -> 0xFFFF9F1C;
            case "OFFLINE", "OFFLINE_LOBBY" -> 0xFFFF5555;
            default -> 0xFFAAAAAA;
        };
    }

    // ── Skin helper ──────────────────────────────────────────────────────────
    // Async skin loader using the Mojang API
    private static final Map<String, ResourceLocation> skinCache = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Keys with a lookup in flight, so each frame does not start another request for the same
     * player.
     */
    private static final java.util.Set<String> skinsPending = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Parses a UUID string; null when missing or invalid. */
    private static java.util.UUID parseUuid(String s) {
        // Returns null for a null, empty or malformed string instead of throwing, so a bad UUID
        // only falls back to a default skin.
        if (s == null || s.isEmpty()) return null;
        try {
            return java.util.UUID.fromString(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Looks up a cached texture first, then the texture of a matching online player; failing both,
     * it draws a default skin now and starts one background lookup per key that fills the cache
     * for later frames. Names are cache keys in lower case; the UUID is the key only when there is
     * no name.
     */
    private void renderPlayerHead(GuiGraphics guiGraphics, java.util.UUID playerUuid, java.util.UUID mojangUuid, String playerName, int x, int y, int size) {
        // With neither a name nor a UUID there is no key to cache under, so nothing is drawn.
        if ((playerName == null || playerName.isEmpty()) && playerUuid == null) return;

        // Cache key: lowercase name, or the UUID when there is no name
        String keyName = (playerName != null && !playerName.isEmpty()) ? playerName.toLowerCase(java.util.Locale.ROOT) : playerUuid.toString();

        // Textures are cached in a static map, so a head found once is reused by later screens
        // too.
        ResourceLocation skinTexture = skinCache.get(keyName);

        if (skinTexture == null) {
            // 1. Check PlayerInfo — if the player is online, use their loaded texture
            try {
                // Online players already have a loaded skin, so no network request is needed for
                // them.
                if (Minecraft.getInstance().getConnection() != null && playerName != null && !playerName.isEmpty()) {
                    for (PlayerInfo p : Minecraft.getInstance().getConnection().getOnlinePlayers()) {
                        if (p.getProfile() != null && playerName.equalsIgnoreCase(p.getProfile().getName()) && p.getSkin() != null && p.getSkin().texture() != null) {
                            skinTexture = p.getSkin().texture();
                            skinCache.put(keyName, skinTexture);
                            break;
                        }
                    }
                }
            } catch (Throwable ignored) { }

            // No cached or online texture: fall back to a default skin, and request the real one
            // when there is a name.
            if (skinTexture == null) {
                // 2. Fallback UUID: mojangUuid → playerUuid → offline UUID from the name; default skin until the real one loads.
                java.util.UUID fallbackUuid = (mojangUuid != null) ? mojangUuid : (playerUuid != null) ? playerUuid : java.util.UUID.nameUUIDFromBytes(("OfflinePlayer:" + (playerName != null ? playerName : "")).getBytes(StandardCharsets.UTF_8));
                // The default skin depends on the fallback UUID, so the same player gets the same
                // placeholder on every frame.
                skinTexture = DefaultPlayerSkin.get(fallbackUuid).texture();

                // add() returns false when a lookup for this key is already running. Every finish
                // path removes the key, so a lookup that found no texture is retried on a later
                // frame.
                if (skinsPending.add(keyName) && playerName != null && !playerName.isEmpty()) {
                    // Runs on the common pool, so the network call does not block the render
                    // thread.
                    java.util.concurrent.CompletableFuture.runAsync(() -> {
                        try {
                            java.util.UUID resolvedUuid = mojangUuid;
                            
                            if (resolvedUuid == null) {
                                try {
                                    // Resolves the name through the public Mojang profile service,
                                    // with 3 second connect and read timeouts; any failure just
                                    // leaves resolvedUuid null.
                                    java.net.URL url = new java.net.URL("https://api.mojang.com/users/profiles/minecraft/" + playerName);
                                    java.net.HttpURLConnection conn = (java.net.HttpURLConnection) url.openConnection();
                                    conn.setConnectTimeout(3000);
                                    conn.setReadTimeout(3000);
                                    
                                    if (conn.getResponseCode() == 200) {
                                        try (java.io.InputStreamReader reader = new java.io.InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                                            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                                            if (json.has("id")) {
                                                String idStr = json.get("id").getAsString();
                                                // Inserts hyphens into the 32-character id for
                                                // UUID.fromString, e.g.
                                                // "0123456789abcdef0123456789abcdef" becomes
                                                // "01234567-89ab-cdef-0123-456789abcdef".
                                                String formattedUuidStr = idStr.replaceFirst(
                                                    "(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", 
                                                    "$1-$2-$3-$4-$5"
                                                );
                                                resolvedUuid = java.util.UUID.fromString(formattedUuidStr);
                                            }
                                        }
                                    }
                                } catch (Throwable ignored) {
                                }
                            }

                            // If still null, fall back to the derived UUID
                            if (resolvedUuid == null) {
                                // Same fallback chain as the placeholder skin: the given UUID
                                // first, then the offline UUID built from the name.
                                resolvedUuid = (playerUuid != null) ? playerUuid : java.util.UUID.nameUUIDFromBytes(("OfflinePlayer:" + playerName).getBytes(StandardCharsets.UTF_8));
                            }

                            // The profile built here is what the skin manager loads the texture
                            // for.
                            com.mojang.authlib.GameProfile profile = new com.mojang.authlib.GameProfile(resolvedUuid, playerName);

                            // SkinManager is called on the main (Minecraft) thread
                            Minecraft.getInstance().execute(() -> Minecraft.getInstance().getSkinManager().getOrLoad(profile).thenAcceptAsync(skin -> {
                                // Only a real texture is cached; either way the pending mark is
                                // cleared so the key can be requested again.
                                if (skin != null && skin.texture() != null) {
                                    skinCache.put(keyName, skin.texture());
                                }
                                skinsPending.remove(keyName);
                            }, Minecraft.getInstance()).exceptionally(ex -> {
                                // On a failed load the mark is also cleared, and the head keeps
                                // its default skin.
                                skinsPending.remove(keyName);
                                return null;
                            }));
                        } catch (Throwable t) {
                            // Catches failures before the main-thread hand-off, such as an invalid
                            // profile, so the key does not stay pending.
                            skinsPending.remove(keyName);
                        }
                    });
                }
            }
        }

        // 3. Render the face using vanilla PlayerFaceRenderer
        try {
            // Draws the face and hat layers at the given size.
            net.minecraft.client.gui.components.PlayerFaceRenderer.draw(guiGraphics, skinTexture, x, y, size);
        } catch (Throwable t) {
            // Fallback: blit the face and hat layer directly
            guiGraphics.blit(skinTexture, x, y, size, size, 8.0F, 8.0F, 8, 8, 64, 64);
            // Fallback draws the 8 x 8 face at (8, 8) and the hat overlay at (40, 8) of a 64 x 64
            // skin, scaled to size.
            guiGraphics.blit(skinTexture, x, y, size, size, 40.0F, 8.0F, 8, 8, 64, 64);
            RenderSystem.disableBlend();
        }
    }

    /**
     * Centred title, prompt and the selected template's description; the template and create
     * buttons come from init().
     */
    private void renderCreateContent(GuiGraphics guiGraphics) {
        TechClientConfig.ConfigData c = TechClientConfig.getData();
        int centerX = left + guiWidth / 2;

        guiGraphics.drawCenteredString(font, resolveTranslation("%tbcore.gui.title.creator%", c.titleCreator), centerX, top + 20, 0xFF00B4D8);
        guiGraphics.fill(left + 20, top + 35, left + guiWidth - 20, top + 36, 0x30FFFFFF);

        guiGraphics.drawCenteredString(font, resolveTranslation("%tbcore.gui.label.choose_template%", c.labelChooseTemplate), centerX, top + 48, 0xFFFFFFFF);

        // Opis wybranego szablonu
        int cardY = top + 118;
        TemplateDisplay selected = null;
        if (payload != null && payload.templates() != null) {
            for (TemplateDisplay t : payload.templates()) {
                if (t.id().equalsIgnoreCase(selectedTemplate)) { selected = t; break; }
            }
        }

        if (selected != null) {
            String desc = selected.description();
            // Each '|' in the description starts a new centred line, 12 px below the last one.
            String[] lines = desc.split("\\|");
            for (int i = 0; i < lines.length; i++) {
                // A template with id "vip" (any case) is drawn in gold, all others in grey.
                int color = selected.id().equalsIgnoreCase("vip") ? 0xFFFFD700 : 0xFFAAAAAA;
                guiGraphics.drawCenteredString(font, lines[i], centerX, cardY + i * 12, color);
            }
        } else {
            guiGraphics.drawCenteredString(font, resolveTranslation("%tbcore.gui.waiting_for_data.desc%", "Fetching data from the server..."), centerX, cardY, 0xFFAAAAAA);
        }
    }

    /**
     * TAB fills the member box with the first suggestion. The open-GUI key closes the screen
     * unless the player is typing in the member, bank or search box.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // TAB autouzupełnia pierwszą pasującą podpowiedź.
        if (keyCode == GLFW.GLFW_KEY_TAB) {
            // Without a focused member box or any match, TAB falls through to the default focus
            // handling.
            EditBox box = activeSuggestionBox();
            if (box != null) {
                List<String> matches = suggestionsFor(box);
                if (!matches.isEmpty()) {
                    box.setValue(matches.get(0));
                    box.moveCursorToEnd(false);
                    return true;
                }
            }
        }
        // Klawisz otwierania GUI zamyka panel, o ile nie pisze się w polu tekstowym.
        if (ClientKeybindHandler.OPEN_GUI_MAPPING.get().isActiveAndMatches(InputConstants.getKey(keyCode, scanCode))
                && activeSuggestionBox() == null
                && !(bankInputBox != null && bankInputBox.isFocused())
                && !(warpSearchBox != null && warpSearchBox.isFocused())) {
            // Closing on the open key lets the same key both open and close the panel.
            onClose();
            return true;
        }
        // Escape and the typing keys are handled by the default screen and the focused widget.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    // ── Modal potwierdzenia ─────────────────────────────────────────────────────
    private boolean confirmModalOpen = false;
    private String confirmModalTitle = "";
    private String confirmModalMessage = "";
    private Runnable confirmModalCallback = null;

    /**
     * Only one modal exists; opening another replaces the title, message and callback of the
     * first.
     */
    private void openConfirmModal(String title, String message, Runnable onConfirm) {
        this.confirmModalTitle = title;
        this.confirmModalMessage = message;
        this.confirmModalCallback = onConfirm;
        this.confirmModalOpen = true;
    }

    /**
     * Clears the callback too, so a later click cannot run a stale action.
     */
    private void closeConfirmModal() {
        this.confirmModalOpen = false;
        this.confirmModalCallback = null;
    }

    /**
     * Z 400 puts the modal above the suggestion popup at 300. The dimming rectangle reaches 50 px
     * past the panel on each side.
     */
    private void renderConfirmModal(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(0, 0, 400);

        int modalW = 240;
        int modalH = 95;
        // Centred in the panel: (350 - 240) / 2 = 55 px from the left and (260 - 95) / 2 = 82 px
        // from the top.
        int modalX = left + (guiWidth - modalW) / 2;
        int modalY = top + (guiHeight - modalH) / 2;

        // Przyciemnienie tła
        guiGraphics.fill(left - 50, top - 50, left + guiWidth + 50, top + guiHeight + 50, 0xD0000000);

        // Okno modala z czerwoną ramką
        guiGraphics.fill(modalX, modalY, modalX + modalW, modalY + modalH, 0xFF181824);
        int borderColor = 0xFFFF5555;
        guiGraphics.fill(modalX - 1, modalY - 1, modalX + modalW + 1, modalY, borderColor); // Top
        guiGraphics.fill(modalX - 1, modalY + modalH, modalX + modalW + 1, modalY + modalH + 1, borderColor); // Bottom
        guiGraphics.fill(modalX - 1, modalY, modalX, modalY + modalH, borderColor); // Left
        guiGraphics.fill(modalX + modalW, modalY, modalX + modalW + 1, modalY + modalH, borderColor); // Right

        // Tytuł i treść
        guiGraphics.drawString(font, confirmModalTitle, modalX + 12, modalY + 10, 0xFFFF5555, false);

        int textY = modalY + 26;
        // Message wrapped to 216 px (modal width minus 12 px padding on each side), 11 px per
        // line.
        for (FormattedCharSequence line : font.split(Component.literal(confirmModalMessage), modalW - 24)) {
            guiGraphics.drawString(font, line, modalX + 12, textY, 0xFFCCCCCC, false);
            textY += 11;
        }

        // Przyciski
        int btnW = 60;
        int btnH = 18;
        int btnY = modalY + modalH - 24;

        // Tak
        int yesX = modalX + modalW - 135;
        // Yes spans modalX+105 to +165 and No spans +170 to +230, both 18 px tall near the bottom;
        // mouseClicked repeats these numbers.
        boolean yesHovered = mouseX >= yesX && mouseX < yesX + btnW && mouseY >= btnY && mouseY < btnY + btnH;
        guiGraphics.fill(yesX, btnY, yesX + btnW, btnY + btnH, yesHovered ? 0xFFDD3333 : 0xEEAA2222);
        guiGraphics.fill(yesX - 1, btnY - 1, yesX + btnW + 1, btnY, 0xFFFF5555);
        guiGraphics.fill(yesX - 1, btnY + btnH, yesX + btnW + 1, btnY + btnH + 1, 0xFFFF5555);
        guiGraphics.fill(yesX - 1, btnY, yesX, btnY + btnH, 0xFFFF5555);
        guiGraphics.fill(yesX + btnW, btnY, yesX + btnW + 1, btnY + btnH, 0xFFFF5555);
        guiGraphics.drawString(font, resolveTranslation("%tbcore.gui.btn.yes%", "Tak"), yesX + (btnW - font.width(resolveTranslation("%tbcore.gui.btn.yes%", "Tak"))) / 2, btnY + 5, 0xFFFFFFFF, false);

        // Nie
        int noX = modalX + modalW - 70;
        boolean noHovered = mouseX >= noX && mouseX < noX + btnW && mouseY >= btnY && mouseY < btnY + btnH;
        guiGraphics.fill(noX, btnY, noX + btnW, btnY + btnH, noHovered ? 0xFF555566 : 0xEE333344);
        guiGraphics.fill(noX - 1, btnY - 1, noX + btnW + 1, btnY, 0xFF888888);
        guiGraphics.fill(noX - 1, btnY + btnH, noX + btnW + 1, btnY + btnH + 1, 0xFF888888);
        guiGraphics.fill(noX - 1, btnY, noX, btnY + btnH, 0xFF888888);
        guiGraphics.fill(noX + btnW, btnY, noX + btnW + 1, btnY + btnH, 0xFF888888);
        guiGraphics.drawString(font, resolveTranslation("%tbcore.gui.btn.no%", "Nie"), noX + (btnW - font.width(resolveTranslation("%tbcore.gui.btn.no%", "Nie"))) / 2, btnY + 5, 0xFFFFFFFF, false);

        guiGraphics.pose().popPose();
    }

    /**
     * Checks run in order: the modal, invitations, suggestions, the close button, the sidebar
     * tabs, then the members and warps hot spots, then the regular widgets. The first match
     * returns.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Otwarty modal przechwytuje wszystkie kliknięcia.
        if (confirmModalOpen) {
            int modalW = 240;
            int modalH = 95;
            int modalX = left + (guiWidth - modalW) / 2;
            int modalY = top + (guiHeight - modalH) / 2;

            int btnW = 60;
            int btnH = 18;
            int btnY = modalY + modalH - 24;
            int yesX = modalX + modalW - 135;
            int noX = modalX + modalW - 70;

            // Tak
            if (mouseX >= yesX && mouseX < yesX + btnW && mouseY >= btnY && mouseY < btnY + btnH) {
                // The callback is read before closeConfirmModal clears it, so it still runs after
                // the modal is closed.
                Runnable cb = confirmModalCallback;
                closeConfirmModal();
                if (cb != null) cb.run();
                return true;
             }
            // Nie
            if (mouseX >= noX && mouseX < noX + btnW && mouseY >= btnY && mouseY < btnY + btnH) {
                closeConfirmModal();
                return true;
            }
            // Clicks outside both buttons are swallowed, so nothing under the modal reacts while
            // it is open.
            return true;
        }

        // Klik w zaproszenie (gracz bez wyspy)
        if (!hasIsland() && clickInvitation(mouseX, mouseY)) {
            // An accepted invitation click ends the handling here.
            return true;
        }

        boolean hasIsland = hasIsland();

        // Kliki w podpowiedzi — priorytet, bo rysowane jako ostatnie i przesłaniają wszystko.
        if (hasIsland && clickSuggestion(mouseX, mouseY)) {
            // Checked before the widgets, because the popup is drawn over them.
            return true;
        }

        // Przycisk X zamyka ekran
        int closeX = left + guiWidth - 15;
        int closeY = top + 6;
        // Same rectangle as the one hovered in BackgroundRenderer.
        if (mouseX >= closeX && mouseX <= closeX + 10 && mouseY >= closeY && mouseY <= closeY + 10) {
            onClose();
            return true;
        }

        if (hasIsland) {
            // Zakładki w sidebarze
            if (mouseX >= left && mouseX < left + sidebarWidth) {
                // Same row math and SERVERS skip as the sidebar drawing, so the clicked row maps
                // to the tab drawn there.
                int tabIndex = 0;
                for (Tab t : Tab.values()) {
                    if (t == Tab.SERVERS && (payload.servers() == null || payload.servers().isEmpty())) continue;
                    int tabY = top + 10 + tabIndex * 38;
                    if (mouseY >= tabY && mouseY < tabY + 34) {
                        setTab(t);
                        return true;
                    }
                    tabIndex++;
                }
            }

            if (activeTab == Tab.MEMBERS) {

                // ---------------- Dropdown roli ----------------
                if (activeRoleDropdownMemberName != null) {
                    // With the dropdown open, any click closes it; a click on a row also sends
                    // that role.
                    int dropX = activeRoleDropdownX;
                    int dropY = activeRoleDropdownY;
                    int dropW = 75;
                    String[] roles = {"Admin", "Moderator", "Player"};
                    int dropH = roles.length * 16 + 4;

                    // Klik w pop-up -> wysylanie
                    if (mouseX >= dropX && mouseX <= dropX + dropW && mouseY >= dropY && mouseY <= dropY + dropH) {
                        // Example: mouseY at dropY+20 gives 18 / 16 = 1, which is Moderator. The
                        // int cast truncates toward zero, so the 2 px top padding also gives 0
                        // (Admin). At dropY+52 the result is 3, so nothing is sent.
                        int clickedIndex = (int)((mouseY - (dropY + 2)) / 16.0);
                        if (clickedIndex >= 0 && clickedIndex < roles.length) {
                            String chosenRole = roles[clickedIndex];
                            // The parameter is "member:Role", for example "Bella:Moderator".
                            sendAction(ActionType.SETROLE, activeRoleDropdownMemberName + ":" + chosenRole);
                        }
                    }
                    // Kazdy klik zamyka dropdown
                    activeRoleDropdownMemberName = null;
                    // The click is consumed, so closing the dropdown does not also trigger
                    // something under it.
                    return true;
                }

                // Korona, rola i usuwanie w wierszach listy członków
                int startY = top + 38;
                int visibleCount = 5;
                int listX = contentX();
                int listWidth = contentW();
                int roleX = listX + 120;

                // Walks the same visible rows as renderMembersContent. In each row the crown is
                // checked first, then the role text, then the remove icon.
                for (int i = 0; i < Math.min(visibleCount, payload.members().size() - memberScrollOffset); i++) {
                    MemberInfo m = payload.members().get(memberScrollOffset + i);
                    int entryTop = startY + i * 21;

                    // Korona — przekazanie własności po potwierdzeniu
                    if (isOwner() && !m.role().equalsIgnoreCase("Owner") && !m.role().equalsIgnoreCase("Trusted") && !m.role().equalsIgnoreCase("Banned") && !m.role().equalsIgnoreCase("Visitor")) {
                        int crownX = listX + listWidth - 30; // Zgodnie z renderem
                        if (mouseX >= crownX && mouseX <= crownX + 12 && mouseY >= entryTop + 2 && mouseY <= entryTop + 14) {
                            String targetName = m.name();
                            String title = resolveTranslation("%tbcore.gui.title.transfer_confirm%", "Confirm Transfer");
                            // The fallback text embeds the target name; a translation found for
                            // the key is used as written instead.
                            String message = resolveTranslation("%tbcore.gui.msg.transfer_confirm%", "Are you sure you want to transfer island ownership to " + targetName + "?");
                            openConfirmModal(title, message, () -> {
                                sendAction(ActionType.TRANSFER, targetName);
                                this.onClose();
                            });
                            return true;
                        }
                    }

                    // Klik w rolę -> otwiera dropdown tylko gdy możemy zmieniać rolę
                    boolean canChangeRole = isOwner() && !m.role().equalsIgnoreCase("Owner") && !m.role().equalsIgnoreCase("Trusted") && !m.role().equalsIgnoreCase("Banned") && !m.role().equalsIgnoreCase("Visitor");
                    if (canChangeRole) {
                        if (mouseX >= roleX - 2 && mouseX <= roleX + 50 && mouseY >= entryTop + 2 && mouseY <= entryTop + 14) {
                            // Opens the dropdown just below the role text of this row; it stays
                            // open until the next click.
                            activeRoleDropdownMemberName = m.name();
                            activeRoleDropdownX = roleX;
                            activeRoleDropdownY = entryTop + 14; // pod tekstem
                            return true;
                        }
                    }

                    // Ikona usuwania (kick / untrust / unban)
                    if (!m.role().equalsIgnoreCase("Owner")) {
                        if (mouseX >= listX + listWidth - 14 && mouseX <= listX + listWidth - 2 && mouseY >= entryTop + 2 && mouseY <= entryTop + 14) {
                            // Sent at once, with no confirmation.
                            sendAction(removeActionFor(m.role()), m.name());
                            return true;
                        }
                    }
                }
            }

            // ── Lista wysp (Odwiedź) ────────────────────────────────────────────
            if (activeTab == Tab.WARPS) {
                // Same layout numbers as renderWarpsContent; only the visit box on each row is
                // clickable.
                int listStartY = top + 90;
                int listX = contentX();
                int listWidth = contentW();
                // przycisk odwiedzin
                int visitBtnX = listX + listWidth - 28;
                final int visitBtnW = 24;

                int visibleCount = Math.min(WARP_VISIBLE_ROWS, filteredIslands.size() - warpScrollOffset);
                for (int i = 0; i < visibleCount; i++) {
                    IslandEntry entry = filteredIslands.get(warpScrollOffset + i);
                    int rowTop = listStartY + i * WARP_ROW_HEIGHT;
                    int rowBottom = rowTop + WARP_ROW_HEIGHT - 2;

                    if (mouseX >= visitBtnX && mouseX <= visitBtnX + visitBtnW
                            && mouseY >= rowTop + 1 && mouseY < rowBottom - 1) {
                        // Visits by owner name and closes the screen.
                        sendAction(ActionType.VISIT, entry.ownerName());
                        this.onClose();
                        return true;
                    }
                }
            }
        }

        // Anything not handled above goes to the regular widgets.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Each wheel event moves one row, whatever its size, and only on the active tab's list.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        boolean hasIsland = hasIsland();

        if (hasIsland) {
            if (activeTab == Tab.MEMBERS) {
                int visibleCount = 5;
                int maxOffset = Math.max(0, payload.members().size() - visibleCount);
                if (scrollY > 0) {
                    memberScrollOffset = Math.max(0, memberScrollOffset - 1);
                } else if (scrollY < 0) {
                    memberScrollOffset = Math.min(maxOffset, memberScrollOffset + 1);
                }
                return true;
            }

            if (activeTab == Tab.SETTINGS) {
                // After the offset changes, the screen rebuilds through updatePayload, because the
                // gamerule buttons exist only for the rows built by init(), which also clamps the
                // offset again.
                int maxOffset = Math.max(0, payload.gameRules().size() - VISIBLE_SETTINGS);
                if (scrollY > 0) {
                    settingsScrollOffset = Math.max(0, settingsScrollOffset - 1);
                } else if (scrollY < 0) {
                    settingsScrollOffset = Math.min(maxOffset, settingsScrollOffset + 1);
                }
                if (minecraft != null) {
                    // Passing the current payload rebuilds the widgets without changing any data,
                    // and keeps the typed text.
                    updatePayload(payload); // Przebudowa przycisków gamerule po przewinięciu
                }
                return true;
            }

            if (activeTab == Tab.WARPS) {
                int maxOffset = Math.max(0, filteredIslands.size() - WARP_VISIBLE_ROWS);
                if (scrollY > 0) {
                    warpScrollOffset = Math.max(0, warpScrollOffset - 1);
                } else if (scrollY < 0) {
                    warpScrollOffset = Math.min(maxOffset, warpScrollOffset + 1);
                }
                return true;
            }

            if (activeTab == Tab.SERVERS) {
                // A null server list counts as empty, so the offset stays at 0.
                int serverCount = payload.servers() == null ? 0 : payload.servers().size();
                int maxOffset = Math.max(0, serverCount - SERVER_VISIBLE_ROWS);
                if (scrollY > 0) {
                    serversScrollOffset = Math.max(0, serversScrollOffset - 1);
                } else if (scrollY < 0) {
                    serversScrollOffset = Math.min(maxOffset, serversScrollOffset + 1);
                }
                return true;
            }
        }

        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /**
     * Y offset of the damage row, shared by damageBtn and its label.
     */
    private static final int DAMAGE_ROW_Y_OFFSET = 34;
    /**
     * Rows of the gamerule list start at top+62, 22 px apart, five at a time; init(), the labels
     * and the scrollbar all use these.
     */
    private static final int SETTINGS_LIST_Y_OFFSET = 62;
    private static final int SETTINGS_ROW_HEIGHT = 22;
    private static final int VISIBLE_SETTINGS = 5;

    /**
     * Returning false keeps a single-player game running while the panel is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }

    // ── Inner TechButton & TechEditBox ──────────────────────────────────────────
    public static class TechEditBox extends EditBox {
        /**
         * The vanilla border is turned off; IslandScreen draws its own thin frame around the box
         * in render().
         */
        public TechEditBox(Font font, int x, int y, int width, int height, Component message) {
            super(font, x, y, width, height, message);
            this.setBordered(false);
        }

        @Override
        public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            if (!this.visible) return;

            // Render text with a 4px margin from the edge, vertically centred
            guiGraphics.pose().pushPose();
            // Shifts the text 4 px right and centres it: a 20 px box moves it (20 - 8) / 2 = 6 px
            // down.
            guiGraphics.pose().translate(4.0f, (this.height - 8) / 2.0f, 0.0f);
            super.renderWidget(guiGraphics, mouseX, mouseY, partialTick);
            guiGraphics.pose().popPose();
        }
    }

    /**
     * Flat button: a translucent fill, a 1 px border and centred text, with an optional red danger
     * style.
     */
    public static class TechButton extends net.minecraft.client.gui.components.Button {
        private boolean danger = false;

        public TechButton(int x, int y, int width, int height, Component message, OnPress onPress) {
            super(x, y, width, height, message, onPress, DEFAULT_NARRATION);
        }

        public void setDanger(boolean danger) { this.danger = danger; }

        @Override
        protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            if (!this.visible) return;

            // Keyboard focus counts as hover, so tabbing to a button highlights it the same way.
            boolean hovered = this.isHoveredOrFocused();
            int accent = danger ? 0xFFFF5555 : 0xFF00B4D8;
            int bgColor = hovered ? 0x30FFFFFF : 0x0DFFFFFF;
            // Hovered buttons use the accent colour for border and text; otherwise danger buttons
            // get a faint red border and pink text, and normal buttons a faint white border and
            // white text.
            int borderColor = hovered ? accent : danger ? 0x40FF5555 : 0x30FFFFFF;
            int textColor = hovered ? accent : danger ? 0xFFFF8888 : 0xFFFFFFFF;

            // Płaskie tło
            guiGraphics.fill(this.getX(), this.getY(), this.getX() + this.width, this.getY() + this.height, bgColor);

            // Obramowanie
            int x1 = this.getX();
            int y1 = this.getY();
            int x2 = this.getX() + this.width;
            int y2 = this.getY() + this.height;
            guiGraphics.fill(x1, y1, x2, y1 + 1, borderColor);
            guiGraphics.fill(x1, y2 - 1, x2, y2, borderColor);
            guiGraphics.fill(x1, y1, x1 + 1, y2, borderColor);
            guiGraphics.fill(x2 - 1, y1, x2, y2, borderColor);

            // Wyśrodkowany tekst
            int textX = this.getX() + this.width / 2;
            // Centres an 8 px text line: a 20 px button puts it 6 px below the top.
            int textY = this.getY() + (this.height - 8) / 2;
            guiGraphics.drawCenteredString(Minecraft.getInstance().font, this.getMessage(), textX, textY, textColor);
        }
    }

    // === Local Resolve Translation Helper ===
    public static String resolveTranslation(String input) {
        // The one-argument form has no fallback, so a missing key returns the key text itself.
        return resolveTranslation(input, null);
    }

    /**
     * Three cases. Input wrapped in % is a single key: "%tbcore.gui.tab.bank%" returns its
     * translation if it exists, else the fallback, else the bare key. Other input has each
     * embedded %key% replaced. Null or empty input returns the fallback, or an empty string when
     * there is none.
     */
    public static String resolveTranslation(String input, String fallback) {
        if (input == null || input.isEmpty()) return fallback != null ? fallback : "";
        if (!(input.startsWith("%") && input.endsWith("%") && input.length() > 2)) {
            return resolveEmbedded(input);
        }
        String key = input.substring(1, input.length() - 1);
        if (I18n.exists(key)) return I18n.get(key);
        // Input such as "%a.b% and %c.d%" starts and ends with % but holds several keys, so it
        // goes through the embedded path instead of being treated as one key.
        if (key.indexOf('%') >= 0) return resolveEmbedded(input);
        return fallback != null ? fallback : key;
    }

    /**
     * Replaces every %key% that exists in the language files and leaves unknown ones untouched,
     * percent signs included. quoteReplacement keeps any $ or \ in a translation literal.
     */
    private static String resolveEmbedded(String input) {
        if (input.indexOf('%') < 0) return input;
        Matcher m = EMBEDDED_KEY.matcher(input);
        StringBuffer out = new StringBuffer(input.length());
        while (m.find()) {
            String key = m.group(1);
            String replacement = I18n.exists(key) ? I18n.get(key) : m.group(0);
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }

    /**
     * A key needs at least one dot between word characters, so "%tbcore.gui%" matches while "%50%"
     * or a lone "100%" is left as it is.
     */
    private static final java.util.regex.Pattern EMBEDDED_KEY = java.util.regex.Pattern.compile("%([a-zA-Z0-9_]+(?:\\.[a-zA-Z0-9_]+)+)%");
}
