/*
 * Client-side container screen for a turret. It lays out a tabbed main panel and an advanced side
 * panel, and adds a fire-control panel on the left only when the resolved turret is a
 * Turret81MmMortarEntity. m_7286_ paints frames and backgrounds at absolute coordinates, while
 * m_280003_ writes text measured from the main panel's corner, so both derive every position from
 * the same constants. m_6375_ hit-tests clicks against those same rectangles and turns them into
 * packets on ModNetworkHandler.CHANNEL; turret settings change only through those packets and are
 * read back from the menu and entity. activeTab, the two coordinate fields and their draft and
 * last-sent values are shared between drawing, clicking and m_181908_.
 */
package com.core.turrettacz.client.gui;

import com.core.turrettacz.entity.AbstractTurretEntity;
import com.core.turrettacz.entity.Turret81MmMortarEntity;
import com.core.turrettacz.inventory.TurretMenu;
import com.core.turrettacz.network.ChangeBehaviorModePacket;
import com.core.turrettacz.network.ChangeFilterPacket;
import com.core.turrettacz.network.ChangeMortarFireModePacket;
import com.core.turrettacz.network.ChangeMortarMinRangePacket;
import com.core.turrettacz.network.ChangeMortarSalvoPacket;
import com.core.turrettacz.network.ChangePlayerTargetModePacket;
import com.core.turrettacz.network.ChangeTargetPriorityPacket;
import com.core.turrettacz.network.ChangeTargetRulesPacket;
import com.core.turrettacz.network.ModNetworkHandler;
import com.core.turrettacz.network.SetMortarStrikeTargetPacket;
import com.core.turrettacz.network.TogglePlayerWhitelistPacket;
import com.core.turrettacz.network.TriggerMortarFireMissionPacket;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class TurretScreen extends AbstractContainerScreen<TurretMenu> {

    // =========================================================================
    // PALETTE DARK TACTIQUE
    // =========================================================================
    private static final int C_BG        = 0xFF0D1117;
    /**
     * Colours are ARGB ints with a full alpha byte. The drawing and label code choose between them
     * by state: C_TAB_ON or C_TAB_OFF for tabs and rows, and C_GREEN, C_ORANGE or C_RED for
     * status.
     */
    private static final int C_PANEL     = 0xFF161C26;
    private static final int C_HEADER    = 0xFF0A1420;
    private static final int C_TAB_ON    = 0xFF1F2D3D;
    private static final int C_TAB_OFF   = 0xFF111820;
    private static final int C_BORDER    = 0xFF2A3A4A;
    private static final int C_ACCENT    = 0xFF4A7C59;
    private static final int C_SLOT_BG   = 0xFF070A0D;
    private static final int C_SLOT_GOLD = 0xFF8B6C1B;
    private static final int C_DIM       = 0xFF3A4A5A;
    private static final int C_TXT       = 0xFFC8D8E8;
    private static final int C_TXT2      = 0xFF7A9AB8;
    private static final int C_GREEN     = 0xFF4CAF80;
    private static final int C_ORANGE    = 0xFFE8A030;
    private static final int C_RED       = 0xFFE05050;

    // =========================================================================
    // DIMENSIONS
    // =========================================================================
    private static final int GUI_W = 240;
    /**
     * Derived widths: TOTAL_W = 240 + 6 + 144 = 390 covers the main and side panels, and
     * TOTAL_W_MORTAR = 136 + 6 + 390 = 532 adds the mortar panel on the left. All three panels
     * share GUI_H = 260.
     */
    private static final int LEFT_W = 136;
    private static final int SIDE_W = 144;
    private static final int PANEL_GAP = 6;
    private static final int TOTAL_W = GUI_W + PANEL_GAP + SIDE_W;
    private static final int TOTAL_W_MORTAR = LEFT_W + PANEL_GAP + TOTAL_W;
    private static final int GUI_H  = 260;
    private static final int TITLE_H = 24;
    private static final int ACCENT_W = 3;
    /**
     * Four 56-px tabs with 2-px gaps start 4 px in, so they span 4 + 4*56 + 3*2 = 234 px of the
     * 240-px main panel. CONTENT_Y works out to 25 + 16 + 3 = 44, the top of every tab's content.
     */
    private static final int TAB_COUNT = 4;
    private static final int TAB_W = 56;
    private static final int TAB_H = 16;
    private static final int TAB_GAP = 2;
    private static final int TAB_Y = TITLE_H + 1;
    private static final int CONTENT_Y = TAB_Y + TAB_H + 3;
    /**
     * Filter rows sit FILTER_ROW_STEP = 24 apart but are only 22 high, leaving a 2-px gap where
     * getHoveredFilterIndex reports no row.
     */
    private static final int FILTER_ROW_X = 6;
    private static final int FILTER_ROW_Y = 12;
    private static final int FILTER_ROW_W = 228;
    private static final int FILTER_ROW_H = 22;
    private static final int FILTER_ROW_STEP = 24;
    /**
     * Access-tab geometry relative to the content top: the owner strip starts at 8 + 5 = 13 and
     * the two list panels at 13 + 18 + 6 = 37. Inside those panels, group rows start at 20 and
     * player-mode rows at 20 + 62 + 14 = 96. Drawing, labels and hit tests each recompute topY the
     * same way.
     */
    private static final int ACCESS_LEFT_X = 6;
    private static final int ACCESS_RIGHT_X = 122;
    private static final int ACCESS_TOP_Y = 8;
    private static final int ACCESS_LEFT_W = 110;
    private static final int ACCESS_RIGHT_W = 112;
    private static final int ACCESS_PANEL_H = 136;
    private static final int ACCESS_CONTENT_OFFSET_Y = 5;
    private static final int ACCESS_OWNER_H = 18;
    private static final int ACCESS_ROW_H = 14;
    private static final int ACCESS_ROW_STEP = 16;
    private static final int ACCESS_GROUPS_BASE_Y = ACCESS_CONTENT_OFFSET_Y + 15;
    private static final int ACCESS_PLAYER_MODE_TITLE_Y = ACCESS_GROUPS_BASE_Y + 62;
    private static final int ACCESS_PLAYER_MODE_BASE_Y = ACCESS_PLAYER_MODE_TITLE_Y + 14;
    /**
     * At most seven online players are listed: the last row starts at 20 + 6*16 = 116 and ends at
     * 130, inside the 136-px panel.
     */
    private static final int ACCESS_PLAYER_ROWS = 7;

    /**
     * Inventory backgrounds are 9*18 + 4 = 166 wide. The main grid is 3*18 + 4 = 58 high and the
     * hotbar strip 18 + 4 = 22 high, separated by INV_GAP.
     */
    private static final int AMMO_SLOT_SZ = 22;
    private static final int AMMO_SLOT_GAP = 6;
    private static final int SLOT_STD = 18;
    private static final int INV_PAD  = 2;
    private static final int INV_COLS = 9;
    private static final int INV_ROWS = 3;
    private static final int INV_BG_W = INV_COLS * SLOT_STD + INV_PAD * 2;
    private static final int INV_BG_H = INV_ROWS * SLOT_STD + INV_PAD * 2;
    private static final int HB_BG_H  = SLOT_STD + INV_PAD * 2;
    private static final int INV_GAP  = 3;

    /**
     * Left mortar panel offsets from its top: the coordinate section is at 29, the mode button at
     * 70, the fire button at 91, the mission section at 133 and the strike-data section at 194,
     * which ends at 254, inside GUI_H.
     */
    private static final int LEFT_INNER_W = LEFT_W - 12;
    private static final int LEFT_COORD_Y = TITLE_H + 5;
    private static final int LEFT_COORD_H = 88;
    private static final int LEFT_MODE_BUTTON_Y = LEFT_COORD_Y + 41;
    private static final int LEFT_MODE_BUTTON_H = 14;
    private static final int LEFT_LOOK_BUTTON_Y = LEFT_COORD_Y + 62;
    private static final int LEFT_LOOK_BUTTON_H = 16;
    private static final int LEFT_MISSION_Y = LEFT_COORD_Y + 104;
    private static final int LEFT_MISSION_H = 52;
    private static final int LEFT_DATA_Y = LEFT_MISSION_Y + 61;
    private static final int LEFT_DATA_H = 60;
    /**
     * The three salvo buttons are 28 wide with 10-px gaps, so they start at offsets 0, 38 and 76
     * from salvoGroupX in both renderLabelsLeft and handleMortarLeftPanelClick.
     */
    private static final int SALVO_BUTTON_W = 28;
    private static final int SALVO_BUTTON_H = 18;
    private static final int SALVO_BUTTON_GAP = 10;

    /**
     * The side panel starts SIDE_X = 246 px from the main panel's left edge, with priority at 29
     * and behaviour at 99. The mortar layout inserts the safe-range section at 167 and moves
     * diagnostics to 203 (48 high, ending at 251). Otherwise diagnostics sit at 174 and are 72
     * high.
     */
    private static final int SIDE_X = GUI_W + PANEL_GAP;
    private static final int SIDE_INNER_X = SIDE_X + 6;
    private static final int SIDE_INNER_W = SIDE_W - 12;
    private static final int SIDE_PRIORITY_Y = TITLE_H + 5;
    private static final int SIDE_BEHAVIOR_Y = SIDE_PRIORITY_Y + 70;
    private static final int SIDE_SECTION_H = 54;
    private static final int SIDE_MORTAR_RANGE_Y = SIDE_BEHAVIOR_Y + 68;
    private static final int SIDE_MORTAR_RANGE_H = 28;
    private static final int SIDE_DIAG_Y = SIDE_BEHAVIOR_Y + 75;
    private static final int SIDE_DIAG_MORTAR_Y = SIDE_MORTAR_RANGE_Y + 36;
    private static final int SIDE_DIAG_H = 72;
    private static final int SIDE_DIAG_MORTAR_H = 48;

    // =========================================================================
    // État
    // =========================================================================
    private int  activeTab  = 0;
    /**
     * Tab buttons carry an empty caption; m_280003_ draws the tab names at the same x positions.
     */
    private Button tabAmmo;
    private Button tabEtat;
    private Button tabFiltre;
    private Button tabAccess;
    /**
     * The coordinate fields exist only while a mortar is linked, so every method that touches them
     * null-checks them first.
     */
    private EditBox mortarTargetXField;
    private EditBox mortarTargetZField;
    /**
     * Last X and Z sent in a SetMortarStrikeTargetPacket. trySendMortarCoordsFromFields compares
     * against them so an unchanged pair is not resent. Null means nothing has been sent since the
     * last rebuild.
     */
    private Integer lastSentMortarX;
    private Integer lastSentMortarZ;
    /**
     * Text most recently typed into each field. While a draft is non-null and not yet matched by
     * the entity's strike target, syncMortarFieldsFromEntity keeps it in the field instead of the
     * entity's value.
     */
    private String mortarDraftX;
    private String mortarDraftZ;

    // =========================================================================
    public TurretScreen(TurretMenu menu, Inventory inv, Component title) {
        // Starts with the non-mortar width; m_7856_ recomputes f_97726_ once the turret entity is
        // resolved and its type is known.
        super(menu, inv, title);
        this.f_97726_ = TOTAL_W;
        this.f_97727_ = GUI_H;
        // Masquer le label inventaire par défaut (on le dessine nous-mêmes)
        this.f_97731_ = 9999;
    }

    /**
     * Order matters in m_7856_. The entity is resolved first so hasMortarControls reflects the
     * real turret, and f_97726_ is set before super.m_7856_() runs. The 142-px shift of f_97735_
     * (LEFT_W + PANEL_GAP) is applied after super, so rebuildTurretWidgets, which places every
     * widget from f_97735_, sees the final value.
     */
    @Override
    protected void m_7856_() {
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            this.f_97732_.resolveTurretEntity(this.f_96541_.f_91074_);
        }
        this.f_97726_ = hasMortarControls() ? TOTAL_W_MORTAR : TOTAL_W;
        this.f_97727_ = GUI_H;
        super.m_7856_();
        // Décale le panneau principal vers la droite pour libérer la place du panneau gauche
        if (hasMortarControls()) {
            this.f_97735_ += LEFT_W + PANEL_GAP;
        }
        rebuildTurretWidgets();
        // Slots ammo visibles seulement en onglet 0, inventaire joueur masqué en onglet accès
        this.f_97732_.setAmmoSlotsVisible(activeTab == 0);
        this.f_97732_.setPlayerSlotsVisible(activeTab != 3);
    }

    /**
     * Recreates every widget after calling m_169413_ and resets the field references, drafts and
     * last-sent coordinates. Any uncommitted typing is therefore dropped, and the next complete
     * pair in the fields is sent again even if unchanged. Tab button i sits at lx + 4 + i * 58,
     * matching drawTabs.
     */
    private void rebuildTurretWidgets() {
        this.m_169413_();
        this.mortarTargetXField = null;
        this.mortarTargetZField = null;
        this.lastSentMortarX = null;
        this.lastSentMortarZ = null;
        this.mortarDraftX = null;
        this.mortarDraftZ = null;
        int lx = this.f_97735_, ly = this.f_97736_;
        tabAmmo = Button.m_253074_(Component.m_237119_(), b -> switchTab(0))
            .m_252987_(lx + 4,                    ly + TAB_Y, TAB_W, TAB_H).m_253136_();
        tabEtat = Button.m_253074_(Component.m_237119_(), b -> switchTab(1))
            .m_252987_(lx + 4 + TAB_W + TAB_GAP,  ly + TAB_Y, TAB_W, TAB_H).m_253136_();
        tabFiltre = Button.m_253074_(Component.m_237119_(), b -> switchTab(2))
            .m_252987_(lx + 4 + (TAB_W + TAB_GAP) * 2, ly + TAB_Y, TAB_W, TAB_H).m_253136_();
        tabAccess = Button.m_253074_(Component.m_237119_(), b -> switchTab(3))
            .m_252987_(lx + 4 + (TAB_W + TAB_GAP) * 3, ly + TAB_Y, TAB_W, TAB_H).m_253136_();
        this.m_142416_(tabAmmo);
        this.m_142416_(tabEtat);
        this.m_142416_(tabFiltre);
        this.m_142416_(tabAccess);
        // The coordinate fields are created only for a mortar. The pattern variable also supplies
        // the current strike target to seed each field, or an empty string when no target is set.
        if (hasMortarControls()
            && this.f_97732_.getTurretEntity() instanceof Turret81MmMortarEntity mortar) {
            int panelX = this.f_97735_ - LEFT_W - PANEL_GAP;
            // Fields start 28 px into the left panel, after the X and Z labels drawn at sectionX +
            // 8, and are LEFT_INNER_W - 40 = 84 px wide.
            int fieldX = panelX + 28;
            int fieldW = LEFT_INNER_W - 40;
            this.mortarTargetXField = new EditBox(this.f_96547_, fieldX, ly + LEFT_COORD_Y + 8, fieldW, 12, Component.m_237113_("X"));
            this.mortarTargetXField.m_94182_(false);
            this.mortarTargetXField.m_94202_(C_TXT);
            this.mortarTargetXField.m_94205_(C_TXT2);
            this.mortarTargetXField.m_94199_(8);
            this.mortarTargetXField.m_94144_(mortar.hasStrikeTarget() ? Integer.toString(mortar.getStrikeTargetX()) : "");
            // Each edit records the draft and tries to send. A packet goes out only when both
            // fields parse as integers and the pair differs from the last one sent.
            this.mortarTargetXField.m_94151_(value -> {
                this.mortarDraftX = value;
                trySendMortarCoordsFromFields();
            });
            this.m_142416_(this.mortarTargetXField);

            this.mortarTargetZField = new EditBox(this.f_96547_, fieldX, ly + LEFT_COORD_Y + 26, fieldW, 12, Component.m_237113_("Z"));
            this.mortarTargetZField.m_94182_(false);
            this.mortarTargetZField.m_94202_(C_TXT);
            this.mortarTargetZField.m_94205_(C_TXT2);
            this.mortarTargetZField.m_94199_(8);
            this.mortarTargetZField.m_94144_(mortar.hasStrikeTarget() ? Integer.toString(mortar.getStrikeTargetZ()) : "");
            this.mortarTargetZField.m_94151_(value -> {
                this.mortarDraftZ = value;
                trySendMortarCoordsFromFields();
            });
            this.m_142416_(this.mortarTargetZField);
        }
    }

    /**
     * Selecting the current tab again does nothing: no click sound and no rebuild. Otherwise the
     * widgets are rebuilt, which also discards coordinate drafts and reseeds the fields from the
     * entity.
     */
    private void switchTab(int tab) {
        if (activeTab == tab) {
            return;
        }
        activeTab = tab;
        playUiClick(1.0F);
        rebuildTurretWidgets();
        // Recacher/visible les slots ammo selon l'onglet
        this.f_97732_.setAmmoSlotsVisible(activeTab == 0);
        this.f_97732_.setPlayerSlotsVisible(activeTab != 3);
    }

    /**
     * After super, re-resolves the turret from the player, reapplies slot visibility for the
     * current tab, then reconciles the coordinate fields with the entity through
     * syncMortarFieldsFromEntity.
     */
    @Override
    protected void m_181908_() {
        super.m_181908_();
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            this.f_97732_.resolveTurretEntity(this.f_96541_.f_91074_);
        }
        this.f_97732_.setAmmoSlotsVisible(activeTab == 0);
        this.f_97732_.setPlayerSlotsVisible(activeTab != 3);
        syncMortarFieldsFromEntity();
    }

    // =========================================================================
    // RENDER GUI
    // =========================================================================
    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mx, int my) {
        // Paints back to front: left panel, main panel, title bar and tabs, side panel, then the
        // active tab's frames. The inventory block is skipped on tab 3, matching
        // setPlayerSlotsVisible(activeTab != 3). The left panel sits at f_97735_ - 142.
        int x = this.f_97735_;
        int y = this.f_97736_;
        if (hasMortarControls()) {
            drawLeftPanel(g, this.f_97735_ - LEFT_W - PANEL_GAP, y, mx, my);
        }
        drawMainPanel(g, x, y);
        drawTitleBar(g, x, y);
        drawTabs(g, x, y);
        drawSidePanel(g, x, y, mx, my);
        switch (activeTab) {
            case 0 -> drawTabAmmo(g, x, y);
            case 1 -> drawTabEtat(g, x, y);
            case 2 -> drawTabFiltre(g, x, y);
            case 3 -> drawTabAccess(g, x, y);
        }
        if (activeTab != 3) {
            drawInventoryBlock(g, x, y);
        }
    }

    /**
     * The mode and fire buttons use the same rectangles (sectionX + 8, width LEFT_W - 28 = 108)
     * that handleMortarLeftPanelClick hit-tests, so hover highlighting and click areas line up.
     */
    private void drawLeftPanel(GuiGraphics g, int x, int y, int mx, int my) {
        g.m_280509_(x,   y,   x + LEFT_W,   y + GUI_H,     C_BG);
        g.m_280509_(x+1, y+1, x + LEFT_W-1, y + GUI_H-1,   C_PANEL);
        drawBorder(g, x, y, LEFT_W, GUI_H, C_BORDER);

        int sectionX = x + 6;
        boolean modeHovered = isInside(mx, my, sectionX + 8, y + LEFT_MODE_BUTTON_Y, LEFT_W - 28, LEFT_MODE_BUTTON_H);
        boolean fireHovered = isInside(mx, my, sectionX + 8, y + LEFT_LOOK_BUTTON_Y, LEFT_W - 28, LEFT_LOOK_BUTTON_H);

        drawSideSection(g, sectionX, y + LEFT_COORD_Y, LEFT_INNER_W, LEFT_COORD_H);
        drawSideSection(g, sectionX, y + LEFT_MISSION_Y, LEFT_INNER_W, LEFT_MISSION_H);
        drawSideSection(g, sectionX, y + LEFT_DATA_Y, LEFT_INNER_W, LEFT_DATA_H);
        drawSideSection(g, sectionX + 8, y + LEFT_MODE_BUTTON_Y, LEFT_W - 28, LEFT_MODE_BUTTON_H, true, modeHovered);
        // While a fire mission is active, the fire button takes the red alert style instead of the
        // normal interactive section.
        if (this.f_97732_.getTurretEntity() instanceof Turret81MmMortarEntity mortar && mortar.isFireMissionActive()) {
            drawAlertButton(g, sectionX + 8, y + LEFT_LOOK_BUTTON_Y, LEFT_W - 28, LEFT_LOOK_BUTTON_H, fireHovered);
        } else {
            drawSideSection(g, sectionX + 8, y + LEFT_LOOK_BUTTON_Y, LEFT_W - 28, LEFT_LOOK_BUTTON_H, true, fireHovered);
        }
    }

    private void drawMainPanel(GuiGraphics g, int x, int y) {
        // Fond général
        g.m_280509_(x,   y,   x + GUI_W,   y + GUI_H,     C_BG);
        g.m_280509_(x+1, y+1, x + GUI_W-1, y + GUI_H-1,   C_PANEL);
        // Bordure externe
        drawBorder(g, x, y, GUI_W, GUI_H, C_BORDER);
    }

    /**
     * Side panel at x + 246. Hover tests use x + SIDE_INNER_X, which equals sx + 6, and the same
     * heights (section + 4, section + 2) as handleAdvancedPanelClick, so the highlighted areas are
     * exactly the clickable ones.
     */
    private void drawSidePanel(GuiGraphics g, int x, int y, int mx, int my) {
        int sx = x + SIDE_X;
        g.m_280509_(sx,   y,   sx + SIDE_W,   y + GUI_H,     C_BG);
        g.m_280509_(sx+1, y+1, sx + SIDE_W-1, y + GUI_H-1,   C_PANEL);
        drawBorder(g, sx, y, SIDE_W, GUI_H, C_BORDER);

        boolean mortarControls = hasMortarControls();

        boolean priorityHovered = isInside(mx, my, x + SIDE_INNER_X, y + SIDE_PRIORITY_Y, SIDE_INNER_W, SIDE_SECTION_H + 4);
        drawSideSection(g, sx + 6, y + SIDE_PRIORITY_Y, SIDE_W - 12, SIDE_SECTION_H + 4, true, priorityHovered);
        boolean behaviorHovered = isInside(mx, my, x + SIDE_INNER_X, y + SIDE_BEHAVIOR_Y, SIDE_INNER_W, SIDE_SECTION_H + 2);
        drawSideSection(g, sx + 6, y + SIDE_BEHAVIOR_Y, SIDE_W - 12, SIDE_SECTION_H + 2, true, behaviorHovered);
        // The mortar layout adds the clickable safe-range section and a shorter diagnostics box.
        // Other turrets get the taller diagnostics box, which has room for a fourth line.
        if (mortarControls) {
            boolean rangeHovered = isInside(mx, my, x + SIDE_INNER_X, y + SIDE_MORTAR_RANGE_Y, SIDE_INNER_W, SIDE_MORTAR_RANGE_H);
            drawSideSection(g, sx + 6, y + SIDE_MORTAR_RANGE_Y, SIDE_W - 12, SIDE_MORTAR_RANGE_H, true, rangeHovered);
            drawSideSection(g, sx + 6, y + SIDE_DIAG_MORTAR_Y, SIDE_W - 12, SIDE_DIAG_MORTAR_H);
        } else {
            drawSideSection(g, sx + 6, y + SIDE_DIAG_Y, SIDE_W - 12, SIDE_DIAG_H);
        }
    }

    private void drawSideSection(GuiGraphics g, int x, int y, int w, int h) {
        drawSideSection(g, x, y, w, h, false, false);
    }

    /**
     * Every section gets a dark background and a border. Interactive sections also get a 2-px
     * coloured strip along the top, and when hovered a tint over the interior plus a lighter
     * border. For non-interactive sections the hovered flag has no effect.
     */
    private void drawSideSection(GuiGraphics g, int x, int y, int w, int h, boolean interactive, boolean hovered) {
        g.m_280509_(x, y, x + w, y + h, C_SLOT_BG);
        if (interactive) {
            g.m_280509_(x + 1, y + 1, x + w - 1, y + 3, hovered ? 0xFF5C86B8 : 0xFF35506E);
            if (hovered) {
                g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, 0x182F4F73);
            }
        }
        drawBorder(g, x, y, w, h, interactive && hovered ? 0xFF6E9FD4 : C_BORDER);
    }

    /**
     * Red variant of an interactive section, used for the fire button during an active mission;
     * hovering only changes the shades.
     */
    private void drawAlertButton(GuiGraphics g, int x, int y, int w, int h, boolean hovered) {
        g.m_280509_(x, y, x + w, y + h, 0xFF301214);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 3, hovered ? 0xFFE46A6A : 0xFFB84747);
        g.m_280509_(x + 1, y + 3, x + w - 1, y + h - 1, hovered ? 0x223F0E0E : 0x181F0909);
        drawBorder(g, x, y, w, h, hovered ? 0xFFFF8A8A : C_RED);
    }

    /**
     * Header band across the main panel, with an ACCENT_W-wide stripe at its left and a 1-px rule
     * below it at TITLE_H.
     */
    private void drawTitleBar(GuiGraphics g, int x, int y) {
        g.m_280509_(x + 1, y + 1, x + GUI_W - 1, y + TITLE_H, C_HEADER);
        g.m_280509_(x + 1, y + 1, x + 1 + ACCENT_W, y + TITLE_H, C_ACCENT);
        g.m_280509_(x + 1, y + TITLE_H, x + GUI_W - 1, y + TITLE_H + 1, C_BORDER);
    }

    /**
     * Tab i starts at x + 4 + i * 58. The active tab gets the lighter fill, the normal border and
     * an accent strip in its top 2 px. A rule under the whole row separates the tabs from the
     * content.
     */
    private void drawTabs(GuiGraphics g, int x, int y) {
        int ty = y + TAB_Y;
        for (int i = 0; i < TAB_COUNT; i++) {
            int tx = x + 4 + i * (TAB_W + TAB_GAP);
            boolean active = (i == activeTab);
            g.m_280509_(tx,          ty,          tx + TAB_W,     ty + TAB_H,
                active ? C_TAB_ON : C_TAB_OFF);
            drawBorder(g, tx, ty, TAB_W, TAB_H, active ? C_BORDER : 0xFF1A2530);
            if (active) g.m_280509_(tx + 1, ty + 1, tx + TAB_W - 1, ty + 3, C_ACCENT);
        }
        g.m_280509_(x+1, y+TAB_Y+TAB_H, x+GUI_W-1, y+TAB_Y+TAB_H+1, C_BORDER);
    }

    // --- Ammo tab : slots rendus par le menu, ici cadres et jauge ---
    private void drawTabAmmo(GuiGraphics g, int x, int y) {
        // Frames the three ammo slots, centred in the main panel. They span 3*22 + 2*6 = 78 px, so
        // the first starts at x + (240 - 78) / 2 = x + 81 and each next one 28 px further right.
        int cy = y + CONTENT_Y;

        g.m_280509_(x + FILTER_ROW_X, cy + 10, x + FILTER_ROW_X + 44, cy + 11, C_DIM);
        int totalW = AMMO_SLOT_SZ * 3 + AMMO_SLOT_GAP * 2;
        int startX = x + (GUI_W - totalW) / 2;
        for (int i = 0; i < 3; i++) {
            drawSlotFrame(g, startX + i * (AMMO_SLOT_SZ + AMMO_SLOT_GAP), cy + 14, AMMO_SLOT_SZ);
        }

        g.m_280509_(x + FILTER_ROW_X, cy + 42, x + GUI_W - FILTER_ROW_X, cy + 43, C_BORDER);

        int current = this.f_97732_.getCurrentAmmo();
        // max is clamped to at least 1 so the ratio never divides by zero. Example: current 7 and
        // max 10 give round(0.7 * 228) = 160 px filled in green. Math.min keeps the fill within
        // 228 px if current exceeds max.
        int max = Math.max(1, this.f_97732_.getMaxAmmo());
        int barX = x + FILTER_ROW_X;
        int barY = cy + 57;
        int barW = FILTER_ROW_W;
        int barH = 8;
        int fill = Math.min(barW, Math.round((float) current / max * barW));
        g.m_280509_(barX, barY, barX + barW, barY + barH, C_SLOT_BG);
        g.m_280509_(barX, barY, barX + fill, barY + barH, getAmmoColor(current, max));
        // A 1-px marker is drawn at the fill edge only when the bar is partly full, not when it is
        // empty or full.
        if (fill > 0 && fill < barW) {
            g.m_280509_(barX + fill, barY, barX + fill + 1, barY + barH, 0xFF2A5A3A);
        }
        g.m_280509_(x + FILTER_ROW_X, cy + 100, x + GUI_W - FILTER_ROW_X, cy + 101, C_BORDER);
    }

    // --- État tab ---
    private void drawTabEtat(GuiGraphics g, int x, int y) {
        // The turret counts as ready when either the loaded or the reserve count is positive; this
        // sets the colour of the status box's left stripe. renderLabelsEtat repeats the same test
        // for its text.
        int cy = y + CONTENT_Y;

        boolean ready = this.f_97732_.getCurrentAmmo() > 0 || this.f_97732_.getReserveAmmo() > 0;
        int statusColor = ready ? C_GREEN : C_RED;

        g.m_280509_(x + 6, cy + 14, x + GUI_W - 6, cy + 34, C_SLOT_BG);
        drawBorder(g, x + 6, cy + 14, GUI_W - 12, 20, C_BORDER);
        g.m_280509_(x + 6, cy + 14, x + 9, cy + 34, statusColor);

        g.m_280509_(x + 6, cy + 46, x + GUI_W - 6, cy + 66, C_SLOT_BG);
        drawBorder(g, x + 6, cy + 46, GUI_W - 12, 20, C_BORDER);
        g.m_280509_(x + 6, cy + 46, x + 9, cy + 66, C_ACCENT);
        g.m_280509_(x + 6, cy + 74, x + GUI_W - 6, cy + 75, C_BORDER);
    }

    // --- Filtre tab ---
    private void drawTabFiltre(GuiGraphics g, int x, int y) {
        // Four rows for filters 0 to 3; the row whose index equals the menu's target filter is
        // highlighted. A filter value outside 0..3 highlights no row.
        int cy = y + CONTENT_Y;
        int filter = this.f_97732_.getTargetFilter();

        for (int i = 0; i < 4; i++) {
            int fy = cy + FILTER_ROW_Y + i * FILTER_ROW_STEP;
            boolean active = (i == filter);
            g.m_280509_(x + FILTER_ROW_X, fy, x + FILTER_ROW_X + FILTER_ROW_W, fy + FILTER_ROW_H, active ? C_TAB_ON : C_SLOT_BG);
            drawBorder(g, x + FILTER_ROW_X, fy, FILTER_ROW_W, FILTER_ROW_H, active ? C_ACCENT : C_BORDER);
            if (active) {
                g.m_280509_(x + FILTER_ROW_X, fy, x + FILTER_ROW_X + 3, fy + FILTER_ROW_H, C_ACCENT);
            }
        }
    }

    /**
     * Draws the owner strip, the left panel with three target-group rows and two player-mode rows,
     * and the right panel of online players. Highlighting reads isRuleEnabled, the player target
     * mode and isPlayerRowEnabled, the same state that handleAccessClick changes through packets.
     */
    private void drawTabAccess(GuiGraphics g, int x, int y) {
        int cy = y + CONTENT_Y;

        int ownerX = x + ACCESS_LEFT_X;
        int ownerY = cy + ACCESS_TOP_Y + ACCESS_CONTENT_OFFSET_Y;
        int ownerW = GUI_W - ACCESS_LEFT_X * 2;
        g.m_280509_(ownerX, ownerY, ownerX + ownerW, ownerY + ACCESS_OWNER_H, C_SLOT_BG);
        drawBorder(g, ownerX, ownerY, ownerW, ACCESS_OWNER_H, C_BORDER);

        int leftX = x + ACCESS_LEFT_X;
        int topY = cy + ACCESS_TOP_Y + ACCESS_CONTENT_OFFSET_Y + ACCESS_OWNER_H + 6;
        g.m_280509_(leftX, topY, leftX + ACCESS_LEFT_W, topY + ACCESS_PANEL_H, C_SLOT_BG);
        drawBorder(g, leftX, topY, ACCESS_LEFT_W, ACCESS_PANEL_H, C_BORDER);

        int rightX = x + ACCESS_RIGHT_X;
        g.m_280509_(rightX, topY, rightX + ACCESS_RIGHT_W, topY + ACCESS_PANEL_H, C_SLOT_BG);
        drawBorder(g, rightX, topY, ACCESS_RIGHT_W, ACCESS_PANEL_H, C_BORDER);

        for (int i = 0; i < 3; i++) {
            int rowY = topY + ACCESS_GROUPS_BASE_Y + i * ACCESS_ROW_STEP;
            boolean enabled = isRuleEnabled(i);
            drawAccessRow(g, leftX + 6, rowY, 98, ACCESS_ROW_H, enabled);
        }

        for (int i = 0; i < 2; i++) {
            int rowY = topY + ACCESS_PLAYER_MODE_BASE_Y + i * ACCESS_ROW_STEP;
            boolean enabled = this.f_97732_.getPlayerTargetMode() == i;
            drawAccessRow(g, leftX + 6, rowY, 98, ACCESS_ROW_H, enabled);
        }

        List<Player> players = getOnlinePlayers();
        // At least one row is drawn even with no players, as an unhighlighted placeholder behind
        // the text from renderLabelsAccess. Players beyond the seventh are not shown.
        int rows = Math.min(ACCESS_PLAYER_ROWS, Math.max(1, players.size()));
        for (int i = 0; i < rows; i++) {
            int rowY = topY + ACCESS_GROUPS_BASE_Y + i * ACCESS_ROW_STEP;
            boolean enabled = i < players.size() && isPlayerRowEnabled(players.get(i));
            drawAccessRow(g, rightX + 6, rowY, ACCESS_RIGHT_W - 12, ACCESS_ROW_H, enabled);
        }
    }

    private void drawAccessRow(GuiGraphics g, int x, int y, int w, int h, boolean enabled) {
        g.m_280509_(x, y, x + w, y + h, enabled ? C_TAB_ON : C_PANEL);
        drawBorder(g, x, y, w, h, enabled ? C_ACCENT : C_BORDER);
        int boxColor = enabled ? C_ACCENT : C_DIM;
        g.m_280509_(x + 4, y + 4, x + 10, y + 10, boxColor);
        if (enabled) {
            g.m_280509_(x + 5, y + 5, x + 9, y + 9, C_TXT);
        }
    }

    /**
     * The grid background is centred at x + (240 - 166) / 2 = x + 37, with its top at y + 165
     * since the offset is 0. The hotbar strip follows at 165 + 58 + 3 = 226 and ends at 248. An
     * accent border 2 px outside wraps both.
     */
    private void drawInventoryBlock(GuiGraphics g, int x, int y) {
        int invBgX = x + (GUI_W - INV_BG_W) / 2;
        int invBgY = y + GUI_H - 95 + getInventoryBlockOffsetY();
        g.m_280509_(invBgX, invBgY, invBgX + INV_BG_W, invBgY + INV_BG_H, C_SLOT_BG);
        drawBorder(g, invBgX, invBgY, INV_BG_W, INV_BG_H, C_BORDER);
        for (int row = 0; row < INV_ROWS; row++) {
            for (int col = 0; col < INV_COLS; col++) {
                drawSlotFrame(g, invBgX + INV_PAD + col * SLOT_STD, invBgY + INV_PAD + row * SLOT_STD, SLOT_STD);
            }
        }
        int hbY = invBgY + INV_BG_H + INV_GAP;
        g.m_280509_(invBgX, hbY, invBgX + INV_BG_W, hbY + HB_BG_H, C_SLOT_BG);
        drawBorder(g, invBgX, hbY, INV_BG_W, HB_BG_H, C_BORDER);
        for (int col = 0; col < INV_COLS; col++) {
            drawSlotFrame(g, invBgX + INV_PAD + col * SLOT_STD, hbY + INV_PAD, SLOT_STD);
        }
        drawBorder(g, invBgX - 2, invBgY - 2, INV_BG_W + 4, INV_BG_H + HB_BG_H + INV_GAP + 4, C_ACCENT);
    }

    // =========================================================================
    // RENDER
    // =========================================================================
    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // After super, calls m_280072_. Then, on the filter tab only, shows a tooltip with the
        // hovered filter row's name and description.
        super.m_88315_(g, mx, my, pt);
        m_280072_(g, mx, my);
        int hoveredFilter = getHoveredFilterIndex(mx, my);
        if (activeTab == 2 && hoveredFilter >= 0) {
            g.m_280245_(this.f_96547_, getFilterTooltip(hoveredFilter).stream().map(Component::m_7532_).toList(), mx, my);
        }
    }

    /**
     * Only button 0 is handled here. Handlers run in a fixed order: mortar left panel, then side
     * panel, then the active tab's rows, and the first one that claims the click stops the rest.
     * Unclaimed clicks and other buttons go to super.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            if (handleMortarLeftPanelClick(mouseX, mouseY)) {
                return true;
            }
            if (handleAdvancedPanelClick(mouseX, mouseY)) {
                return true;
            }
            if (activeTab == 2) {
                int clickedFilter = getHoveredFilterIndex(mouseX, mouseY);
                if (clickedFilter >= 0) {
                    setFilter(clickedFilter);
                    return true;
                }
            } else if (activeTab == 3) {
                if (handleAccessClick(mouseX, mouseY)) {
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Hit-tests the left panel at f_97735_ - 142 with the same rectangles used by drawLeftPanel
     * and renderLabelsLeft. Returns false when no player is present or the turret is not a mortar.
     */
    private boolean handleMortarLeftPanelClick(double mouseX, double mouseY) {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            return false;
        }
        if (!(this.f_97732_.getTurretEntity() instanceof Turret81MmMortarEntity mortar)) {
            return false;
        }
        int panelX = this.f_97735_ - LEFT_W - PANEL_GAP;
        int panelY = this.f_97736_;
        int sectionX = panelX + 6;

        if (isInside(mouseX, mouseY, sectionX + 8, panelY + LEFT_MODE_BUTTON_Y, LEFT_W - 28, LEFT_MODE_BUTTON_H)) {
            playUiClick(0.98F);
            // The mode button toggles auto fire by sending the inverse of the entity's current
            // flag. The displayed mode changes only once the entity reflects the server's update.
            ModNetworkHandler.CHANNEL.sendToServer(
                new ChangeMortarFireModePacket(mortar.m_19879_(), !mortar.isAutoFireEnabled())
            );
            return true;
        }
        if (isInside(mouseX, mouseY, sectionX + 8, panelY + LEFT_LOOK_BUTTON_Y, LEFT_W - 28, LEFT_LOOK_BUTTON_H)) {
            // Firing requires manual mode, a strike status of exactly "VALID", no mission already
            // running and enough shells for the salvo. The click is consumed either way, with a
            // lower pitch when refused.
            boolean validStrike = !mortar.isAutoFireEnabled() && "VALID".equals(mortar.getConfiguredStrikeStatusLabel());
            boolean canFire = validStrike && !mortar.isFireMissionActive() && hasEnoughAmmoForManualMission(mortar);
            playUiClick(canFire ? 1.05F : 0.8F);
            if (canFire) {
                ModNetworkHandler.CHANNEL.sendToServer(
                    new TriggerMortarFireMissionPacket(mortar.m_19879_())
                );
            }
            return true;
        }

        // The salvo buttons send sizes 1, 3 and 5 from salvoGroupX, +38 and +76, 18 px below the
        // mission section's top.
        int buttonY = panelY + LEFT_MISSION_Y + 18;
        int salvoGroupX = sectionX + 10;
        if (isInside(mouseX, mouseY, salvoGroupX, buttonY, SALVO_BUTTON_W, SALVO_BUTTON_H)) {
            playUiClick(0.94F);
            ModNetworkHandler.CHANNEL.sendToServer(
                new ChangeMortarSalvoPacket(mortar.m_19879_(), 1)
            );
            return true;
        }
        if (isInside(mouseX, mouseY, salvoGroupX + SALVO_BUTTON_W + SALVO_BUTTON_GAP, buttonY, SALVO_BUTTON_W, SALVO_BUTTON_H)) {
            playUiClick(1.0F);
            ModNetworkHandler.CHANNEL.sendToServer(
                new ChangeMortarSalvoPacket(mortar.m_19879_(), 3)
            );
            return true;
        }
        if (isInside(mouseX, mouseY, salvoGroupX + (SALVO_BUTTON_W + SALVO_BUTTON_GAP) * 2, buttonY, SALVO_BUTTON_W, SALVO_BUTTON_H)) {
            playUiClick(1.06F);
            ModNetworkHandler.CHANNEL.sendToServer(
                new ChangeMortarSalvoPacket(mortar.m_19879_(), 5)
            );
            return true;
        }
        return false;
    }

    /**
     * Re-resolves the turret before use. Priority and behaviour each cycle through 0, 1 and 2 and
     * wrap, since (2 + 1) % 3 = 0. These checks run on every tab because the side panel is always
     * shown.
     */
    private boolean handleAdvancedPanelClick(double mouseX, double mouseY) {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            return false;
        }
        this.f_97732_.resolveTurretEntity(this.f_96541_.f_91074_);
        AbstractTurretEntity turret = this.f_97732_.getTurretEntity();
        if (turret == null) {
            return false;
        }

        int x = this.f_97735_ + SIDE_X + 6;
        int y = this.f_97736_;
        if (isInside(mouseX, mouseY, x, y + SIDE_PRIORITY_Y, SIDE_INNER_W, SIDE_SECTION_H + 4)) {
            int nextPriority = (turret.getTargetPriority() + 1) % 3;
            playUiClick(1.02F);
            ModNetworkHandler.CHANNEL.sendToServer(
                new ChangeTargetPriorityPacket(turret.m_19879_(), nextPriority)
            );
            return true;
        }
        if (isInside(mouseX, mouseY, x, y + SIDE_BEHAVIOR_Y, SIDE_INNER_W, SIDE_SECTION_H + 2)) {
            int nextBehavior = (turret.getBehaviorMode() + 1) % 3;
            playUiClick(0.96F);
            ModNetworkHandler.CHANNEL.sendToServer(
                new ChangeBehaviorModePacket(turret.m_19879_(), nextBehavior)
            );
            return true;
        }
        // The safe-range section is split at midX = x + 66. Clicks left of it send
        // -getMinRangeStep(); clicks on or right of it send +getMinRangeStep(). The packet carries
        // a delta, not the new range.
        if (turret instanceof Turret81MmMortarEntity mortar
            && isInside(mouseX, mouseY, x, y + SIDE_MORTAR_RANGE_Y, SIDE_INNER_W, SIDE_MORTAR_RANGE_H)) {
            double midX = x + (SIDE_INNER_W / 2.0D);
            int delta = mouseX < midX ? -mortar.getMinRangeStep() : mortar.getMinRangeStep();
            playUiClick(mouseX < midX ? 0.9F : 1.1F);
            ModNetworkHandler.CHANNEL.sendToServer(
                new ChangeMortarMinRangePacket(turret.m_19879_(), delta)
            );
            return true;
        }
        return false;
    }

    private boolean handleAccessClick(double mouseX, double mouseY) {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            return false;
        }
        // Re-resolves the turret, so a click made before the turret is known is ignored rather
        // than sent with a stale id.
        this.f_97732_.resolveTurretEntity(this.f_96541_.f_91074_);
        AbstractTurretEntity turret = this.f_97732_.getTurretEntity();
        if (turret == null) {
            return false;
        }

        int leftRow = getHoveredAccessGroupIndex(mouseX, mouseY);
        if (leftRow >= 0) {
            if (leftRow <= 2) {
                // The row-to-bit mapping matches isRuleEnabled: row 0 is bit 1, row 1 is bit 2,
                // row 2 is bit 4. Example: rules 0b011 and a click on row 2 give 0b111. Rules
                // 0b001 and a click on row 0 give 0, which the guard below turns back into 0b001.
                int bit = switch (leftRow) {
                    case 0 -> 1;
                    case 1 -> 2;
                    default -> 4;
                };
                int nextRules = this.f_97732_.getTargetRules() ^ bit;
                // Au moins un groupe doit rester actif
                if ((nextRules & 0b111) == 0) {
                    nextRules = bit;
                }
                playUiClick(0.92F);
                ModNetworkHandler.CHANNEL.sendToServer(
                    new ChangeTargetRulesPacket(turret.m_19879_(), nextRules)
                );
                return true;
            }

            // Row 3 selects mode 0 and row 4 selects mode 1. Clicking the mode already active
            // sends nothing but still consumes the click.
            int mode = leftRow == 3 ? 0 : 1;
            if (this.f_97732_.getPlayerTargetMode() != mode) {
                playUiClick(0.98F);
                ModNetworkHandler.CHANNEL.sendToServer(
                    new ChangePlayerTargetModePacket(turret.m_19879_(), mode)
                );
            }
            return true;
        }

        // The index refers to the sorted list from getOnlinePlayers, the same ordering
        // renderLabelsAccess draws, so the clicked row maps to the name shown there. Row indices
        // past the end of the list fall through to false.
        int playerIndex = getHoveredWhitelistPlayerIndex(mouseX, mouseY);
        if (playerIndex >= 0) {
            List<Player> players = getOnlinePlayers();
            if (playerIndex < players.size()) {
                Player player = players.get(playerIndex);
                Optional<UUID> ownerUuid = turret.getOwnerUUID();
                // The owner's row cannot be toggled. The click is consumed without a packet, and
                // isPlayerRowEnabled always shows the owner as enabled.
                if (ownerUuid.isPresent() && ownerUuid.get().equals(player.m_20148_())) {
                    return true;
                }
                playUiClick(1.05F);
                ModNetworkHandler.CHANNEL.sendToServer(
                    new TogglePlayerWhitelistPacket(turret.m_19879_(), player.m_20148_())
                );
                return true;
            }
        }
        return false;
    }

    // =========================================================================
    // LABELS
    // =========================================================================
    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) {
        // Text here is positioned relative to the main panel's top-left corner. The subtitle under
        // the title joins the serial and the diagnostic title and is drawn in the diagnostic
        // colour.
        int mainOffsetX = 0;

        g.m_280056_(this.f_96547_, this.f_96539_.getString().toUpperCase(), mainOffsetX + 8, 7, C_TXT, false);
        g.m_280056_(this.f_96547_, getHeaderSubtitle(), mainOffsetX + 8, 16, getDiagnosticColor(), false);

        String[] tabNames = {
            tr("screen.turrettacz.common.tab.ammo").getString().toUpperCase(),
            tr("screen.turrettacz.common.tab.status").getString().toUpperCase(),
            tr("screen.turrettacz.common.tab.filter").getString().toUpperCase(),
            tr("screen.turrettacz.common.tab.access").getString().toUpperCase()
        };
        for (int i = 0; i < TAB_COUNT; i++) {
            int tx = mainOffsetX + 4 + i * (TAB_W + TAB_GAP);
            int col = (i == activeTab) ? C_TXT : C_TXT2;
            // Tab names are centred in their 56-px tab using integer division: a 30-px-wide name
            // starts at tx + (56 - 30) / 2 = tx + 13.
            int lx = tx + (TAB_W - this.f_96547_.m_92895_(tabNames[i])) / 2;
            g.m_280056_(this.f_96547_, tabNames[i], lx, TAB_Y + 4, col, false);
        }

        int cy = CONTENT_Y;
        switch (activeTab) {
            case 0 -> renderLabelsAmmo(g, cy);
            case 1 -> renderLabelsEtat(g, cy);
            case 2 -> renderLabelsFiltre(g, cy);
            case 3 -> renderLabelsAccess(g, cy);
        }

        // The inventory caption sits 10 px above the grid drawn by drawInventoryBlock and is
        // hidden on tab 3 together with the grid.
        if (activeTab != 3) {
            int invBgX = mainOffsetX + (GUI_W - INV_BG_W) / 2;
            int invBgY = GUI_H - 95 + getInventoryBlockOffsetY();
            g.m_280056_(this.f_96547_,
            tr("screen.turrettacz.common.player_inventory").getString().toUpperCase(),
                invBgX,
                invBgY + getInventoryLabelOffsetY(),
                C_TXT2,
                false
            );
        }

        if (hasMortarControls()) {
            renderLabelsLeft(g);
        }
        renderLabelsSide(g, mainOffsetX);
    }

    /**
     * Writes a heading above each side section, plus three lines and a hint inside the priority
     * and behaviour sections. Variable text is cut to SIDE_W - 28 = 116 px by trimToWidth. Mortars
     * get the safe-range control and four diagnostic lines in the shorter box; other turrets get
     * five lines, including getDiagnosticLine4.
     */
    private void renderLabelsSide(GuiGraphics g, int mainOffsetX) {
        int sx = mainOffsetX + SIDE_X + 6;
        int sideTextMaxWidth = SIDE_W - 28;
        boolean mortarControls = hasMortarControls();

        g.m_280056_(this.f_96547_, ttUpper("screen.turrettacz.common.side.advanced"), sx, 8, C_TXT, false);

        g.m_280056_(this.f_96547_, ttUpper("screen.turrettacz.common.side.target_priority"), sx, SIDE_PRIORITY_Y - 8, C_TXT2, false);
        g.m_280056_(this.f_96547_, ttUpper("screen.turrettacz.common.side.behavior_mode"), sx, SIDE_BEHAVIOR_Y - 8, C_TXT2, false);
        if (mortarControls) {
            g.m_280056_(this.f_96547_, ttUpper("screen.turrettacz.common.side.safe_range"), sx, SIDE_MORTAR_RANGE_Y - 8, C_TXT2, false);
            g.m_280056_(this.f_96547_, ttUpper("screen.turrettacz.common.side.diagnostics"), sx, SIDE_DIAG_MORTAR_Y - 8, C_TXT2, false);
        } else {
            g.m_280056_(this.f_96547_, ttUpper("screen.turrettacz.common.side.diagnostics"), sx, SIDE_DIAG_Y - 8, C_TXT2, false);
        }

        g.m_280056_(this.f_96547_, trimToWidth(getPriorityTitle(), sideTextMaxWidth), sx + 8, SIDE_PRIORITY_Y + 10, C_TXT, false);
        g.m_280056_(this.f_96547_, trimToWidth(getPriorityLine1(), sideTextMaxWidth), sx + 8, SIDE_PRIORITY_Y + 22, C_TXT2, false);
        g.m_280056_(this.f_96547_, trimToWidth(getPriorityLine2(), sideTextMaxWidth), sx + 8, SIDE_PRIORITY_Y + 34, C_TXT2, false);
        g.m_280056_(this.f_96547_, ttUpper("screen.turrettacz.common.side.click_to_cycle"), sx + 8, SIDE_PRIORITY_Y + 46, C_ACCENT, false);

        g.m_280056_(this.f_96547_, trimToWidth(getBehaviorTitle(), sideTextMaxWidth), sx + 8, SIDE_BEHAVIOR_Y + 10, C_TXT, false);
        g.m_280056_(this.f_96547_, trimToWidth(getBehaviorLine1(), sideTextMaxWidth), sx + 8, SIDE_BEHAVIOR_Y + 22, C_TXT2, false);
        g.m_280056_(this.f_96547_, trimToWidth(getBehaviorLine2(), sideTextMaxWidth), sx + 8, SIDE_BEHAVIOR_Y + 34, C_TXT2, false);
        g.m_280056_(this.f_96547_, ttUpper("screen.turrettacz.common.side.click_to_cycle"), sx + 8, SIDE_BEHAVIOR_Y + 46, C_ACCENT, false);
        if (mortarControls) {
            // The "- " and " +" around the value mark the two halves of the section that
            // handleAdvancedPanelClick treats as decrease and increase.
            g.m_280056_(this.f_96547_, "- " + getMortarSafeRangeLabel() + " +", sx + 8, SIDE_MORTAR_RANGE_Y + 10, C_TXT, false);
            g.m_280056_(this.f_96547_, trimToWidth(getMortarSafeRangeLine1(), sideTextMaxWidth), sx + 8, SIDE_MORTAR_RANGE_Y + 20, C_TXT2, false);
            g.m_280056_(this.f_96547_, trimToWidth(getDiagnosticTitle(), sideTextMaxWidth), sx + 8, SIDE_DIAG_MORTAR_Y + 10, getDiagnosticColor(), false);
            g.m_280056_(this.f_96547_, trimToWidth(getDiagnosticLine1(), sideTextMaxWidth), sx + 8, SIDE_DIAG_MORTAR_Y + 22, C_TXT2, false);
            g.m_280056_(this.f_96547_, trimToWidth(getDiagnosticLine2(), sideTextMaxWidth), sx + 8, SIDE_DIAG_MORTAR_Y + 34, C_TXT2, false);
            g.m_280056_(this.f_96547_, trimToWidth(getDiagnosticLine3(), sideTextMaxWidth), sx + 8, SIDE_DIAG_MORTAR_Y + 46, C_TXT2, false);
        } else {
            g.m_280056_(this.f_96547_, trimToWidth(getDiagnosticTitle(), sideTextMaxWidth), sx + 8, SIDE_DIAG_Y + 10, getDiagnosticColor(), false);
            g.m_280056_(this.f_96547_, trimToWidth(getDiagnosticLine1(), sideTextMaxWidth), sx + 8, SIDE_DIAG_Y + 24, C_TXT2, false);
            g.m_280056_(this.f_96547_, trimToWidth(getDiagnosticLine2(), sideTextMaxWidth), sx + 8, SIDE_DIAG_Y + 36, C_TXT2, false);
            g.m_280056_(this.f_96547_, trimToWidth(getDiagnosticLine3(), sideTextMaxWidth), sx + 8, SIDE_DIAG_Y + 48, C_TXT2, false);
            g.m_280056_(this.f_96547_, trimToWidth(getDiagnosticLine4(), sideTextMaxWidth), sx + 8, SIDE_DIAG_Y + 60, C_TXT2, false);
        }
    }

    /**
     * Returns early for non-mortar turrets, matching the hasMortarControls guard in m_280003_.
     */
    private void renderLabelsLeft(GuiGraphics g) {
        if (!(this.f_97732_.getTurretEntity() instanceof Turret81MmMortarEntity mortar)) {
            return;
        }

        // Coordonnées relatives au panneau principal (labels déjà décalés de leftPos)
        int panelX = -LEFT_W - PANEL_GAP;
        int textMaxWidth = LEFT_W - 28;
        int sectionX = panelX + 6;

        g.m_280056_(this.f_96547_, ttUpper("screen.turrettacz.common.mortar.fire_control"), panelX + 6, 8, C_TXT, false);

        g.m_280056_(this.f_96547_, ttUpper("screen.turrettacz.common.mortar.target_coords"), sectionX, LEFT_COORD_Y - 8, C_TXT2, false);
        g.m_280056_(this.f_96547_, "X", sectionX + 8, LEFT_COORD_Y + 10, C_TXT2, false);
        g.m_280056_(this.f_96547_, "Z", sectionX + 8, LEFT_COORD_Y + 28, C_TXT2, false);

        String modeLabel = ttUpper(mortar.isAutoFireEnabled() ? "screen.turrettacz.common.mortar.auto_fire" : "screen.turrettacz.common.mortar.manual_fire");
        // Mode and fire labels are centred in the 108-px buttons, and the mode label turns orange
        // in auto mode. The fire label is red during a mission, dimmed in auto mode and
        // accent-coloured in manual mode.
        g.m_280056_(this.f_96547_, modeLabel, sectionX + 8 + (LEFT_W - 28 - this.f_96547_.m_92895_(modeLabel)) / 2, LEFT_MODE_BUTTON_Y + 3, mortar.isAutoFireEnabled() ? C_ORANGE : C_ACCENT, false);

        String fireLabel = getMortarFireButtonLabel(mortar);
        int fireColor = mortar.isFireMissionActive() ? C_RED : (mortar.isAutoFireEnabled() ? C_TXT2 : C_ACCENT);
        g.m_280056_(this.f_96547_, fireLabel, sectionX + 8 + (LEFT_W - 28 - this.f_96547_.m_92895_(fireLabel)) / 2, LEFT_LOOK_BUTTON_Y + 4, fireColor, false);

        g.m_280056_(this.f_96547_, ttUpper("screen.turrettacz.common.mortar.fire_mission"), sectionX, LEFT_MISSION_Y - 8, C_TXT2, false);
        int salvoGroupX = sectionX + 10;
        renderMortarSalvoButton(g, salvoGroupX, LEFT_MISSION_Y + 18, SALVO_BUTTON_W, SALVO_BUTTON_H, mortar.getSalvoSize() == 1, "1");
        renderMortarSalvoButton(g, salvoGroupX + SALVO_BUTTON_W + SALVO_BUTTON_GAP, LEFT_MISSION_Y + 18, SALVO_BUTTON_W, SALVO_BUTTON_H, mortar.getSalvoSize() == 3, "3");
        renderMortarSalvoButton(g, salvoGroupX + (SALVO_BUTTON_W + SALVO_BUTTON_GAP) * 2, LEFT_MISSION_Y + 18, SALVO_BUTTON_W, SALVO_BUTTON_H, mortar.getSalvoSize() == 5, "5");
        // The pattern line takes the salvo size and the matching shell word, for example 3 with
        // the plural key.
        g.m_280056_(this.f_96547_, trimToWidth(tt("screen.turrettacz.common.mortar.pattern", mortar.getSalvoSize(), getShellLabel(mortar.getSalvoSize())), textMaxWidth), sectionX + 8, LEFT_MISSION_Y + 40, C_TXT2, false);

        g.m_280056_(this.f_96547_, ttUpper("screen.turrettacz.common.mortar.strike_data"), sectionX, LEFT_DATA_Y - 8, C_TXT2, false);
        g.m_280056_(this.f_96547_, trimToWidth(tt("screen.turrettacz.common.mortar.range", getMortarStrikeRangeLabel(mortar)), textMaxWidth), sectionX + 8, LEFT_DATA_Y + 10, C_TXT, false);
        g.m_280056_(this.f_96547_, trimToWidth(tt("screen.turrettacz.common.mortar.dispersion", getMortarStrikeDispersionLabel(mortar)), textMaxWidth), sectionX + 8, LEFT_DATA_Y + 24, C_TXT2, false);
        g.m_280056_(this.f_96547_, trimToWidth(tt("screen.turrettacz.common.mortar.status", getMortarStrikeStatusLabel(mortar)), textMaxWidth), sectionX + 8, LEFT_DATA_Y + 38, getMortarStrikeStatusColor(mortar), false);
    }

    /**
     * Appends X to the size, so "3" becomes "3X", and centres it in the 28-px box. The button
     * matching the entity's salvo size gets the active colours.
     */
    private void renderMortarSalvoButton(GuiGraphics g, int x, int y, int w, int h, boolean active, String label) {
        g.m_280509_(x, y, x + w, y + h, active ? C_TAB_ON : C_SLOT_BG);
        drawBorder(g, x, y, w, h, active ? C_ACCENT : C_BORDER);
        String compactLabel = label + "X";
        int textX = x + (w - this.f_96547_.m_92895_(compactLabel)) / 2;
        g.m_280056_(this.f_96547_, compactLabel, textX, y + 5, active ? C_TXT : C_TXT2, false);
    }

    /**
     * Checks in order: active mission, auto mode, then a shell shortage in manual mode. With a
     * salvo of 5 and 3 shells available, the label uses the only_shells key with 3 and the plural
     * shell word; with 0 shells it uses no_shells.
     */
    private String getMortarFireButtonLabel(Turret81MmMortarEntity mortar) {
        if (mortar.isFireMissionActive()) {
            return ttUpper("screen.turrettacz.common.mortar.fire.firing");
        }
        if (mortar.isAutoFireEnabled()) {
            return ttUpper("screen.turrettacz.common.mortar.fire");
        }
        if (!hasEnoughAmmoForManualMission(mortar)) {
            int loaded = getAvailableMissionAmmoClient(mortar);
            return loaded <= 0
                ? ttUpper("screen.turrettacz.common.mortar.no_shells")
                : ttUpper("screen.turrettacz.common.mortar.only_shells", loaded, getShellLabel(loaded));
        }
        return ttUpper("screen.turrettacz.common.mortar.fire");
    }

    /**
     * Takes the largest of three counts, each clamped at zero: the menu's loaded plus reserve, the
     * entity's loaded plus reserve, and the entity's available mission ammo. Example: menu 2 + 0,
     * entity 0 + 3 and mission 1 give 3.
     */
    private int getAvailableMissionAmmoClient(Turret81MmMortarEntity mortar) {
        int menuTotal = Math.max(0, this.f_97732_.getCurrentAmmo()) + Math.max(0, this.f_97732_.getReserveAmmo());
        int entityTotal = Math.max(0, mortar.getCurrentAmmo()) + Math.max(0, mortar.getReserveAmmo());
        int missionTotal = Math.max(0, mortar.getAvailableMissionAmmo());
        return Math.max(menuTotal, Math.max(entityTotal, missionTotal));
    }

    /**
     * A manual mission needs at least as many shells as the salvo size: 3 available with a salvo
     * of 5 is not enough, while 5 is.
     */
    private boolean hasEnoughAmmoForManualMission(Turret81MmMortarEntity mortar) {
        return getAvailableMissionAmmoClient(mortar) >= mortar.getSalvoSize();
    }

    /**
     * Every mortar-only part of the screen depends on this check against the menu's current
     * turret. It is false while no turret is resolved, since instanceof rejects null.
     */
    private boolean hasMortarControls() {
        return this.f_97732_.getTurretEntity() instanceof Turret81MmMortarEntity;
    }

    /**
     * Falls back to the na key when the turret is not a mortar.
     */
    private String getMortarSafeRangeLabel() {
        if (this.f_97732_.getTurretEntity() instanceof Turret81MmMortarEntity mortar) {
            return ttUpper("screen.turrettacz.common.mortar.blocks", mortar.getConfiguredMinRange());
        }
        return ttUpper("screen.turrettacz.common.na");
    }

    private String getMortarSafeRangeLine1() {
        if (this.f_97732_.getTurretEntity() instanceof Turret81MmMortarEntity mortar) {
            return tt("screen.turrettacz.common.mortar.safe_range_click", mortar.getMinRangeStep(), mortar.getMinRangeStep());
        }
        return tt("screen.turrettacz.common.mortar.link_pending");
    }

    /**
     * With no turret resolved, the priority and behaviour texts fall back to link-waiting
     * messages. Otherwise each picks the name, desc or detail key for the turret's current mode.
     */
    private String getPriorityTitle() {
        AbstractTurretEntity turret = this.f_97732_.getTurretEntity();
        if (turret == null) {
            return ttUpper("screen.turrettacz.common.status.link_wait");
        }
        return ttUpper(getPriorityTranslationKey(turret, "name"));
    }

    private String getPriorityLine1() {
        AbstractTurretEntity turret = this.f_97732_.getTurretEntity();
        if (turret == null) {
            return tt("screen.turrettacz.common.diagnostic.target.link_pending");
        }
        return tt(getPriorityTranslationKey(turret, "desc"));
    }

    private String getPriorityLine2() {
        AbstractTurretEntity turret = this.f_97732_.getTurretEntity();
        if (turret == null) {
            return tt("screen.turrettacz.common.side.click_to_cycle");
        }
        return tt(getPriorityTranslationKey(turret, "detail"));
    }

    private String getBehaviorTitle() {
        AbstractTurretEntity turret = this.f_97732_.getTurretEntity();
        if (turret == null) {
            return ttUpper("screen.turrettacz.common.status.link_wait");
        }
        return ttUpper(getBehaviorTranslationKey(turret, "name"));
    }

    private String getBehaviorLine1() {
        AbstractTurretEntity turret = this.f_97732_.getTurretEntity();
        if (turret == null) {
            return tt("screen.turrettacz.common.diagnostic.behavior.link_pending");
        }
        return tt(getBehaviorTranslationKey(turret, "desc"));
    }

    private String getBehaviorLine2() {
        AbstractTurretEntity turret = this.f_97732_.getTurretEntity();
        if (turret == null) {
            return tt("screen.turrettacz.common.side.click_to_cycle");
        }
        return tt(getBehaviorTranslationKey(turret, "detail"));
    }

    /**
     * With a turret, the subtitle is the serial, " // " and the diagnostic title, for example
     * "SN-308-0042 // " followed by that title.
     */
    private String getHeaderSubtitle() {
        AbstractTurretEntity turret = this.f_97732_.getTurretEntity();
        if (turret == null) {
            return tr("screen.turrettacz.common.subtitle").getString().toUpperCase();
        }
        return getTurretSerial(turret) + " // " + getDiagnosticTitle();
    }

    /**
     * Derives a four-digit number from the UUID's hashCode. floorMod keeps it in 0..9999 even for
     * negative hashes, and adding 10000 before dropping the first digit zero-pads it. Example: a
     * remainder of 42 becomes "10042", then "0042".
     */
    private String getTurretSerial(AbstractTurretEntity turret) {
        int serialNumber = Math.floorMod(turret.m_20148_().hashCode(), 10000);
        String paddedSerial = Integer.toString(10000 + serialNumber).substring(1);
        return "SN-" + getTurretSerialPrefix(turret) + "-" + paddedSerial;
    }

    /**
     * Known item paths map to fixed prefixes. Other paths lose "turret_", "_turret" and all
     * underscores and keep their first four characters upper-cased, so "heavy_flak_turret" becomes
     * "heavyflak", then "HEAV". A path that ends up blank gives "TUR".
     */
    private String getTurretSerialPrefix(AbstractTurretEntity turret) {
        String path = turret.getDefinition().itemId().m_135815_();
        return switch (path) {
            case "turret_308" -> "308";
            case "turret_556_dual" -> "556D";
            case "turret_4570_sniper" -> "4570";
            case "81_mm_mortar_turret" -> "81M";
            default -> {
                String compactPath = path.replace("turret_", "").replace("_turret", "").replace("_", "");
                yield compactPath.isBlank() ? "TUR" : compactPath.substring(0, Math.min(4, compactPath.length())).toUpperCase();
            }
        };
    }

    /**
     * Priorities 1 and 2 map to low_health and easy_lock; any other value, including 0, falls back
     * to nearest. The result has the form screen.turrettacz.common.priority.<mode>.<suffix>.
     */
    private String getPriorityTranslationKey(AbstractTurretEntity turret, String suffix) {
        String mode = switch (turret.getTargetPriority()) {
            case 1 -> "low_health";
            case 2 -> "easy_lock";
            default -> "nearest";
        };
        return "screen.turrettacz.common.priority." + mode + "." + suffix;
    }

    /**
     * Behaviour modes 1 and 2 map to aggressive and guard; any other value falls back to balanced.
     * The key is built the same way as the priority key.
     */
    private String getBehaviorTranslationKey(AbstractTurretEntity turret, String suffix) {
        String mode = switch (turret.getBehaviorMode()) {
            case 1 -> "aggressive";
            case 2 -> "guard";
            default -> "balanced";
        };
        return "screen.turrettacz.common.behavior." + mode + "." + suffix;
    }

    /**
     * Checks run in order and the first match wins. For a mortar, an active mission comes first,
     * then empty ammo, then (in manual mode only) missing coordinates, too few shells and the
     * entity's strike status. Mortars in auto mode and all other turrets fall through to the
     * general checks: no ammo, reload, blocked target, locking, tracking, ready.
     */
    private String getDiagnosticTitle() {
        AbstractTurretEntity turret = this.f_97732_.getTurretEntity();
        if (turret == null) {
            return ttUpper("screen.turrettacz.common.status.link_wait");
        }
        if (turret instanceof Turret81MmMortarEntity mortar) {
            if (mortar.isFireMissionActive()) {
                return ttUpper("screen.turrettacz.common.status.firing");
            }
            if (this.f_97732_.getCurrentAmmo() <= 0 && this.f_97732_.getReserveAmmo() <= 0) {
                return ttUpper("screen.turrettacz.common.status.no_ammo");
            }
            if (!mortar.isAutoFireEnabled()) {
                if (!mortar.hasStrikeTarget()) {
                    return ttUpper("screen.turrettacz.common.status.await_coords");
                }
                if (!hasEnoughAmmoForManualMission(mortar)) {
                    return ttUpper("screen.turrettacz.common.status.low_ammo_short");
                }
                // Any status string not listed, including one for no target, maps to the no_target
                // key.
                return switch (mortar.getConfiguredStrikeStatusLabel()) {
                    case "VALID" -> ttUpper("screen.turrettacz.common.status.manual_ready");
                    case "TOO CLOSE" -> ttUpper("screen.turrettacz.common.status.too_close");
                    case "OUT OF RANGE" -> ttUpper("screen.turrettacz.common.status.out_of_range");
                    case "INVALID ARC" -> ttUpper("screen.turrettacz.common.status.invalid_arc");
                    default -> ttUpper("screen.turrettacz.common.status.no_target");
                };
            }
        }
        if (this.f_97732_.getCurrentAmmo() <= 0 && this.f_97732_.getReserveAmmo() <= 0) {
            return ttUpper("screen.turrettacz.common.status.no_ammo");
        }
        if (turret.isReloadNeeded()) {
            return ttUpper("screen.turrettacz.common.status.reloading");
        }
        if (turret.isBlockedTargetCoolingDown()) {
            return ttUpper("screen.turrettacz.common.status.target_blocked");
        }
        if (turret.hasTrackedTarget() && !turret.hasTargetLock()) {
            return ttUpper("screen.turrettacz.common.status.locking");
        }
        if (turret.hasTargetLock()) {
            return ttUpper("screen.turrettacz.common.status.tracking");
        }
        return ttUpper("screen.turrettacz.common.status.ready");
    }

    /**
     * Follows the same order as getDiagnosticTitle to colour it. Orange means unlinked or a
     * warning, and red means firing, a shortage or an invalid strike. Accent means tracking or
     * locking, and green means ready or a valid manual strike. For a manual mortar the colour is
     * settled before any ammo check.
     */
    private int getDiagnosticColor() {
        AbstractTurretEntity turret = this.f_97732_.getTurretEntity();
        if (turret == null) {
            return C_ORANGE;
        }
        if (turret instanceof Turret81MmMortarEntity mortar) {
            if (mortar.isFireMissionActive()) {
                return C_RED;
            }
            if (!mortar.isAutoFireEnabled()) {
                if (!mortar.hasStrikeTarget()) {
                    return C_ORANGE;
                }
                if (!hasEnoughAmmoForManualMission(mortar)) {
                    return C_RED;
                }
                return switch (mortar.getConfiguredStrikeStatusLabel()) {
                    case "VALID" -> C_GREEN;
                    case "TOO CLOSE" -> C_ORANGE;
                    case "OUT OF RANGE" -> C_ORANGE;
                    default -> C_RED;
                };
            }
        }
        if (this.f_97732_.getCurrentAmmo() <= 0 && this.f_97732_.getReserveAmmo() <= 0) {
            return C_RED;
        }
        if (turret.isReloadNeeded() || turret.isBlockedTargetCoolingDown()) {
            return C_ORANGE;
        }
        if (turret.hasTrackedTarget() || turret.hasTargetLock()) {
            return C_ACCENT;
        }
        return C_GREEN;
    }

    /**
     * A manual mortar reports its queued shots during a mission and its strike coordinates
     * otherwise. Every other turret reports its target state, with a blocked target taking
     * precedence over a lock or tracking.
     */
    private String getDiagnosticLine1() {
        AbstractTurretEntity turret = this.f_97732_.getTurretEntity();
        if (turret == null) {
            return tt("screen.turrettacz.common.diagnostic.target.link_pending");
        }
        if (turret instanceof Turret81MmMortarEntity mortar && !mortar.isAutoFireEnabled()) {
            if (mortar.isFireMissionActive()) {
                // queued == 1 selects the singular key; 0 and anything above 1 use the plural one.
                int queued = mortar.getQueuedMissionShots();
                return queued == 1
                ? tt("screen.turrettacz.common.diagnostic.mission.queued.one", queued)
                : tt("screen.turrettacz.common.diagnostic.mission.queued.many", queued);
            }
            return mortar.hasStrikeTarget()
                ? tt("screen.turrettacz.common.diagnostic.target.coords", mortar.getStrikeTargetX(), mortar.getStrikeTargetZ())
                : tt("screen.turrettacz.common.diagnostic.target.no_coordinates");
        }
        if (turret.isBlockedTargetCoolingDown()) {
            return tt("screen.turrettacz.common.diagnostic.target.blocked_briefly");
        }
        if (turret.hasTargetLock()) {
            return tt("screen.turrettacz.common.diagnostic.target.locked");
        }
        if (turret.hasTrackedTarget()) {
            return tt("screen.turrettacz.common.diagnostic.target.tracking");
        }
        return tt("screen.turrettacz.common.diagnostic.target.none");
    }

    /**
     * For a manual mortar short of shells, 0 available uses no_shells_loaded, 1 the singular key
     * and more the plural key. Otherwise the line shows loaded over capacity, with capacity
     * clamped to at least 1. For other turrets, an empty magazine with reserve left shows the
     * reloading text instead.
     */
    private String getDiagnosticLine2() {
        if (this.f_97732_.getTurretEntity() instanceof Turret81MmMortarEntity mortar && !mortar.isAutoFireEnabled()) {
            if (!hasEnoughAmmoForManualMission(mortar)) {
                int loaded = getAvailableMissionAmmoClient(mortar);
                return loaded <= 0
                    ? tt("screen.turrettacz.common.diagnostic.ammo.no_shells_loaded")
                    : tt(loaded == 1
                        ? "screen.turrettacz.common.diagnostic.ammo.only_shells.one"
                        : "screen.turrettacz.common.diagnostic.ammo.only_shells.many", loaded);
            }
            return tt("screen.turrettacz.common.diagnostic.ammo.count", this.f_97732_.getCurrentAmmo(), Math.max(1, this.f_97732_.getMaxAmmo()));
        }
        if (this.f_97732_.getCurrentAmmo() <= 0 && this.f_97732_.getReserveAmmo() > 0) {
            return tt("screen.turrettacz.common.diagnostic.ammo.reloading");
        }
        return tt("screen.turrettacz.common.diagnostic.ammo.count", this.f_97732_.getCurrentAmmo(), Math.max(1, this.f_97732_.getMaxAmmo()));
    }

    /**
     * Without a turret, shows the menu's filter. A mortar shows its safe range in auto mode or its
     * salvo size in manual mode. Other turrets show short behaviour and priority codes.
     */
    private String getDiagnosticLine3() {
        AbstractTurretEntity turret = this.f_97732_.getTurretEntity();
        if (turret == null) {
            return tt("screen.turrettacz.common.diagnostic.filter", getFilterLabel(this.f_97732_.getTargetFilter()).getString());
        }
        if (turret instanceof Turret81MmMortarEntity mortar) {
            return mortar.isAutoFireEnabled()
                ? tt("screen.turrettacz.common.diagnostic.safe_range", mortar.getConfiguredMinRange())
                : tt("screen.turrettacz.common.diagnostic.mode.manual", mortar.getSalvoSize());
        }
        return tt("screen.turrettacz.common.diagnostic.mode", getBehaviorShortCode(turret), getPriorityShortCode(turret));
    }

    /**
     * When the turret targets players, states whether only the whitelist or all players are
     * affected; otherwise shows the filter. Without a turret, shows the reserve count.
     */
    private String getDiagnosticLine4() {
        AbstractTurretEntity turret = this.f_97732_.getTurretEntity();
        if (turret == null) {
            return tt("screen.turrettacz.common.diagnostic.reserve", this.f_97732_.getReserveAmmo());
        }
        if (turret.targetsPlayers()) {
            return turret.usesPlayerWhitelist()
                ? tt("screen.turrettacz.common.diagnostic.players.whitelist_only")
                : tt("screen.turrettacz.common.diagnostic.players.all_enabled");
        }
        return tt("screen.turrettacz.common.diagnostic.filter", getFilterLabel(this.f_97732_.getTargetFilter()).getString());
    }

    private String getBehaviorShortCode(AbstractTurretEntity turret) {
        return switch (turret.getBehaviorMode()) {
            case 1 -> tt("screen.turrettacz.common.behavior.short.aggressive");
            case 2 -> tt("screen.turrettacz.common.behavior.short.guard");
            default -> tt("screen.turrettacz.common.behavior.short.balanced");
        };
    }

    private String getPriorityShortCode(AbstractTurretEntity turret) {
        return switch (turret.getTargetPriority()) {
            case 1 -> tt("screen.turrettacz.common.priority.short.low_health");
            case 2 -> tt("screen.turrettacz.common.priority.short.easy_lock");
            default -> tt("screen.turrettacz.common.priority.short.nearest");
        };
    }

    /**
     * Half-open rectangle test: with x = 10 and w = 20, mouseX 10 is inside and 30 is not, so
     * adjacent rectangles never both match.
     */
    private boolean isInside(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    /**
     * Shows loaded over max (max clamped to 1), with reserve on the left and total in a second
     * column at x = 124. The total comes from the menu rather than being summed here.
     */
    private void renderLabelsAmmo(GuiGraphics g, int cy) {
        int current = this.f_97732_.getCurrentAmmo();
        int max = Math.max(1, this.f_97732_.getMaxAmmo());
        int reserve = this.f_97732_.getReserveAmmo();
        int total = this.f_97732_.getTotalAmmo();

        g.m_280056_(this.f_96547_, tr("screen.turrettacz.common.ammo.magazines").getString().toUpperCase(), FILTER_ROW_X, cy + 2, C_TXT2, false);
        g.m_280056_(this.f_96547_, tr("screen.turrettacz.common.ammo.status").getString().toUpperCase(), FILTER_ROW_X, cy + 47, C_TXT2, false);
        g.m_280056_(this.f_96547_, tr("screen.turrettacz.common.ammo.mag").getString().toUpperCase(), FILTER_ROW_X, cy + 68, C_TXT2, false);
        g.m_280056_(this.f_96547_, current + " / " + max, FILTER_ROW_X + 28, cy + 68, C_TXT, false);

        int col2 = FILTER_ROW_X + 118;
        g.m_280056_(this.f_96547_, tr("screen.turrettacz.common.ammo.reserve").getString().toUpperCase(), FILTER_ROW_X, cy + 80, C_TXT2, false);
        g.m_280056_(this.f_96547_, Integer.toString(reserve), FILTER_ROW_X, cy + 89, C_TXT, false);
        g.m_280056_(this.f_96547_, tr("screen.turrettacz.common.ammo.total").getString().toUpperCase(), col2, cy + 80, C_TXT2, false);
        g.m_280056_(this.f_96547_, Integer.toString(total), col2, cy + 89, C_TXT, false);
    }

    /**
     * Uses the same readiness test as drawTabEtat, so the text colour always agrees with the
     * status stripe.
     */
    private void renderLabelsEtat(GuiGraphics g, int cy) {
        boolean ready = this.f_97732_.getCurrentAmmo() > 0 || this.f_97732_.getReserveAmmo() > 0;
        int color = ready ? C_GREEN : C_RED;
        String status = ready
            ? tr("screen.turrettacz.common.status.operational").getString().toUpperCase()
            : tr("screen.turrettacz.common.status.low_ammo").getString().toUpperCase();

        g.m_280056_(this.f_96547_, tr("screen.turrettacz.common.status.title").getString().toUpperCase(), FILTER_ROW_X, cy + 4, C_TXT2, false);
        g.m_280056_(this.f_96547_, status, FILTER_ROW_X + 8, cy + 21, color, false);
        g.m_280056_(this.f_96547_, tr("screen.turrettacz.common.status.target_mode").getString().toUpperCase(), FILTER_ROW_X, cy + 37, C_TXT2, false);
        g.m_280056_(this.f_96547_, getFilterLabel(this.f_97732_.getTargetFilter()).getString().toUpperCase(), FILTER_ROW_X + 8, cy + 53, C_TXT, false);
    }

    /**
     * Row text lines up with drawTabFiltre's rows: the name at fy + 3 and the description at fy +
     * 12, both brighter for the active filter.
     */
    private void renderLabelsFiltre(GuiGraphics g, int cy) {
        g.m_280056_(this.f_96547_, tr("screen.turrettacz.common.filter.title").getString().toUpperCase(), FILTER_ROW_X, cy + 2, C_TXT2, false);

        String[] main = {
            tr("screen.turrettacz.common.filter.hostiles").getString().toUpperCase(),
            tr("screen.turrettacz.common.filter.mobs").getString().toUpperCase(),
            tr("screen.turrettacz.common.filter.players").getString().toUpperCase(),
            tr("screen.turrettacz.common.filter.all").getString().toUpperCase()
        };
        String[] sub = {
            tr("screen.turrettacz.common.filter.hostiles.desc").getString(),
            tr("screen.turrettacz.common.filter.mobs.desc").getString(),
            tr("screen.turrettacz.common.filter.players.desc").getString(),
            tr("screen.turrettacz.common.filter.all.desc").getString()
        };
        int filter = this.f_97732_.getTargetFilter();
        for (int i = 0; i < 4; i++) {
            int fy = cy + FILTER_ROW_Y + i * FILTER_ROW_STEP;
            int mainColor = (i == filter) ? C_TXT : C_TXT2;
            int subColor = (i == filter) ? C_TXT2 : C_DIM;
            g.m_280056_(this.f_96547_, main[i], FILTER_ROW_X + 8, fy + 3, mainColor, false);
            g.m_280056_(this.f_96547_, sub[i], FILTER_ROW_X + 8, fy + 12, subColor, false);
        }
    }

    /**
     * Positions mirror drawTabAccess but omit the panel origin, because labels are already
     * relative to the main panel.
     */
    private void renderLabelsAccess(GuiGraphics g, int cy) {
        AbstractTurretEntity turret = this.f_97732_.getTurretEntity();
        int ownerX = ACCESS_LEFT_X;
        int ownerY = cy + ACCESS_TOP_Y + ACCESS_CONTENT_OFFSET_Y;
        int ownerW = GUI_W - ACCESS_LEFT_X * 2;
        int topY = cy + ACCESS_TOP_Y + ACCESS_CONTENT_OFFSET_Y + ACCESS_OWNER_H + 6;
        int leftX = ACCESS_LEFT_X;
        int rightX = ACCESS_RIGHT_X;

        g.m_280056_(this.f_96547_, tr("screen.turrettacz.common.access.title").getString().toUpperCase(), FILTER_ROW_X, cy + 2, C_TXT2, false);

        String ownerLabel = tr("screen.turrettacz.common.access.owner").getString().toUpperCase();
        int ownerLabelX = ownerX + 6;
        // The owner value starts at least 58 px into the strip and at least 8 px after the label,
        // but no later than 64 px before the strip's end. Example: a 40-px label at 12 gives
        // max(64, 60) = 64, so the label is cut to 64 - 12 - 4 = 48 px and the name to 228 - 58 -
        // 6 = 164 px.
        int ownerValueX = Math.max(ownerX + 58, ownerLabelX + this.f_96547_.m_92895_(ownerLabel) + 8);
        ownerValueX = Math.min(ownerValueX, ownerX + ownerW - 64);
        drawTrimmedString(g, ownerLabel, ownerLabelX, ownerY + 5, ownerValueX - ownerLabelX - 4, C_TXT2);

        int ownerValueMaxWidth = ownerW - (ownerValueX - ownerX) - 6;
        drawTrimmedString(g, getOwnerDisplayName(turret), ownerValueX, ownerY + 5, ownerValueMaxWidth, C_TXT);

        g.m_280056_(this.f_96547_, tr("screen.turrettacz.common.access.groups").getString().toUpperCase(), leftX + 6, topY + 4, C_TXT2, false);
        drawTrimmedString(g, tr("screen.turrettacz.common.access.group.hostiles").getString(), leftX + 18, topY + ACCESS_GROUPS_BASE_Y + 3, 86, C_TXT);
        drawTrimmedString(g, tr("screen.turrettacz.common.access.group.passives").getString(), leftX + 18, topY + ACCESS_GROUPS_BASE_Y + ACCESS_ROW_STEP + 3, 86, C_TXT);
        drawTrimmedString(g, tr("screen.turrettacz.common.access.group.players").getString(), leftX + 18, topY + ACCESS_GROUPS_BASE_Y + ACCESS_ROW_STEP * 2 + 3, 86, C_TXT);

        g.m_280056_(this.f_96547_, tr("screen.turrettacz.common.access.player_mode").getString().toUpperCase(), leftX + 6, topY + ACCESS_PLAYER_MODE_TITLE_Y, C_TXT2, false);
        drawTrimmedString(g, tr("screen.turrettacz.common.access.mode.all").getString(), leftX + 18, topY + ACCESS_PLAYER_MODE_BASE_Y + 3, 86, C_TXT);
        drawTrimmedString(g, tr("screen.turrettacz.common.access.mode.whitelist").getString(), leftX + 18, topY + ACCESS_PLAYER_MODE_BASE_Y + ACCESS_ROW_STEP + 3, 86, C_TXT);

        g.m_280056_(this.f_96547_, tr("screen.turrettacz.common.access.players_online").getString().toUpperCase(), rightX + 6, topY + 4, C_TXT2, false);

        List<Player> players = getOnlinePlayers();
        // With no players, one placeholder message replaces the list; drawTabAccess draws a single
        // empty row behind it.
        if (players.isEmpty()) {
            g.m_280056_(this.f_96547_, tr("screen.turrettacz.common.access.none").getString(), rightX + 6, topY + ACCESS_GROUPS_BASE_Y + 4, C_DIM, false);
            return;
        }

        for (int i = 0; i < Math.min(players.size(), ACCESS_PLAYER_ROWS); i++) {
            Player player = players.get(i);
            int rowY = topY + ACCESS_GROUPS_BASE_Y + i * ACCESS_ROW_STEP;
            int color = isPlayerRowEnabled(player) ? C_TXT : C_TXT2;
            // The owner's row gets the translated owner tag after the name, and name plus tag are
            // cut to 88 px.
            String suffix = isOwnerPlayer(player, turret) ? " " + tr("screen.turrettacz.common.access.owner_tag").getString() : "";
            drawTrimmedString(g, player.m_36316_().getName() + suffix, rightX + 18, rowY + 3, ACCESS_RIGHT_W - 24, color);
        }
    }

    // =========================================================================
    // HELPERS
    // =========================================================================
    private int getInventoryBlockOffsetY() {
        return 0;
    }

    private int getInventoryLabelOffsetY() {
        return -10;
    }

    private BlockPos getLookTargetBlockPos() {
        Minecraft minecraft = this.f_96541_;
        if (minecraft == null || minecraft.f_91074_ == null) {
            return null;
        }
        HitResult hitResult = minecraft.f_91074_.m_19907_(256.0D, 0.0F, false);
        if (hitResult instanceof BlockHitResult blockHit && hitResult.m_6662_() == HitResult.Type.BLOCK) {
            return blockHit.m_82425_();
        }
        return null;
    }

    /**
     * Shows "--" when no strike target is set.
     */
    private String getMortarStrikeRangeLabel(Turret81MmMortarEntity mortar) {
        return mortar.hasStrikeTarget()
            ? tt("screen.turrettacz.common.mortar.blocks.lower", mortar.getConfiguredStrikeRangeBlocks())
            : "--";
    }

    /**
     * Maps the entity's LOW, MED and HIGH labels to translated text; any other string shows the na
     * key.
     */
    private String getMortarStrikeDispersionLabel(Turret81MmMortarEntity mortar) {
        return switch (mortar.getConfiguredStrikeDispersionLabel()) {
            case "LOW" -> tt("screen.turrettacz.common.mortar.dispersion.low");
            case "MED" -> tt("screen.turrettacz.common.mortar.dispersion.medium");
            case "HIGH" -> tt("screen.turrettacz.common.mortar.dispersion.high");
            default -> tt("screen.turrettacz.common.na");
        };
    }

    /**
     * Status text and colour below both depend on the same entity label: VALID is green, TOO CLOSE
     * and OUT OF RANGE are orange, and anything else is red.
     */
    private String getMortarStrikeStatusLabel(Turret81MmMortarEntity mortar) {
        return switch (mortar.getConfiguredStrikeStatusLabel()) {
            case "VALID" -> tt("screen.turrettacz.common.mortar.status.valid");
            case "TOO CLOSE" -> tt("screen.turrettacz.common.mortar.status.too_close");
            case "OUT OF RANGE" -> tt("screen.turrettacz.common.mortar.status.out_of_range");
            case "INVALID ARC" -> tt("screen.turrettacz.common.mortar.status.invalid_arc");
            default -> tt("screen.turrettacz.common.mortar.status.no_target");
        };
    }

    private int getMortarStrikeStatusColor(Turret81MmMortarEntity mortar) {
        return switch (mortar.getConfiguredStrikeStatusLabel()) {
            case "VALID" -> C_GREEN;
            case "TOO CLOSE" -> C_ORANGE;
            case "OUT OF RANGE" -> C_ORANGE;
            default -> C_RED;
        };
    }

    /**
     * Does nothing while either field is focused, so typing is never overwritten. Drafts stay in
     * the fields until the entity's strike target equals both parsed draft values; only then are
     * drafts cleared and the fields follow the entity again. Example: drafts "120" and "-40" with
     * the entity still at 100, 0 are restored; once the entity reports 120, -40 the drafts are
     * dropped.
     */
    private void syncMortarFieldsFromEntity() {
        if (!(this.f_97732_.getTurretEntity() instanceof Turret81MmMortarEntity mortar)) {
            return;
        }

        boolean fieldsFocused = (this.mortarTargetXField != null && this.mortarTargetXField.m_93696_())
            || (this.mortarTargetZField != null && this.mortarTargetZField.m_93696_());
        if (fieldsFocused) {
            return;
        }

        // Garde la saisie locale tant que le serveur ne l'a pas confirmée
        if (this.mortarDraftX != null || this.mortarDraftZ != null) {
            Integer draftX = parseIntOrNull(this.mortarDraftX);
            Integer draftZ = parseIntOrNull(this.mortarDraftZ);
            // A draft that does not parse, such as "-" or an empty string, never matches. It is
            // kept until the fields are edited again or rebuilt.
            boolean serverMatchesDraft = draftX != null
                && draftZ != null
                && mortar.hasStrikeTarget()
                && mortar.getStrikeTargetX() == draftX
                && mortar.getStrikeTargetZ() == draftZ;
            if (!serverMatchesDraft) {
                if (this.mortarTargetXField != null && this.mortarDraftX != null) {
                    String currentX = this.mortarTargetXField.m_94155_();
                    if (!this.mortarDraftX.equals(currentX)) {
                        this.mortarTargetXField.m_94144_(this.mortarDraftX);
                    }
                }
                if (this.mortarTargetZField != null && this.mortarDraftZ != null) {
                    String currentZ = this.mortarTargetZField.m_94155_();
                    if (!this.mortarDraftZ.equals(currentZ)) {
                        this.mortarTargetZField.m_94144_(this.mortarDraftZ);
                    }
                }
                return;
            }
            this.mortarDraftX = null;
            this.mortarDraftZ = null;
        }

        // Without drafts, each unfocused field shows the entity's coordinate, or is emptied when
        // no target is set. The text is replaced only when it differs from what the field already
        // holds.
        if (this.mortarTargetXField != null && !this.mortarTargetXField.m_93696_()) {
            String expected = mortar.hasStrikeTarget() ? Integer.toString(mortar.getStrikeTargetX()) : "";
            if (!expected.equals(this.mortarTargetXField.m_94155_())) {
                this.mortarTargetXField.m_94144_(expected);
            }
        }
        if (this.mortarTargetZField != null && !this.mortarTargetZField.m_93696_()) {
            String expected = mortar.hasStrikeTarget() ? Integer.toString(mortar.getStrikeTargetZ()) : "";
            if (!expected.equals(this.mortarTargetZField.m_94155_())) {
                this.mortarTargetZField.m_94144_(expected);
            }
        }
    }

    private void setMortarFields(int x, int z) {
        if (this.mortarTargetXField != null) {
            this.mortarTargetXField.m_94144_(Integer.toString(x));
        }
        if (this.mortarTargetZField != null) {
            this.mortarTargetZField.m_94144_(Integer.toString(z));
        }
        this.mortarDraftX = null;
        this.mortarDraftZ = null;
        this.lastSentMortarX = x;
        this.lastSentMortarZ = z;
    }

    /**
     * Sends only when a mortar is linked, both fields exist, both parse and the pair differs from
     * the last one sent. Example: typing "12" into X while Z is empty sends nothing. Once Z holds
     * "5", (12, 5) is sent once, and re-entering the same values does not resend. The last-sent
     * pair is recorded before the packet goes out.
     */
    private void trySendMortarCoordsFromFields() {
        if (!(this.f_97732_.getTurretEntity() instanceof Turret81MmMortarEntity mortar)) {
            return;
        }
        if (this.mortarTargetXField == null || this.mortarTargetZField == null) {
            return;
        }
        Integer x = parseIntOrNull(this.mortarTargetXField.m_94155_());
        Integer z = parseIntOrNull(this.mortarTargetZField.m_94155_());
        if (x == null || z == null) {
            return;
        }
        if (x.equals(this.lastSentMortarX) && z.equals(this.lastSentMortarZ)) {
            return;
        }
        this.lastSentMortarX = x;
        this.lastSentMortarZ = z;
        ModNetworkHandler.CHANNEL.sendToServer(
            new SetMortarStrikeTargetPacket(mortar.m_19879_(), x, z)
        );
    }

    /**
     * Null, blank text and a lone "-" give null, as does any text Integer.parseInt rejects;
     * surrounding spaces are ignored.
     */
    private Integer parseIntOrNull(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        if (trimmed.isEmpty() || "-".equals(trimmed)) {
            return null;
        }
        try {
            return Integer.parseInt(trimmed);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Re-resolves the turret and sends a change only when the chosen filter differs from the
     * menu's current one. The highlight moves once the menu reports the new value.
     */
    private void setFilter(int filter) {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            return;
        }
        this.f_97732_.resolveTurretEntity(this.f_96541_.f_91074_);
        AbstractTurretEntity turret = this.f_97732_.getTurretEntity();
        if (turret == null) {
            return;
        }
        if (this.f_97732_.getTargetFilter() == filter) {
            return;
        }
        playUiClick(0.92F);
        ModNetworkHandler.CHANNEL.sendToServer(
            new ChangeFilterPacket(turret.m_19879_(), filter)
        );
    }

    /** Tourelle liée au menu de cet écran */
    public AbstractTurretEntity getPreviewTurret() {
        return this.f_97732_.getTurretEntity();
    }

    /**
     * Plays SoundEvents.f_12490_ at the caller's pitch, with 0.65F as the other argument. Callers
     * vary the pitch, for example 1.05F for an accepted fire request and 0.8F for a refused one.
     * Does nothing when f_96541_ is null.
     */
    private void playUiClick(float pitch) {
        Minecraft minecraft = this.f_96541_;
        if (minecraft == null) {
            return;
        }
        minecraft.m_91106_().m_120367_(
            SimpleSoundInstance.m_119755_(SoundEvents.f_12490_.m_203334_(), pitch, 0.65F)
        );
    }

    /**
     * The frame starts 2 px above and left of the slot origin and ends at x + sz, so for sz = 18
     * each side is 20 px. Inside it, a 1-px darker line runs along the top and left edges.
     */
    private void drawSlotFrame(GuiGraphics g, int x, int y, int sz) {
        int fx = x - 2, fy = y - 2;
        g.m_280509_(fx, fy, x + sz, y + sz, C_SLOT_GOLD);
        g.m_280509_(fx + 1, fy + 1, x + sz - 1, y + sz - 1, C_SLOT_BG);
        g.m_280509_(fx + 1, fy + 1, x + sz - 1, fy + 2, 0xFF1A2030);
        g.m_280509_(fx + 1, fy + 1, fx + 2, y + sz - 1, 0xFF1A2030);
    }

    /**
     * Four 1-px strips along the inner edge of the w by h box, so the border never extends past
     * it.
     */
    private void drawBorder(GuiGraphics g, int x, int y, int w, int h, int c) {
        g.m_280509_(x,       y,       x + w,   y + 1,   c);
        g.m_280509_(x,       y+h-1,   x + w,   y + h,   c);
        g.m_280509_(x,       y,       x + 1,   y + h,   c);
        g.m_280509_(x+w-1,   y,       x + w,   y + h,   c);
    }

    /**
     * Above 60 % full is green, above 30 % orange, and anything lower red; 3 of 10 is exactly 0.3
     * and so red. max is clamped to 1 for an empty capacity.
     */
    private int getAmmoColor(int current, int max) {
        float ratio = (float) current / Math.max(1, max);
        if (ratio > 0.6f) return C_GREEN;
        if (ratio > 0.3f) return C_ORANGE;
        return C_RED;
    }

    /**
     * tr builds a translatable component from the key and args. tt resolves it to a string, and
     * ttUpper upper-cases that with the default locale.
     */
    private Component tr(String key, Object... args) {
        return Component.m_237110_(key, args);
    }

    private String tt(String key, Object... args) {
        return tr(key, args).getString();
    }

    private String ttUpper(String key, Object... args) {
        return tt(key, args).toUpperCase();
    }

    /**
     * Only a count of exactly 1 uses the singular key; 0 and other counts use the plural one.
     */
    private String getShellLabel(int count) {
        return tt(count == 1
        ? "screen.turrettacz.common.mortar.shell.one"
            : "screen.turrettacz.common.mortar.shell.many");
    }

    /**
     * Value 4 has its own label although the filter tab offers only rows 0 to 3; any other value
     * reads as unknown.
     */
    private Component getFilterLabel(int filter) {
        return switch (filter) {
            case 0 -> tr("screen.turrettacz.common.filter.short.hostiles");
            case 1 -> tr("screen.turrettacz.common.filter.short.mobs");
            case 2 -> tr("screen.turrettacz.common.filter.short.players");
            case 3 -> tr("screen.turrettacz.common.filter.short.all");
            case 4 -> tr("screen.turrettacz.common.filter.short.custom");
            default -> tr("screen.turrettacz.common.filter.short.unknown");
        };
    }

    /**
     * Uses the same geometry as drawTabFiltre: row i spans cy + 12 + 24i to that plus 22, in a
     * 228-px column starting 6 px in. Returns -1 off the filter tab, outside the column or in the
     * 2-px gaps between rows.
     */
    private int getHoveredFilterIndex(double mouseX, double mouseY) {
        if (activeTab != 2) {
            return -1;
        }
        int contentY = this.f_97736_ + CONTENT_Y;
        int rowLeft = this.f_97735_ + FILTER_ROW_X;
        int rowRight = rowLeft + FILTER_ROW_W;
        if (mouseX < rowLeft || mouseX >= rowRight) {
            return -1;
        }
        for (int i = 0; i < 4; i++) {
            int rowTop = contentY + FILTER_ROW_Y + i * FILTER_ROW_STEP;
            int rowBottom = rowTop + FILTER_ROW_H;
            if (mouseY >= rowTop && mouseY < rowBottom) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns 0 to 2 for the target-group rows and 3 or 4 for the player-mode rows, over the x
     * range leftX + 6 to leftX + 104 where drawTabAccess draws its 98-px rows. Returns -1
     * otherwise, or when not on tab 3.
     */
    private int getHoveredAccessGroupIndex(double mouseX, double mouseY) {
        if (activeTab != 3) {
            return -1;
        }
        int cy = this.f_97736_ + CONTENT_Y;
        int leftX = this.f_97735_ + ACCESS_LEFT_X + 6;
        int leftW = ACCESS_LEFT_W - 12;
        if (mouseX < leftX || mouseX >= leftX + leftW) {
            return -1;
        }
        int topY = cy + ACCESS_TOP_Y + ACCESS_CONTENT_OFFSET_Y + ACCESS_OWNER_H + 6;
        for (int i = 0; i < 3; i++) {
            int rowY = topY + ACCESS_GROUPS_BASE_Y + i * ACCESS_ROW_STEP;
            if (mouseY >= rowY && mouseY < rowY + ACCESS_ROW_H) {
                return i;
            }
        }
        for (int i = 0; i < 2; i++) {
            int rowY = topY + ACCESS_PLAYER_MODE_BASE_Y + i * ACCESS_ROW_STEP;
            if (mouseY >= rowY && mouseY < rowY + ACCESS_ROW_H) {
                return i + 3;
            }
        }
        return -1;
    }

    /**
     * Returns a row index 0 to 6 from geometry alone, even when fewer players are listed;
     * handleAccessClick checks it against the player list size.
     */
    private int getHoveredWhitelistPlayerIndex(double mouseX, double mouseY) {
        if (activeTab != 3) {
            return -1;
        }
        int cy = this.f_97736_ + CONTENT_Y;
        int topY = cy + ACCESS_TOP_Y + ACCESS_CONTENT_OFFSET_Y + ACCESS_OWNER_H + 6;
        int rightX = this.f_97735_ + ACCESS_RIGHT_X + 6;
        int rightW = ACCESS_RIGHT_W - 12;
        if (mouseX < rightX || mouseX >= rightX + rightW) {
            return -1;
        }
        for (int i = 0; i < ACCESS_PLAYER_ROWS; i++) {
            int rowY = topY + ACCESS_GROUPS_BASE_Y + i * ACCESS_ROW_STEP;
            if (mouseY >= rowY && mouseY < rowY + ACCESS_ROW_H) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each known filter gets its full name and description as two tooltip lines; any other value
     * gets a single unknown line.
     */
    private List<Component> getFilterTooltip(int filter) {
        return switch (filter) {
            case 0 -> List.of(
                tr("screen.turrettacz.common.filter.hostiles"),
                tr("screen.turrettacz.common.filter.hostiles.desc")
            );
            case 1 -> List.of(
                tr("screen.turrettacz.common.filter.mobs"),
                tr("screen.turrettacz.common.filter.mobs.desc")
            );
            case 2 -> List.of(
                tr("screen.turrettacz.common.filter.players"),
                tr("screen.turrettacz.common.filter.players.desc")
            );
            case 3 -> List.of(
                tr("screen.turrettacz.common.filter.all"),
                tr("screen.turrettacz.common.filter.all.desc")
            );
            default -> List.of(tr("screen.turrettacz.common.filter.short.unknown"));
        };
    }

    /**
     * Bits 1, 2 and 4 of the menu's target rules back rows 0, 1 and 2; any other row reads as
     * disabled.
     */
    private boolean isRuleEnabled(int rowIndex) {
        return switch (rowIndex) {
            case 0 -> (this.f_97732_.getTargetRules() & 1) != 0;
            case 1 -> (this.f_97732_.getTargetRules() & 2) != 0;
            case 2 -> (this.f_97732_.getTargetRules() & 4) != 0;
            default -> false;
        };
    }

    /**
     * Copies the players from f_91073_.m_6907_() and sorts them case-insensitively by profile
     * name, so drawing and click handling see the same alphabetical order for the same set of
     * players. Returns an empty list when f_96541_ or f_91073_ is null.
     */
    private List<Player> getOnlinePlayers() {
        Minecraft minecraft = this.f_96541_;
        if (minecraft == null || minecraft.f_91073_ == null) {
            return List.of();
        }
        List<Player> players = new ArrayList<>(minecraft.f_91073_.m_6907_());
        players.sort(Comparator.comparing(player -> player.m_36316_().getName().toLowerCase()));
        return players;
    }

    /**
     * Falls back step by step: unclaimed text when there is no turret, the stored owner name when
     * it is not blank, unclaimed when there is no owner UUID, the name of an online player with
     * that UUID, and finally the UUID's first eight characters followed by "...".
     */
    private String getOwnerDisplayName(AbstractTurretEntity turret) {
        if (turret == null) {
            return tr("screen.turrettacz.common.access.unclaimed").getString();
        }

        String owner = turret.getOwnerName();
        if (owner != null && !owner.isBlank()) {
            return owner;
        }

        Optional<UUID> ownerUuid = turret.getOwnerUUID();
        if (ownerUuid.isEmpty()) {
            return tr("screen.turrettacz.common.access.unclaimed").getString();
        }

        for (Player player : getOnlinePlayers()) {
            if (ownerUuid.get().equals(player.m_20148_())) {
                return player.m_36316_().getName();
            }
        }

        String uuidText = ownerUuid.get().toString();
        return uuidText.substring(0, Math.min(8, uuidText.length())) + "...";
    }

    /**
     * Returns the text unchanged if it fits. Otherwise it appends characters one at a time while
     * the prefix plus "..." still fits, then ends with "...". Null text, a non-positive width, or
     * a width no larger than the ellipsis all give an empty string. Each step measures the whole
     * prefix again with m_92895_.
     */
    private String trimToWidth(String text, int maxWidth) {
        if (text == null) {
            return "";
        }
        if (maxWidth <= 0) {
            return "";
        }
        if (this.f_96547_.m_92895_(text) <= maxWidth) {
            return text;
        }

        String ellipsis = "...";
        int ellipsisWidth = this.f_96547_.m_92895_(ellipsis);
        if (maxWidth <= ellipsisWidth) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (this.f_96547_.m_92895_(builder.toString() + c) + ellipsisWidth > maxWidth) {
                break;
            }
            builder.append(c);
        }

        return builder + ellipsis;
    }

    private void drawTrimmedString(GuiGraphics g, String text, int x, int y, int maxWidth, int color) {
        g.m_280056_(this.f_96547_, trimToWidth(text, maxWidth), x, y, color, false);
    }

    /**
     * False when there is no turret or the turret has no owner UUID.
     */
    private boolean isOwnerPlayer(Player player, AbstractTurretEntity turret) {
        return turret != null
            && turret.getOwnerUUID()
                .map(uuid -> uuid.equals(player.m_20148_()))
                .orElse(false);
    }

    /**
     * The owner is always shown as enabled, and in player mode 0 every player is. In other modes
     * only whitelisted players are enabled, and with no turret no one is.
     */
    private boolean isPlayerRowEnabled(Player player) {
        AbstractTurretEntity turret = this.f_97732_.getTurretEntity();
        if (turret == null) {
            return false;
        }
        if (isOwnerPlayer(player, turret)) {
            return true;
        }
        if (this.f_97732_.getPlayerTargetMode() == 0) {
            return true;
        }
        return turret.isPlayerWhitelisted(player.m_20148_());
    }
}
