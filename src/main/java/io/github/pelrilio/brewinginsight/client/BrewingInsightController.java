/*
 * Drives an insight panel attached to a brewing stand screen. It places a toggle button after the
 * title, moves the screen's left edge to make room for the panel, and routes mouse input from an
 * invisible overlay widget to scrolling and panel actions. render calls refreshAnalysisIfNeeded on
 * every frame, and that method re-runs the analysis only when the fuel, the brew ticks, the frozen
 * tick flag or one of the first five slot stacks differs from the last snapshot. The panel content
 * depends on the analysis, the browser state and the panel width, so a change to any of them
 * rebuilds the content and clamps the scroll offset to the new maximum.
 */
package io.github.pelrilio.brewinginsight.client;

import io.github.pelrilio.brewinginsight.BrewingInsight;
import io.github.pelrilio.brewinginsight.analysis.BrewingAnalysis;
import io.github.pelrilio.brewinginsight.analysis.BrewingAnalyzer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.BrewingStandScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.item.ItemStack;

public final class BrewingInsightController {

    private static final Component ICON = Component.literal("i");
    private static final int GAP = 4;
    private static final int SCREEN_MARGIN = 4;
    /**
     * The panel is narrowed from this width, but not below MIN_PANEL_WIDTH, when the screen lacks
     * room beside the image.
     */
    private static final int PREFERRED_PANEL_WIDTH = 220;
    private static final int MIN_PANEL_WIDTH = 154;
    private static final int BUTTON_SIZE = 12;
    private static final int BUTTON_TITLE_GAP = 3;

    private final Minecraft client;
    private final BrewingStandScreen screen;
    private final BrewingInsightScreenAccess access;
    private final Button insightButton;
    private final BrewingInsightPanelInput panelInput;

    /**
     * Placeholder until the constructor's updateLayout runs; all panel geometry is read from here.
     */
    private BrewingInsightPanel.PanelBounds panelBounds = new BrewingInsightPanel.PanelBounds(0, 0, 0, 0);
    private BrewingAnalysis analysis;
    /**
     * Null until an analysis exists; while it is null, render, clicks and scrolling do nothing.
     */
    private BrewingInsightPanel.Content panelContent;
    /**
     * Snapshot of the first five menu slots, stored as copies so later changes to the live stacks
     * show up as differences.
     */
    private final ItemStack[] lastStacks = {
            ItemStack.EMPTY,
            ItemStack.EMPTY,
            ItemStack.EMPTY,
            ItemStack.EMPTY,
            ItemStack.EMPTY
    };
    /**
     * MIN_VALUE sentinels make the first refresh see a change and run the analysis.
     */
    private int lastFuel = Integer.MIN_VALUE;
    private int lastBrewingTicks = Integer.MIN_VALUE;
    private boolean lastFrozen;
    /**
     * Pixels scrolled from the top of the panel content, kept between 0 and maxScroll.
     */
    private int scrollOffset;
    private boolean draggingScrollbar;
    /**
     * Distance from the thumb top to the grab point, so that during a drag the thumb keeps the
     * same position relative to the cursor.
     */
    private double scrollbarGrabOffset;
    /**
     * Navigation inside the panel; it is reset on toggle and on any slot change, and replaced by
     * each panel action.
     */
    private BrewingInsightPanel.BrowserState browserState = BrewingInsightPanel.BrowserState.initial();

    public BrewingInsightController(
            final Minecraft client,
            final BrewingStandScreen screen,
            final BrewingInsightScreenAccess access
    ) {
        this.client = client;
        this.screen = screen;
        this.access = access;
        // The overlay forwards its mouse events into this controller's private handlers.
        this.panelInput = new BrewingInsightPanelInput(new BrewingInsightPanelInput.Handler() {
            @Override
            public void mouseClicked(final MouseButtonEvent mouseButtonEvent) {
                BrewingInsightController.this.mouseClicked(mouseButtonEvent);
            }

            @Override
            public void mouseDragged(final MouseButtonEvent mouseButtonEvent) {
                BrewingInsightController.this.mouseDragged(mouseButtonEvent);
            }

            @Override
            public void mouseReleased(final MouseButtonEvent mouseButtonEvent) {
                BrewingInsightController.this.mouseReleased(mouseButtonEvent);
            }

            @Override
            public boolean mouseScrolled(final double mouseX, final double mouseY, final double verticalScroll) {
                return BrewingInsightController.this.scrollPanel(mouseX, mouseY, verticalScroll);
            }
        });
        // Toggling resets scroll, drag and navigation, then lays the screen out again because the
        // left edge depends on whether the panel is open.
        this.insightButton = new InsightButton(button -> {
            BrewingInsight.togglePanel();
            this.scrollOffset = 0;
            this.draggingScrollbar = false;
            this.browserState = BrewingInsightPanel.BrowserState.initial();
            updateLayout();
            rebuildPanelContent();
            updateButtonTooltip();
        });
        this.access.brewingInsight$addWidget(this.insightButton);
        this.access.brewingInsight$addWidget(this.panelInput);
        updateLayout();
        updateButtonTooltip();
        // Runs the first analysis so that content can exist before the first render.
        refreshAnalysisIfNeeded();
    }

    public int backgroundLeft(final int vanillaLeft) {
        // With the panel open, the background follows the left position set by updateLayout
        // instead of the vanilla centered one.
        return BrewingInsight.isPanelOpen() ? this.access.brewingInsight$getLeftPos() : vanillaLeft;
    }

    public void render(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY) {
        // Polling here keeps the panel in step with menu changes without a separate tick hook.
        refreshAnalysisIfNeeded();
        if (!BrewingInsight.isPanelOpen() || this.panelContent == null) {
            return;
        }
        BrewingInsightPanel.render(graphics, this.screen.getFont(), this.panelBounds, this.panelContent, this.scrollOffset, mouseX, mouseY);
    }

    private void mouseClicked(final MouseButtonEvent event) {
        if (!BrewingInsight.isPanelOpen() || this.panelContent == null) {
            return;
        }

        final BrewingInsightPanel.ScrollbarMetrics scrollbar = BrewingInsightPanel.scrollbarMetrics(this.panelContent, this.panelBounds, this.scrollOffset);
        // A thumb hit starts a drag; otherwise a track click takes a paged offset computed from
        // the click position and viewport height.
        if (scrollbar.containsThumb(event.x(), event.y())) {
            this.draggingScrollbar = true;
            this.scrollbarGrabOffset = event.y() - scrollbar.thumbTop();
            return;
        }
        if (scrollbar.containsTrack(event.x(), event.y())) {
            setScrollOffset(BrewingInsightPanel.pageScrollOffset(
                    scrollbar,
                    this.scrollOffset,
                    event.y(),
                    BrewingInsightPanel.viewportHeight(this.panelBounds)
            ));
            return;
        }

        // Other clicks map to a panel action at the content point under the cursor, adjusted for
        // the scroll offset.
        final BrewingInsightPanel.PanelAction action = BrewingInsightPanel.actionAt(
                this.panelContent, this.panelBounds, this.scrollOffset, event.x(), event.y());
        if (action.type() != BrewingInsightPanel.ActionType.NONE) {
            handleAction(action);
        }
    }

    private void mouseDragged(final MouseButtonEvent event) {
        if (!this.draggingScrollbar || this.panelContent == null) {
            return;
        }

        final BrewingInsightPanel.ScrollbarMetrics scrollbar = BrewingInsightPanel.scrollbarMetrics(this.panelContent, this.panelBounds, this.scrollOffset);
        // The drag stops if the scrollbar is hidden or the thumb has no room to move.
        if (!scrollbar.visible() || scrollbar.thumbTravel() <= 0) {
            this.draggingScrollbar = false;
            return;
        }

        setScrollOffset(BrewingInsightPanel.draggedScrollOffset(
                scrollbar,
                event.y(),
                this.scrollbarGrabOffset
        ));
    }

    private void mouseReleased(final MouseButtonEvent ignored) {
        if (!this.draggingScrollbar) {
            return;
        }
        this.draggingScrollbar = false;
    }

    public boolean mouseScrolled(
            final double mouseX,
            final double mouseY,
            final double horizontalScroll,
            final double verticalScroll
    ) {
        // Goes through the overlay so a scroll counts only when the cursor is over the visible
        // panel.
        return this.panelInput.mouseScrolled(mouseX, mouseY, horizontalScroll, verticalScroll);
    }

    private boolean scrollPanel(final double mouseX, final double mouseY, final double verticalScroll) {
        if (!BrewingInsight.isPanelOpen() || this.panelContent == null) {
            return false;
        }

        // Only the sign of the wheel delta matters: up moves 20 pixels toward the top, down moves
        // 20 pixels further, and a zero delta is not consumed.
        final int direction = verticalScroll > 0.0 ? -1 : verticalScroll < 0.0 ? 1 : 0;
        if (direction == 0) {
            return false;
        }
        setScrollOffset(this.scrollOffset + direction * 20);
        return true;
    }

    private void setScrollOffset(final int requestedOffset) {
        final int maxScroll = this.panelContent == null
                ? 0
                : BrewingInsightPanel.maxScroll(this.panelContent, this.panelBounds);
        // Every scroll change passes through here, so the offset always stays in range; without
        // content it becomes 0.
        this.scrollOffset = Math.clamp(requestedOffset, 0, maxScroll);
    }

    private void handleAction(final BrewingInsightPanel.PanelAction action) {
        if (action.type() == BrewingInsightPanel.ActionType.NONE) {
            return;
        }
        this.browserState = BrewingInsightPanel.applyAction(this.browserState, action);
        // Each action shows new content, so the view returns to the top and any drag ends.
        this.scrollOffset = 0;
        this.draggingScrollbar = false;
        rebuildPanelContent();
    }

    private void rebuildPanelContent() {
        // Without an analysis, the existing content, possibly null, is kept.
        if (this.analysis != null) {
            this.panelContent = BrewingInsightPanel.createContent(this.analysis, this.browserState, this.panelBounds.width());
        }
    }

    private void updateLayout() {
        final int imageWidth = this.access.brewingInsight$getImageWidth();
        final int imageHeight = this.access.brewingInsight$getImageHeight();
        final int naturalLeft = (this.screen.width - imageWidth) / 2;
        int left = naturalLeft;
        int panelWidth = PREFERRED_PANEL_WIDTH;

        if (BrewingInsight.isPanelOpen()) {
            // Example: a screen 427 wide with a 176-wide image leaves 427 - 176 - 4 - 8 = 239, so
            // the panel gets 220 and left = max(4, (427 - 176 - 4 - 220) / 2) = 13, which puts the
            // panel at x 193, ending at 413, within 423.
            final int availableWidth = this.screen.width - imageWidth - GAP - (SCREEN_MARGIN * 2);
            panelWidth = Math.min(PREFERRED_PANEL_WIDTH, Math.max(MIN_PANEL_WIDTH, availableWidth));
            if (availableWidth >= MIN_PANEL_WIDTH) {
                left = Math.max(SCREEN_MARGIN, (this.screen.width - imageWidth - GAP - panelWidth) / 2);
            } else {
                // When the panel cannot fit beside the image, left stays centered and the panel
                // takes up to the screen width minus the margins, at least 1. It is then placed
                // against the right margin and can overlap the image: for width 300 it sits at x
                // 76.
                panelWidth = Math.max(1, Math.min(PREFERRED_PANEL_WIDTH, this.screen.width - (SCREEN_MARGIN * 2)));
            }
        }

        this.access.brewingInsight$setLeftPos(left);
        final int top = this.access.brewingInsight$getTopPos();
        final int titleEndX = this.access.brewingInsight$getTitleLabelX() + this.screen.getFont().width(this.screen.getTitle());
        // The button sits 3 pixels after the end of the title text and 2 pixels above the title
        // label's y.
        this.insightButton.setPosition(left + titleEndX + BUTTON_TITLE_GAP, top + this.access.brewingInsight$getTitleLabelY() - 2);

        final int panelX = availableBeside(left, imageWidth, panelWidth) ? left + imageWidth + GAP : Math.max(SCREEN_MARGIN, this.screen.width - panelWidth - SCREEN_MARGIN);
        final int previousWidth = this.panelBounds.width();
        this.panelBounds = new BrewingInsightPanel.PanelBounds(panelX, top, panelWidth, imageHeight);
        this.panelInput.setRectangle(panelWidth, imageHeight, panelX, top);
        // The overlay receives input only while the panel is open.
        this.panelInput.visible = BrewingInsight.isPanelOpen();
        this.panelInput.active = BrewingInsight.isPanelOpen();
        // Content depends on the panel width, so only a width change forces a rebuild here.
        if (this.analysis != null && previousWidth != panelWidth) {
            this.panelContent = BrewingInsightPanel.createContent(this.analysis, this.browserState, this.panelBounds.width());
            this.scrollOffset = Math.min(this.scrollOffset, BrewingInsightPanel.maxScroll(this.panelContent, this.panelBounds));
        }
    }

    private boolean availableBeside(final int left, final int imageWidth, final int panelWidth) {
        return left + imageWidth + GAP + panelWidth <= this.screen.width - SCREEN_MARGIN;
    }

    private void updateButtonTooltip() {
        this.insightButton.setTooltip(Tooltip.create(Component.translatable(
                BrewingInsight.isPanelOpen() ? "brewing_insight.button.hide" : "brewing_insight.button.show"
        )));
    }

    private void refreshAnalysisIfNeeded() {
        if (this.client.level == null) {
            return;
        }
        final BrewingStandMenu menu = this.screen.getMenu();
        final boolean frozen = this.client.level.tickRateManager().isFrozen();
        boolean changed = menu.getFuel() != this.lastFuel
                || menu.getBrewingTicks() != this.lastBrewingTicks
                || frozen != this.lastFrozen;
        boolean stacksChanged = false;
        for (int i = 0; i < this.lastStacks.length; i++) {
            final ItemStack current = menu.getSlot(i).getItem();
            // ItemStack.matches compares item, count and components, so a count change also counts
            // as a slot change.
            if (!ItemStack.matches(current, this.lastStacks[i])) {
                changed = true;
                stacksChanged = true;
            }
        }

        // The snapshot is taken only after a change is found, so unchanged frames cost just the
        // comparisons.
        if (!changed) {
            return;
        }

        for (int i = 0; i < this.lastStacks.length; i++) {
            this.lastStacks[i] = menu.getSlot(i).getItem().copy();
        }
        this.lastFuel = menu.getFuel();
        this.lastBrewingTicks = menu.getBrewingTicks();
        this.lastFrozen = frozen;
        this.analysis = BrewingAnalyzer.analyze(menu, this.client.level);
        // Only slot changes reset navigation; fuel or timer changes keep the user's place in the
        // panel.
        if (stacksChanged) {
            this.browserState = BrewingInsightPanel.BrowserState.initial();
            this.scrollOffset = 0;
        }
        this.panelContent = BrewingInsightPanel.createContent(this.analysis, this.browserState, this.panelBounds.width());
        // Content may have shrunk, so the offset is pulled down to the new maximum.
        this.scrollOffset = Math.min(this.scrollOffset, BrewingInsightPanel.maxScroll(this.panelContent, this.panelBounds));
    }

    /**
     * Twelve-pixel button that draws its icon by hand over the default sprite; narration uses a
     * translated label instead of the literal "i".
     */
    private static final class InsightButton extends Button {
        private static final int ICON_BACKGROUND = 0xff404040;
        private static final int ICON_FOREGROUND = 0xffffffff;

        private InsightButton(final OnPress onPress) {
            super(
                    0,
                    0,
                    BUTTON_SIZE,
                    BUTTON_SIZE,
                    ICON,
                    onPress,
                    ignored -> wrapDefaultNarrationMessage(Component.translatable("brewing_insight.button.insight"))
            );
        }

        @Override
        protected void extractContents(
                final GuiGraphicsExtractor graphics,
                final int mouseX,
                final int mouseY,
                final float partialTick
        ) {
            extractDefaultSprite(graphics);
            final int left = this.getX() + 2;
            final int top = this.getY() + 2;
            // Five dark fills form an 8 by 8 rounded disc, inset 2 pixels; two white fills then
            // make the dot on row 2 and the stem on rows 4 to 6.
            graphics.fill(left + 2, top, left + 6, top + 1, ICON_BACKGROUND);
            graphics.fill(left + 1, top + 1, left + 7, top + 2, ICON_BACKGROUND);
            graphics.fill(left, top + 2, left + 8, top + 6, ICON_BACKGROUND);
            graphics.fill(left + 1, top + 6, left + 7, top + 7, ICON_BACKGROUND);
            graphics.fill(left + 2, top + 7, left + 6, top + 8, ICON_BACKGROUND);
            graphics.fill(left + 3, top + 2, left + 5, top + 3, ICON_FOREGROUND);
            graphics.fill(left + 3, top + 4, left + 5, top + 7, ICON_FOREGROUND);
        }
    }
}
