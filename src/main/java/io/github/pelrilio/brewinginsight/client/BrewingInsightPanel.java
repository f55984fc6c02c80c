/*
 * Turns a BrewingAnalysis and a BrowserState into a side panel of guidance rows, paints those
 * rows, and maps clicks back to navigation changes. createContent chooses one row builder from the
 * view mode and stores the rows in an unmodifiable Content, along with their total height. render
 * and actionAt then walk the same rows top to bottom under the same clamped scroll offset, so what
 * is drawn and what is clickable stay aligned. applyAction turns a recognised click into the next
 * BrowserState, which the caller feeds back into createContent. The scrollbar helpers derive thumb
 * geometry and offsets from the same content height and viewport.
 */
package io.github.pelrilio.brewinginsight.client;

import io.github.pelrilio.brewinginsight.analysis.BrewingAnalysis;
import io.github.pelrilio.brewinginsight.analysis.BrewingStateLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Pure layout and painting helpers for the guidance panel. */
public final class BrewingInsightPanel {
    /**
     * Colours go straight to the fill, outline and text calls; the muted, text, success, warning
     * and error colours are also stored inside rows when content is built.
     */
    private static final int BACKGROUND_COLOR = 0xF0C6C6C6;
    private static final int BORDER_DARK = 0xFF373737;
    private static final int BORDER_LIGHT = 0xFFFFFFFF;
    private static final int SEPARATOR_COLOR = 0x805A5A5A;
    private static final int SLOT_COLOR = 0xFF8B8B8B;
    private static final int TEXT_COLOR = 0xFF404040;
    private static final int PRIMARY_COLOR = 0xFF202020;
    private static final int MUTED_COLOR = 0xFF666666;
    private static final int SUCCESS_COLOR = 0xFF2F7F2F;
    private static final int WARNING_COLOR = 0xFF986300;
    private static final int ERROR_COLOR = 0xFFAA0000;
    private static final int BUTTON_COLOR = 0xFF8B8B8B;
    private static final int BUTTON_HOVER_COLOR = 0xFFA0A0A0;
    private static final int PROGRESS_BACKGROUND = 0xFF707070;
    private static final int PROGRESS_FILL = 0xFF55AA55;

    /**
     * Content begins this far below the panel top; the title text at y+7 and the rule at y+19 sit
     * inside this band.
     */
    private static final int TITLE_HEIGHT = 24;
    private static final int CONTENT_PADDING = 6;
    private static final int CONTENT_BOTTOM_PADDING = 5;
    /**
     * contentRight reserves this space as well as the padding, so rows never reach the scrollbar;
     * for a panel 200 wide at x, content spans x+6 to x+184 and the scrollbar spans x+192 to
     * x+198.
     */
    private static final int SCROLLBAR_GUTTER = 10;
    private static final int SCROLLBAR_WIDTH = 6;
    /**
     * Floor for the thumb so it stays grabbable when content is much taller than the viewport;
     * scrollbarMetrics still caps it at the track height.
     */
    private static final int MIN_THUMB_HEIGHT = 12;
    private static final int ICON_SLOT_SIZE = 18;
    /**
     * Vertical step per text line; render divides a TextRow's height by it to get the number of
     * lines it may show.
     */
    private static final int LINE_HEIGHT = 10;
    /**
     * At or above this panel width, diagrams use the compact two-column layout and outcome grids
     * get two columns; below it, diagrams stack and grids get one column.
     */
    private static final int WIDE_LAYOUT_MIN_WIDTH = 190;
    /**
     * Includes a 2-pixel gap under each card; drawing and hit-testing both use height - 2 as the
     * card bottom.
     */
    private static final int OUTCOME_CARD_HEIGHT = 46;
    /**
     * Compact diagrams place the result at y+58 with an 18-pixel slot, so the effect list begins
     * here, below it.
     */
    private static final int COMPACT_DIAGRAM_HEIGHT = 82;
    /**
     * Stacked diagrams place the result at y+91, so the effect list begins here.
     */
    private static final int STACKED_DIAGRAM_HEIGHT = 113;
    /**
     * Used by both addIngredients, to size the grid row, and drawIngredientGrid, to place the
     * icons, so the two always agree on the column count.
     */
    private static final int INGREDIENT_COLUMNS = 6;
    /** Number of ingredients shown inline in a diagram before linking to the full grid. */
    private static final int INLINE_INGREDIENT_LIMIT = 3;
    /**
     * Sprite drawn for the thumb; the background sprite below is stretched over the whole track.
     */
    private static final Identifier SCROLLER_SPRITE =
            Identifier.withDefaultNamespace("widget/scroller");
    private static final Identifier SCROLLER_BACKGROUND_SPRITE =
            Identifier.withDefaultNamespace("widget/scroller_background");

    /**
     * Only static helpers and nested types; no instances are made.
     */
    private BrewingInsightPanel() {
    }

    /**
     * Chooses which builder createContent runs; applyAction moves between these modes.
     */
    public enum ViewMode {
        CURRENT,
        BROWSE,
        DETAIL,
        INGREDIENTS
    }

    /**
     * Each kind of click that applyAction knows how to handle; NONE leaves the state unchanged.
     */
    public enum ActionType {
        NONE,
        OPEN_BROWSER,
        BACK,
        SELECT_OUTCOME,
        CONTINUE,
        VIEW_INGREDIENTS
    }

    /** Panel navigation state: view mode, selected root, recipe path and ingredient step. */
    public record BrowserState(ViewMode mode, int rootIndex,
                               List<BrewingAnalysis.GuideRecipe> path, int ingredientStep) {
        /**
         * Copying the path keeps the state independent of the mutable lists that applyAction
         * builds; List.copyOf rejects a null list or null entries with NullPointerException.
         */
        public BrowserState {
            path = List.copyOf(path);
        }

        /**
         * Starting state: the current-brew view, with no path and -1 as the ingredient step
         * meaning that no step is chosen.
         */
        public static BrowserState initial() {
            return new BrowserState(ViewMode.CURRENT, 0, List.of(), -1);
        }
    }

    /** A user action recognized by the panel hit-tester. */
    public record PanelAction(ActionType type, int rootIndex,
                              BrewingAnalysis.GuideRecipe recipe, int stepIndex) {
        /**
         * -1 indexes and a null recipe mark that this action has no target.
         */
        public static PanelAction none() {
            return new PanelAction(ActionType.NONE, -1, null, -1);
        }
    }

    /** Pixel-space panel bounds. */
    public record PanelBounds(int x, int y, int width, int height) {
        /**
         * Exclusive right edge; contains treats it as outside.
         */
        public int right() {
            return x + width;
        }

        public int bottom() {
            return y + height;
        }

        /**
         * Half-open test, so a point on the right or bottom edge belongs to no panel.
         */
        public boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < right() && mouseY >= y && mouseY < bottom();
        }
    }

    /** Geometry of the panel scrollbar for the current content and viewport. */
    public record ScrollbarMetrics(int x, int trackTop, int trackHeight, int thumbTop,
                                   int thumbHeight, int maxScroll, boolean visible) {
        /**
         * Exclusive lower end of the track; containsTrack and the drag clamp both rely on it.
         */
        public int trackBottom() {
            return trackTop + trackHeight;
        }

        public int thumbBottom() {
            return thumbTop + thumbHeight;
        }

        /**
         * Distance the thumb can move; zero when the thumb fills the track, and
         * draggedScrollOffset returns 0 in that case instead of dividing by it.
         */
        public int thumbTravel() {
            return trackHeight - thumbHeight;
        }

        /**
         * Adds one pixel of slack on each side horizontally, and is always false while the
         * scrollbar is hidden.
         */
        public boolean containsTrack(double mouseX, double mouseY) {
            return visible
                    && mouseX >= x - 1
                    && mouseX < x + SCROLLBAR_WIDTH + 1
                    && mouseY >= trackTop
                    && mouseY < trackBottom();
        }

        /**
         * The thumb band inside the track, half-open like the other hit tests.
         */
        public boolean containsThumb(double mouseX, double mouseY) {
            return containsTrack(mouseX, mouseY) && mouseY >= thumbTop && mouseY < thumbBottom();
        }
    }

    /** Precomputed rows for one guide view. Immutable after construction. */
    public static final class Content {
        /**
         * Order matters: each row's top is the sum of the heights of the rows before it, in both
         * render and actionAt.
         */
        private final List<PanelRow> rows;
        /**
         * Sum of all row heights, computed once in createContent; maxScroll and the thumb size
         * derive from it.
         */
        private final int height;

        /**
         * Only createContent builds Content, and it passes an already unmodifiable row list.
         */
        private Content(List<PanelRow> rows, int height) {
            this.rows = rows;
            this.height = height;
        }
    }

    /**
     * Draws the frame and centred title, then every row offset by the clamped scroll, then the
     * scrollbar if the content overflows.
     */
    public static void render(GuiGraphicsExtractor graphics, Font font, PanelBounds bounds,
                              Content content, int scrollOffset, int mouseX, int mouseY) {
        drawFrame(graphics, bounds);
        Component title = Component.translatable("brewing_insight.panel.title");
        graphics.text(font, title, bounds.x() + (bounds.width() - font.width(title)) / 2,
                bounds.y() + 7, PRIMARY_COLOR, false);
        graphics.fill(bounds.x() + 4, bounds.y() + 19, bounds.right() - 4, bounds.y() + 20,
                BORDER_DARK);

        int left = contentLeft(bounds);
        int right = contentRight(bounds);
        int top = contentTop(bounds);
        int bottom = contentBottom(bounds);
        int maximumScroll = maxScroll(content, bounds);
        // Out-of-range offsets are pulled back; for content 300 high in a 150-pixel viewport, the
        // maximum is 150 and an offset of 200 draws as 150.
        int appliedScroll = Math.clamp(scrollOffset, 0, maximumScroll);
        // Rows scrolled past the top start above the content area and are cut off by the scissor.
        int y = top - appliedScroll;

        // Clip rows to the content area so partially scrolled rows stay inside the panel.
        graphics.enableScissor(left, top, bounds.right() - 2, bottom);
        // A PanelRow type with no branch here still takes up its height but draws nothing.
        for (PanelRow row : content.rows) {
            if (row instanceof StatusRow status) {
                drawStatus(graphics, font, left, right, y, status);
            } else if (row instanceof SectionRow section) {
                drawClippedText(graphics, font, section.title(), left, y + 1,
                        right - left, MUTED_COLOR);
            } else if (row instanceof SeparatorRow) {
                // Centres the 1-pixel line; a height of 7 puts it at y+3.
                int separatorY = y + row.height() / 2;
                graphics.fill(left, separatorY, right, separatorY + 1, SEPARATOR_COLOR);
            } else if (row instanceof TextRow text) {
                // The row height sets the line limit: 22 gives two lines, while 13 and 11 give
                // one.
                drawWrappedText(graphics, font, text.text(), left, y, right - left,
                        text.color(), Math.max(1, text.height() / LINE_HEIGHT));
            } else if (row instanceof ButtonRow button) {
                // Passing the visible top and bottom lets hover and tooltips ignore parts of rows
                // hidden by scrolling.
                drawButton(graphics, font, left, right, y, button, mouseX, mouseY, top, bottom);
            } else if (row instanceof FuelRow fuel) {
                drawFuel(graphics, font, left, right, y, fuel, mouseX, mouseY, top, bottom);
            } else if (row instanceof BrewDiagramRow diagram) {
                drawBrewDiagram(graphics, font, left, right, y, diagram, mouseX, mouseY, top, bottom);
            } else if (row instanceof OutcomeGridRow outcomes) {
                drawOutcomeGrid(graphics, font, left, right, y, outcomes, mouseX, mouseY, top, bottom);
            } else if (row instanceof IngredientGridRow ingredients) {
                drawIngredientGrid(graphics, font, left, right, y, ingredients,
                        mouseX, mouseY, top, bottom);
            }
            // Advances by every row, visible or not, exactly as actionAt does, so clicks land on
            // the row that is drawn there.
            y += row.height();
        }
        // Ends the clip; the scrollbar is then drawn from the same clamped offset used for the
        // rows, so thumb and content agree.
        graphics.disableScissor();

        ScrollbarMetrics scrollbar = scrollbarMetrics(content, bounds, appliedScroll);
        if (scrollbar.visible()) {
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SCROLLER_BACKGROUND_SPRITE,
                    scrollbar.x(), scrollbar.trackTop(), SCROLLBAR_WIDTH,
                    scrollbar.trackHeight());
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SCROLLER_SPRITE,
                    scrollbar.x(), scrollbar.thumbTop(), SCROLLBAR_WIDTH,
                    scrollbar.thumbHeight());
        }
    }

    /**
     * Builds the rows for the current mode, with layout chosen by width; a width of 180 gives
     * stacked diagrams and one outcome column, while 220 gives compact diagrams and two columns.
     */
    public static Content createContent(BrewingAnalysis analysis, BrowserState browser,
                                        int panelWidth) {
        List<PanelRow> rows = new ArrayList<>();
        // Narrow panels stack role labels above items and list one outcome per grid row.
        boolean stackedDiagram = panelWidth < WIDE_LAYOUT_MIN_WIDTH;
        // Uses the same threshold as the diagram choice, so both layouts switch together.
        int outcomeColumns = panelWidth < WIDE_LAYOUT_MIN_WIDTH ? 1 : 2;
        // The switch covers every ViewMode; DETAIL and INGREDIENTS need a non-empty path, which
        // applyAction provides.
        switch (browser.mode()) {
            case CURRENT -> addCurrent(rows, analysis, stackedDiagram);
            case BROWSE -> addBrowser(rows, analysis, browser, outcomeColumns);
            case DETAIL -> addDetail(rows, analysis, browser, stackedDiagram);
            case INGREDIENTS -> addIngredients(rows, browser);
        }
        // Freezes the row list and totals its height once, because render, actionAt and the
        // scrollbar all read it repeatedly.
        return new Content(List.copyOf(rows), rows.stream().mapToInt(PanelRow::height).sum());
    }

    /**
     * Returns the action under the pointer, or none; only button rows and outcome grid cards
     * respond.
     */
    public static PanelAction actionAt(Content content, PanelBounds bounds, int scrollOffset,
                                       double mouseX, double mouseY) {
        int left = contentLeft(bounds);
        int right = contentRight(bounds);
        // Points in the title band, padding or scrollbar gutter never produce an action.
        if (mouseX < left || mouseX >= right
                || mouseY < contentTop(bounds) || mouseY >= contentBottom(bounds)) {
            return PanelAction.none();
        }

        // Same clamp and starting y as render, so the row found here is the one drawn under the
        // pointer.
        int y = contentTop(bounds) - Math.clamp(scrollOffset, 0, maxScroll(content, bounds));
        for (PanelRow row : content.rows) {
            // Rows do not overlap, so the first row whose span holds the pointer is the only
            // match.
            if (mouseY >= y && mouseY < y + row.height()) {
                if (row instanceof ButtonRow button) {
                    // The bottom 2 pixels are the gap under the drawn button and are not
                    // clickable, matching drawButton.
                    return mouseY < y + button.height() - 2
                            ? button.action() : PanelAction.none();
                }
                if (row instanceof OutcomeGridRow grid) {
                    // Same cell width as drawOutcomeGrid; with 174 pixels and 2 columns each cell
                    // is 87, so a pointer 100 pixels in falls in column 1.
                    int cellWidth = Math.max(1, (right - left) / grid.columns());
                    int column = Math.clamp((int) (mouseX - left) / cellWidth,
                            0, grid.columns() - 1);
                    int cellX = left + column * cellWidth;
                    // The last column runs to the right edge; the others stop 2 pixels short,
                    // leaving a gap that is not clickable.
                    int cellRight = column == grid.columns() - 1
                            ? right : cellX + cellWidth - 2;
                    // A short final grid row has empty columns, and those, together with the gaps
                    // beside and below cards, give none.
                    return column < grid.choices().size()
                            && mouseX < cellRight
                            && mouseY < y + grid.height() - 2
                            ? grid.choices().get(column).action() : PanelAction.none();
                }
                // Status, text, separator, fuel, diagram and ingredient rows are not interactive.
                return PanelAction.none();
            }
            y += row.height();
        }
        return PanelAction.none();
    }

    /**
     * Returns a new state and leaves the given one unchanged; recipe and step values come from the
     * action, never from the panel.
     */
    public static BrowserState applyAction(BrowserState browser, PanelAction action) {
        return switch (action.type()) {
            case NONE -> browser;
            // Opening the browser always starts at the root list with an empty path, whatever the
            // previous mode was.
            case OPEN_BROWSER -> new BrowserState(ViewMode.BROWSE, 0, List.of(), -1);
            case BACK -> switch (browser.mode()) {
                case CURRENT -> browser;
                // With a path, BACK returns to the detail of the last chosen step and keeps the
                // path; with no path, it returns to the current-brew view.
                case BROWSE -> browser.path().isEmpty()
                        ? BrowserState.initial()
                        : new BrowserState(ViewMode.DETAIL, browser.rootIndex(), browser.path(), -1);
                // Drops the last step and shows what it came from; path [A, B] becomes BROWSE with
                // [A], listing recipes made from A's result, and an empty path lists the roots.
                case DETAIL -> {
                    List<BrewingAnalysis.GuideRecipe> path = new ArrayList<>(browser.path());
                    if (!path.isEmpty()) {
                        path.removeLast();
                    }
                    yield new BrowserState(ViewMode.BROWSE, browser.rootIndex(), path, -1);
                }
                // Returns to the detail view of the same path and clears the ingredient step.
                case INGREDIENTS -> new BrowserState(ViewMode.DETAIL,
                        browser.rootIndex(), browser.path(), -1);
            };
            // Appends the chosen recipe and takes the root index from the action, because
            // root-level selections carry the root they were listed under.
            case SELECT_OUTCOME -> {
                List<BrewingAnalysis.GuideRecipe> path = new ArrayList<>(browser.path());
                path.add(action.recipe());
                yield new BrowserState(ViewMode.DETAIL, action.rootIndex(), path, -1);
            }
            // Keeps the path and switches to BROWSE, which lists recipes starting from the last
            // step's result; the action's recipe is not read.
            case CONTINUE -> new BrowserState(ViewMode.BROWSE, browser.rootIndex(), browser.path(), -1);
            // Stores which path step's ingredients to show; addIngredients indexes the path with
            // it.
            case VIEW_INGREDIENTS -> new BrowserState(ViewMode.INGREDIENTS,
                    browser.rootIndex(), browser.path(), action.stepIndex());
        };
    }

    /**
     * Keeps the analysis order and matches whole stacks with ItemStack.matches, so a stack that
     * differs in count or components is not counted as the same source.
     */
    public static List<BrewingAnalysis.GuideRecipe> recipesFrom(
            BrewingAnalysis analysis, ItemStack source) {
        return analysis.guideRecipes().stream()
                .filter(recipe -> ItemStack.matches(recipe.source(), source))
                .toList();
    }

    /**
     * Zero whenever the content fits, which also hides the scrollbar.
     */
    public static int maxScroll(Content content, PanelBounds bounds) {
        return Math.max(0, content.height - viewportHeight(bounds));
    }

    /**
     * Space between the title band and the bottom padding; a panel 100 high gives 100 - 24 - 5 =
     * 71, and tiny panels give 0 instead of a negative value.
     */
    public static int viewportHeight(PanelBounds bounds) {
        return Math.max(0, contentBottom(bounds) - contentTop(bounds));
    }

    /**
     * Places the scrollbar 2 pixels inside the panel's right edge and sizes the thumb in
     * proportion to the visible share of the content.
     */
    public static ScrollbarMetrics scrollbarMetrics(Content content, PanelBounds bounds,
                                                    int scrollOffset) {
        int maximumScroll = maxScroll(content, bounds);
        int trackTop = contentTop(bounds);
        int trackHeight = viewportHeight(bounds);
        int x = bounds.right() - SCROLLBAR_WIDTH - 2;
        // With nothing to scroll, or no room for a track, the metrics are flagged invisible and
        // the thumb covers the whole track, so the hit tests and drag helpers do nothing.
        if (maximumScroll <= 0 || content.height <= 0 || trackHeight <= 0) {
            return new ScrollbarMetrics(
                    x, trackTop, trackHeight, trackTop, trackHeight, maximumScroll, false);
        }

        // The thumb height is the track squared over the content height; for a track of 71 and
        // content of 284 that is 17, above the floor of 12, leaving 54 pixels of travel.
        int thumbHeight = Math.min(trackHeight, Math.max(
                MIN_THUMB_HEIGHT, trackHeight * trackHeight / content.height));
        int thumbTravel = trackHeight - thumbHeight;
        int appliedScroll = Math.clamp(scrollOffset, 0, maximumScroll);
        // The thumb sits at the scroll fraction of its travel; with a maximum of 213 and an offset
        // of 106, 0.498 of 54 rounds to 27 pixels below the track top.
        int thumbTop = trackTop
                + (int) Math.round(thumbTravel * (appliedScroll / (double) maximumScroll));
        return new ScrollbarMetrics(
                x, trackTop, trackHeight, thumbTop, thumbHeight, maximumScroll, true);
    }

    /** Scrolls one page towards the clicked side of the thumb. */
    static int pageScrollOffset(ScrollbarMetrics scrollbar, int currentOffset,
                                double pointerY, int viewportHeight) {
        // A page is the viewport less two lines, but never under two lines; a 71-pixel viewport
        // pages by 51. Clicks above the thumb scroll up, and any other track click scrolls down.
        int page = Math.max(LINE_HEIGHT * 2, viewportHeight - LINE_HEIGHT * 2);
        int requested = currentOffset + (pointerY < scrollbar.thumbTop() ? -page : page);
        return Math.clamp(requested, 0, scrollbar.maxScroll());
    }

    /** Maps a dragged thumb position, keeping the pointer's grab offset, to a scroll offset. */
    static int draggedScrollOffset(ScrollbarMetrics scrollbar, double pointerY,
                                   double grabOffset) {
        // A hidden or full-height thumb maps every drag to offset 0.
        if (!scrollbar.visible() || scrollbar.thumbTravel() <= 0) {
            return 0;
        }
        // Subtracting the grab offset keeps the thumb where it was grabbed instead of snapping its
        // top to the pointer, and the clamp keeps it on the track.
        double thumbTop = Math.clamp(
                pointerY - grabOffset,
                scrollbar.trackTop(),
                scrollbar.trackBottom() - scrollbar.thumbHeight());
        // Inverse of scrollbarMetrics: with travel 54 and a maximum of 213, a thumb 35 pixels down
        // gives 35 * 213 / 54, which rounds to 138.
        return (int) Math.round((thumbTop - scrollbar.trackTop())
                * scrollbar.maxScroll() / scrollbar.thumbTravel());
    }

    /**
     * Current view: status, an Open button, one labelled diagram per bottle result, then the fuel
     * line.
     */
    private static void addCurrent(List<PanelRow> rows, BrewingAnalysis analysis,
                                   boolean stackedDiagram) {
        rows.add(statusRow(analysis));
        // Button rows are 17 high, 15 for the button and 2 for the gap below it.
        rows.add(new ButtonRow(
                Component.translatable("brewing_insight.browser.open"),
                new PanelAction(ActionType.OPEN_BROWSER, -1, null, -1),
                17));
        rows.add(new SeparatorRow(7));
        rows.add(new SectionRow(Component.translatable("brewing_insight.section.current_brew"),
                13));

        // With no bottle results, a single muted line stands in for the diagrams.
        if (analysis.results().isEmpty()) {
            rows.add(new TextRow(
                    Component.translatable("brewing_insight.results.none"),
                    MUTED_COLOR,
                    13));
        } else {
            // If no result is compatible, no diagram shows a result, even for bottles whose own
            // result is set.
            boolean brewWillRun = analysis.results().stream()
                    .anyMatch(BrewingAnalysis.BottleResult::compatible);
            for (BrewingAnalysis.BottleResult result : analysis.results()) {
                // The result slot shows "?" when the ingredient slot is empty or nothing will
                // brew; effects are skipped in those cases too.
                ItemStack displayedResult = analysis.ingredient().isEmpty() || !brewWillRun
                        ? ItemStack.EMPTY : result.result();
                List<BrewingAnalysis.EffectInfo> effects = displayedResult.isEmpty()
                        ? List.of() : effectsFor(result, analysis.effects());

                // Height 11 allows one line, naming the slots this result applies to.
                rows.add(new TextRow(
                        slotLabel(result.slots()),
                        MUTED_COLOR,
                        11));
                // The diagram takes a list so detail steps can show several ingredients; here it
                // holds at most the one loaded ingredient.
                rows.add(new BrewDiagramRow(
                        analysis.ingredient().isEmpty() ? List.of() : List.of(analysis.ingredient()),
                        result.source(),
                        displayedResult,
                        effects,
                        stackedDiagram));
            }
        }

        // 22 pixels fit the 18-pixel fuel slot drawn at y+2.
        rows.add(new FuelRow(totalRemainingBrews(analysis), 22));
    }

    /**
     * Browse view: with no path it lists every guide root and its outcomes; otherwise it lists
     * outcomes from the last step's result.
     */
    private static void addBrowser(List<PanelRow> rows, BrewingAnalysis analysis,
                                   BrowserState browser, int outcomeColumns) {
        rows.add(new ButtonRow(
                Component.translatable("brewing_insight.browser.back"),
                new PanelAction(ActionType.BACK, -1, null, -1),
                17));
        rows.add(new SectionRow(
                Component.translatable("brewing_insight.browser.what_can_make"),
                15));
        if (browser.path().isEmpty()) {
            // Each root's index goes into its outcome actions, so a selection remembers which root
            // the path started from.
            for (int rootIndex = 0; rootIndex < analysis.guideRoots().size(); rootIndex++) {
                BrewingAnalysis.GuideRoot root = analysis.guideRoots().get(rootIndex);
                // Starter roots get a fixed label in the warning colour; other roots show their
                // slot numbers followed by the source item's name.
                Component rootLabel = root.isStarter()
                        ? Component.translatable("brewing_insight.browser.start_water")
                        : Component.empty()
                        .append(slotLabel(root.slots()))
                        .append(" · ")
                        .append(root.source().getHoverName());
                // Height 22 gives the label up to two lines.
                rows.add(new TextRow(
                        rootLabel,
                        root.isStarter() ? WARNING_COLOR : TEXT_COLOR,
                        22));
                addOutcomeRows(rows, recipesFrom(analysis, root.source()),
                        rootIndex, outcomeColumns);
            }
        } else {
            // The path is non-empty in this branch, so getLast has an element to return.
            ItemStack source = browser.path().getLast().result();
            rows.add(new TextRow(
                    Component.translatable("brewing_insight.browser.from",
                            source.getHoverName()),
                    TEXT_COLOR,
                    22));
            addOutcomeRows(rows, recipesFrom(analysis, source), browser.rootIndex(), outcomeColumns);
        }
    }

    /**
     * Chunks recipes into grid rows; 5 recipes in 2 columns give rows of 2, 2 and 1, and the empty
     * cell in the last row is not clickable.
     */
    private static void addOutcomeRows(List<PanelRow> rows,
                                       List<BrewingAnalysis.GuideRecipe> recipes,
                                       int rootIndex, int columns) {
        if (recipes.isEmpty()) {
            rows.add(new TextRow(
                    Component.translatable("brewing_insight.next_steps.none"),
                    MUTED_COLOR,
                    13));
            return;
        }
        // Each grid row holds up to `columns` outcomes.
        for (int index = 0; index < recipes.size(); index += columns) {
            List<OutcomeChoice> choices = new ArrayList<>();
            for (int column = 0; column < columns && index + column < recipes.size(); column++) {
                BrewingAnalysis.GuideRecipe recipe = recipes.get(index + column);
                // The ingredient count is kept for the card caption shown when a recipe has no
                // effects.
                choices.add(new OutcomeChoice(recipe.result(), recipe.effects(),
                        recipe.ingredients().size(),
                        new PanelAction(ActionType.SELECT_OUTCOME, rootIndex, recipe, -1)));
            }
            // The column count travels with the row, so drawing and hit-testing divide the width
            // the same way.
            rows.add(new OutcomeGridRow(List.copyOf(choices), columns, OUTCOME_CARD_HEIGHT));
        }
    }

    /**
     * Detail view: one numbered diagram per path step, then a Continue button when the chosen
     * result can be brewed further; the path must be non-empty, or getLast throws
     * NoSuchElementException.
     */
    private static void addDetail(List<PanelRow> rows, BrewingAnalysis analysis,
                                  BrowserState browser, boolean stackedDiagram) {
        rows.add(new ButtonRow(
                Component.translatable("brewing_insight.browser.back"),
                new PanelAction(ActionType.BACK, -1, null, -1),
                17));
        BrewingAnalysis.GuideRecipe selected = browser.path().getLast();
        rows.add(new SectionRow(
                Component.translatable("brewing_insight.browser.brewing_path"),
                15));
        // Steps are numbered from 1 against the path length, so a three-step path shows 1 of 3
        // through 3 of 3.
        for (int index = 0; index < browser.path().size(); index++) {
            BrewingAnalysis.GuideRecipe step = browser.path().get(index);
            rows.add(new TextRow(
                    Component.translatable("brewing_insight.browser.step",
                            index + 1, browser.path().size()),
                    MUTED_COLOR,
                    12));
            rows.add(new BrewDiagramRow(
                    step.ingredients(), step.source(), step.result(), step.effects(),
                    stackedDiagram));
            // Steps with more ingredients than fit inline link to the full ingredient grid.
            if (step.ingredients().size() > INLINE_INGREDIENT_LIMIT) {
                // The step's path index goes into the action, and applyAction stores it as the
                // ingredient step.
                rows.add(new ButtonRow(
                        Component.translatable("brewing_insight.browser.view_ingredients",
                                step.ingredients().size()),
                        new PanelAction(ActionType.VIEW_INGREDIENTS,
                                browser.rootIndex(), step, index),
                        17));
            }
            // Separators go only between steps, not after the last one.
            if (index + 1 < browser.path().size()) {
                rows.add(new SeparatorRow(7));
            }
        }

        // Continue is offered only when at least one recipe starts from the selected result.
        if (!recipesFrom(analysis, selected.result()).isEmpty()) {
            rows.add(new SeparatorRow(7));
            rows.add(new ButtonRow(
                    Component.translatable("brewing_insight.browser.continue"),
                    new PanelAction(ActionType.CONTINUE, browser.rootIndex(), selected, -1),
                    17));
        }
    }

    /**
     * Ingredient view; ingredientStep must be a valid index into the path, since it is used
     * directly with get.
     */
    private static void addIngredients(List<PanelRow> rows, BrowserState browser) {
        rows.add(new ButtonRow(
                Component.translatable("brewing_insight.browser.back"),
                new PanelAction(ActionType.BACK, -1, null, -1),
                17));
        BrewingAnalysis.GuideRecipe step = browser.path().get(browser.ingredientStep());
        rows.add(new SectionRow(
                Component.translatable("brewing_insight.browser.ingredients"),
                15));
        rows.add(new TextRow(
                Component.translatable("brewing_insight.browser.ingredients_for",
                        step.result().getHoverName()),
                TEXT_COLOR,
                22));
        // Ceiling division into grid rows: 7 ingredients give 2 rows and 44 pixels; an empty list
        // still reserves one 22-pixel row.
        int gridRows = (step.ingredients().size() + INGREDIENT_COLUMNS - 1)
                / INGREDIENT_COLUMNS;
        rows.add(new IngredientGridRow(
                step.ingredients(),
                Math.max(1, gridRows) * (ICON_SLOT_SIZE + 4)));
    }

    /**
     * Maps the brewing state to a message key and colour; both switches must cover every state, or
     * the switch expressions will not compile.
     */
    private static StatusRow statusRow(BrewingAnalysis analysis) {
        String key = switch (analysis.state()) {
            case BREWING -> "brewing_insight.status.brewing";
            case READY -> "brewing_insight.status.ready";
            case PAUSED -> "brewing_insight.status.paused";
            case MISSING_BOTTLES -> "brewing_insight.status.missing_bottles";
            case MISSING_INGREDIENT -> "brewing_insight.status.missing_ingredient";
            case MISSING_FUEL -> "brewing_insight.status.missing_fuel";
            case CANNOT_BREW -> "brewing_insight.status.invalid";
            case WAITING_FOR_SYNC -> "brewing_insight.status.syncing";
        };
        int color = switch (analysis.state()) {
            case BREWING, READY -> SUCCESS_COLOR;
            case PAUSED, MISSING_BOTTLES, MISSING_INGREDIENT, MISSING_FUEL,
                    WAITING_FOR_SYNC -> WARNING_COLOR;
            case CANNOT_BREW -> ERROR_COLOR;
        };
        // Only brewing and paused states get the taller row that holds a progress bar.
        boolean progressing = analysis.state() == BrewingStateLogic.State.BREWING
                || analysis.state() == BrewingStateLogic.State.PAUSED;
        // Only active brewing shows the remaining seconds; other states leave the trailing text
        // empty, so no space is reserved for it.
        Component trailing = analysis.state() == BrewingStateLogic.State.BREWING
                ? Component.translatable("brewing_insight.status.seconds",
                analysis.approximateSecondsRemaining())
                : Component.empty();
        // The row height doubles as the bar flag: drawStatus draws the bar only when the height is
        // above 13.
        return new StatusRow(
                Component.translatable(key), trailing, color, analysis.progress(),
                progressing ? 22 : 13);
    }

    /**
     * Returns the effects of the first group whose slot list equals the result's and whose stack
     * matches exactly, or an empty list when none matches.
     */
    private static List<BrewingAnalysis.EffectInfo> effectsFor(
            BrewingAnalysis.BottleResult result, List<BrewingAnalysis.ResultEffects> groups) {
        return groups.stream()
                .filter(group -> group.slots().equals(result.slots())
                        && ItemStack.matches(group.result(), result.result()))
                .findFirst()
                .map(BrewingAnalysis.ResultEffects::effects)
                .orElse(List.of());
    }

    /**
     * Adds loaded and waiting batches, floored at zero so a negative sum never shows.
     */
    private static int totalRemainingBrews(BrewingAnalysis analysis) {
        return Math.max(0, analysis.fuel().loadedBatches() + analysis.fuel().waitingBatches());
    }

    private static void drawStatus(GuiGraphicsExtractor graphics, Font font, int left, int right,
                                   int y, StatusRow status) {
        // Clips the message to leave room for the right-aligned trailing text plus 4 pixels.
        drawClippedText(graphics, font, status.text(), left, y,
                right - left - font.width(status.trailing()) - 4, status.color());
        if (!status.trailing().getString().isEmpty()) {
            graphics.text(font, status.trailing(), right - font.width(status.trailing()), y,
                    MUTED_COLOR, false);
        }
        // Progress is clamped to 0 to 1 inside a 1-pixel inset; a 160-pixel row at 0.5 fills
        // round(158 * 0.5) = 79 pixels.
        if (status.height() > 13) {
            int barTop = y + 12;
            graphics.fill(left, barTop, right, barTop + 5, PROGRESS_BACKGROUND);
            int fillWidth = (int) Math.round((right - left - 2)
                    * Math.clamp(status.progress(), 0.0D, 1.0D));
            graphics.fill(left + 1, barTop + 1, left + 1 + fillWidth, barTop + 4, PROGRESS_FILL);
        }
    }

    private static void drawButton(GuiGraphicsExtractor graphics, Font font, int left, int right,
                                   int y, ButtonRow button, int mouseX, int mouseY,
                                   int top, int bottom) {
        // Hover covers only the visible part of the button, minus its 2-pixel gap, matching the
        // clickable area in actionAt.
        boolean hovered = mouseX >= left && mouseX < right
                && mouseY >= Math.max(y, top)
                && mouseY < Math.min(y + button.height() - 2, bottom);
        int buttonBottom = y + button.height() - 2;
        graphics.fill(left, y, right, buttonBottom, hovered ? BUTTON_HOVER_COLOR : BUTTON_COLOR);
        graphics.outline(left, y, right - left, buttonBottom - y, BORDER_DARK);
        graphics.fill(left + 1, y + 1, right - 1, y + 2, BORDER_LIGHT);
        graphics.centeredText(font, button.label(), left + (right - left) / 2, y + 3,
                hovered ? 0xFFFFFFA0 : BORDER_LIGHT);
    }

    /**
     * Draws a fuel icon slot and the remaining-brew count; a count of exactly 1 uses the singular
     * key, and 0 is shown in the warning colour.
     */
    private static void drawFuel(GuiGraphicsExtractor graphics, Font font, int left, int right,
                                 int y, FuelRow fuel, int mouseX, int mouseY, int top, int bottom) {
        ItemStack blazePowder = Items.BLAZE_POWDER.getDefaultInstance();
        drawItemSlot(graphics, font, blazePowder, left, y + 2, mouseX, mouseY, top, bottom);
        Component text = Component.translatable(
                fuel.remaining() == 1 ? "brewing_insight.fuel.remaining.one"
                        : "brewing_insight.fuel.remaining.many", fuel.remaining());
        // The text starts 23 pixels in, past the 18-pixel slot, and y+7 centres it beside the
        // slot.
        drawClippedText(graphics, font, text, left + 23, y + 7, right - left - 23,
                fuel.remaining() > 0 ? TEXT_COLOR : WARNING_COLOR);
    }

    private static void drawBrewDiagram(GuiGraphicsExtractor graphics, Font font,
                                        int left, int right, int y,
                                        BrewDiagramRow diagram, int mouseX, int mouseY,
                                        int top, int bottom) {
        // The layout was fixed in createContent, and BrewDiagramRow.height reserves the matching
        // height for the chosen form.
        if (diagram.stacked()) {
            drawStackedDiagram(graphics, font, left, right, y, diagram, mouseX, mouseY, top, bottom);
        } else {
            drawCompactDiagram(graphics, font, left, right, y, diagram, mouseX, mouseY, top, bottom);
        }
    }

    /** Role labels in a left column with each item beside its label. */
    private static void drawCompactDiagram(GuiGraphicsExtractor graphics, Font font,
                                           int left, int right, int y,
                                           BrewDiagramRow diagram, int mouseX, int mouseY,
                                           int top, int bottom) {
        // Items start after the widest measured role label, so the three stages sit at y, y+29 and
        // y+58, with arrows at y+20 and y+49.
        int itemX = left + compactRoleWidth(font);
        drawRole(graphics, font,
                Component.translatable("brewing_insight.role.ingredient"),
                Component.translatable("brewing_insight.role.top_slot"),
                left, y, MUTED_COLOR);
        drawIngredientChoices(graphics, font, diagram.ingredients(), itemX, right,
                y, mouseX, mouseY, top, bottom);
        drawArrow(graphics, font, itemX, y + 20);

        drawRole(graphics, font,
                Component.translatable("brewing_insight.role.bottle"),
                Component.translatable("brewing_insight.role.bottom_slot"),
                left, y + 29, MUTED_COLOR);
        drawNamedItem(graphics, font, diagram.source(), itemX, right,
                y + 29, mouseX, mouseY, top, bottom);
        drawArrow(graphics, font, itemX, y + 49);

        drawRole(graphics, font,
                Component.translatable("brewing_insight.role.result"),
                Component.translatable("brewing_insight.role.you_get"),
                left, y + 58, SUCCESS_COLOR);
        drawNamedItem(graphics, font, diagram.result(), itemX, right,
                y + 58, mouseX, mouseY, top, bottom);
        // Effects line up with the item name text.
        drawEffects(graphics, font, diagram.effects(), itemX + 22, right,
                y + COMPACT_DIAGRAM_HEIGHT);
    }

    /** Each role label on its own line, with the item below it. */
    private static void drawStackedDiagram(GuiGraphicsExtractor graphics, Font font,
                                           int left, int right, int y,
                                           BrewDiagramRow diagram, int mouseX, int mouseY,
                                           int top, int bottom) {
        // Items are indented 8 pixels under full-width role lines at y, y+40 and y+80, each item
        // 11 pixels below its label.
        int itemX = left + 8;
        drawRoleLine(graphics, font,
                Component.translatable("brewing_insight.role.ingredient"),
                Component.translatable("brewing_insight.role.top_slot"),
                left, right, y, MUTED_COLOR);
        drawIngredientChoices(graphics, font, diagram.ingredients(), itemX, right,
                y + 11, mouseX, mouseY, top, bottom);
        drawArrow(graphics, font, itemX, y + 31);

        drawRoleLine(graphics, font,
                Component.translatable("brewing_insight.role.bottle"),
                Component.translatable("brewing_insight.role.bottom_slot"),
                left, right, y + 40, MUTED_COLOR);
        drawNamedItem(graphics, font, diagram.source(), itemX, right,
                y + 51, mouseX, mouseY, top, bottom);
        drawArrow(graphics, font, itemX, y + 71);

        drawRoleLine(graphics, font,
                Component.translatable("brewing_insight.role.result"),
                Component.translatable("brewing_insight.role.you_get"),
                left, right, y + 80, SUCCESS_COLOR);
        drawNamedItem(graphics, font, diagram.result(), itemX, right,
                y + 91, mouseX, mouseY, top, bottom);
        drawEffects(graphics, font, diagram.effects(), itemX + 22, right,
                y + STACKED_DIAGRAM_HEIGHT);
    }

    /**
     * Measures only the ingredient and bottom-slot labels, then adds 8 pixels of gap before the
     * items.
     */
    private static int compactRoleWidth(Font font) {
        int widest = Math.max(
                font.width(Component.translatable("brewing_insight.role.ingredient")),
                font.width(Component.translatable("brewing_insight.role.bottom_slot")));
        return widest + 8;
    }

    private static void drawRole(GuiGraphicsExtractor graphics, Font font, Component role,
                                 Component placement, int x, int y, int color) {
        // The role and its placement take two lines; the 1-pixel drop lines them up with the item
        // slot.
        graphics.text(font, role, x, y + 1, color, false);
        graphics.text(font, placement, x, y + LINE_HEIGHT + 1, MUTED_COLOR, false);
    }

    private static void drawRoleLine(GuiGraphicsExtractor graphics, Font font,
                                     Component role, Component placement,
                                     int left, int right, int y, int color) {
        graphics.text(font, role, left, y, color, false);
        // The placement follows the role on the same line and is clipped to the width that
        // remains.
        int placementX = left + font.width(role) + 4;
        drawClippedText(graphics, font, Component.literal("· ").append(placement),
                placementX, y, right - placementX, MUTED_COLOR);
    }

    private static void drawArrow(GuiGraphicsExtractor graphics, Font font, int itemX, int y) {
        // Centres the arrow on the 18-pixel item slot column.
        graphics.centeredText(font, "↓", itemX + ICON_SLOT_SIZE / 2, y, PRIMARY_COLOR);
    }

    private static void drawEffects(GuiGraphicsExtractor graphics, Font font,
                                    List<BrewingAnalysis.EffectInfo> effects,
                                    int left, int right, int y) {
        // A heading line plus one line per effect, the same height that BrewDiagramRow.height
        // adds.
        if (effects.isEmpty()) {
            return;
        }
        Component heading = Component.translatable(effects.size() == 1
                ? "brewing_insight.effect.label.one" : "brewing_insight.effect.label.many");
        graphics.text(font, heading, left, y, MUTED_COLOR, false);
        for (int index = 0; index < effects.size(); index++) {
            BrewingAnalysis.EffectInfo effect = effects.get(index);
            int rowY = y + LINE_HEIGHT + index * LINE_HEIGHT;
            // The duration is right-aligned, and the name is clipped 6 pixels short of it so the
            // two never overlap.
            int durationWidth = font.width(effect.duration());
            drawClippedText(graphics, font, effect.name(), left, rowY,
                    Math.max(1, right - left - durationWidth - 6), TEXT_COLOR);
            graphics.text(font, effect.duration(), right - durationWidth, rowY,
                    MUTED_COLOR, false);
        }
    }

    private static void drawIngredientChoices(GuiGraphicsExtractor graphics, Font font,
                                              List<ItemStack> ingredients,
                                              int left, int right, int y,
                                              int mouseX, int mouseY, int top, int bottom) {
        // Empty shows a "?" slot, a single ingredient shows its name, and more than one shows up
        // to three icons 20 pixels apart.
        if (ingredients.isEmpty()) {
            drawItemSlot(graphics, font, ItemStack.EMPTY, left, y, mouseX, mouseY, top, bottom);
            return;
        }
        if (ingredients.size() == 1) {
            drawNamedItem(graphics, font, ingredients.getFirst(), left, right,
                    y, mouseX, mouseY, top, bottom);
            return;
        }
        // Several ingredients: show the first few icons and a count of the rest.
        int shown = Math.min(INLINE_INGREDIENT_LIMIT, ingredients.size());
        for (int index = 0; index < shown; index++) {
            drawItemSlot(graphics, font, ingredients.get(index), left + index * 20, y,
                    mouseX, mouseY, top, bottom);
        }
        // Counts the ingredients left out; 5 ingredients show 3 icons and "+2" at left+61.
        if (ingredients.size() > shown) {
            graphics.text(font, "+" + (ingredients.size() - shown), left + shown * 20 + 1,
                    y + 5, TEXT_COLOR, false);
        }
    }

    private static void drawNamedItem(GuiGraphicsExtractor graphics, Font font, ItemStack stack,
                                      int left, int right, int y,
                                      int mouseX, int mouseY, int top, int bottom) {
        drawItemSlot(graphics, font, stack, left, y, mouseX, mouseY, top, bottom);
        // Empty stacks show only the "?" slot; names wrap to two lines beside the slot.
        if (!stack.isEmpty()) {
            drawWrappedText(graphics, font, stack.getHoverName(), left + 22, y,
                    right - left - 22, TEXT_COLOR, 2);
        }
    }

    private static void drawOutcomeGrid(GuiGraphicsExtractor graphics, Font font,
                                        int left, int right, int y, OutcomeGridRow grid,
                                        int mouseX, int mouseY, int top, int bottom) {
        // The cell width has a floor of 1 so the division and hit test never get zero; with one
        // column the only cell stretches to the right edge.
        int cellWidth = Math.max(1, (right - left) / grid.columns());
        for (int index = 0; index < grid.choices().size(); index++) {
            OutcomeChoice choice = grid.choices().get(index);
            int cellX = left + index * cellWidth;
            // Only the last column reaches the right edge; in a short final row of a two-column
            // grid, the lone card still stops 2 pixels before the middle.
            int cellRight = index == grid.columns() - 1 ? right : cellX + cellWidth - 2;
            boolean hovered = mouseX >= cellX && mouseX < cellRight
                    && mouseY >= Math.max(y, top)
                    && mouseY < Math.min(y + grid.height() - 2, bottom);
            graphics.fill(cellX, y, cellRight, y + grid.height() - 2,
                    hovered ? 0x40707070 : 0x20707070);
            graphics.outline(cellX, y, cellRight - cellX, grid.height() - 2,
                    hovered ? BORDER_DARK : SEPARATOR_COLOR);
            drawItemSlot(graphics, font, choice.result(), cellX + 3, y + 7,
                    mouseX, mouseY, top, bottom);
            drawWrappedText(graphics, font, choice.result().getHoverName(),
                    cellX + 24, y + 4, cellRight - cellX - 27, TEXT_COLOR, 2);
            // Effects take priority for the card caption; without effects, an ingredient count
            // appears only when there is more than one ingredient.
            if (!choice.effects().isEmpty()) {
                drawOutcomeEffect(graphics, font, choice, cellX + 4, cellRight - 4, y + 31);
            } else if (choice.ingredientCount() > 1) {
                drawClippedText(graphics, font,
                        Component.translatable("brewing_insight.browser.ingredient_count",
                                choice.ingredientCount()),
                        cellX + 4, y + 31, cellRight - cellX - 8, MUTED_COLOR);
            }
        }
    }

    /**
     * Shows the first effect's duration, labelled with the effect count for multi-effect results,
     * a generic duration label when the result name already contains the effect name, or the
     * effect name otherwise.
     */
    private static void drawOutcomeEffect(GuiGraphicsExtractor graphics, Font font,
                                          OutcomeChoice choice, int left, int right, int y) {
        BrewingAnalysis.EffectInfo effect = choice.effects().getFirst();
        // Both names are lowercased with Locale.ROOT so the containment test ignores case the same
        // way in every locale.
        String resultName = choice.result().getHoverName().getString().toLowerCase(Locale.ROOT);
        String effectName = effect.name().getString().toLowerCase(Locale.ROOT);
        // An empty effect name is excluded explicitly, because every string contains the empty
        // string.
        Component label = choice.effects().size() > 1
                ? Component.translatable("brewing_insight.effect.count", choice.effects().size())
                : !effectName.isEmpty() && resultName.contains(effectName)
                ? Component.translatable("brewing_insight.effect.duration_label")
                : effect.name();
        int durationWidth = font.width(effect.duration());
        drawClippedText(graphics, font, label, left, y,
                Math.max(1, right - left - durationWidth - 5), MUTED_COLOR);
        graphics.text(font, effect.duration(), right - durationWidth, y, MUTED_COLOR, false);
    }

    private static void drawIngredientGrid(GuiGraphicsExtractor graphics, Font font,
                                           int left, int right, int y, IngredientGridRow grid,
                                           int mouseX, int mouseY, int top, int bottom) {
        // Cells are at least 20 pixels wide, and icons are centred in them; 174 pixels give
        // 29-pixel cells with a 5-pixel inset.
        int cellWidth = Math.max(ICON_SLOT_SIZE + 2, (right - left) / INGREDIENT_COLUMNS);
        for (int index = 0; index < grid.ingredients().size(); index++) {
            int column = index % INGREDIENT_COLUMNS;
            int row = index / INGREDIENT_COLUMNS;
            int cellX = left + column * cellWidth + Math.max(0, (cellWidth - ICON_SLOT_SIZE) / 2);
            // Rows step by the same 22 pixels that addIngredients reserved per grid row.
            drawItemSlot(graphics, font, grid.ingredients().get(index),
                    cellX, y + row * (ICON_SLOT_SIZE + 4), mouseX, mouseY, top, bottom);
        }
    }

    private static void drawItemSlot(GuiGraphicsExtractor graphics, Font font, ItemStack stack,
                                     int x, int y, int mouseX, int mouseY, int top, int bottom) {
        // Draws a bevelled slot: dark top and left edges, light bottom and right edges.
        graphics.fill(x, y, x + ICON_SLOT_SIZE, y + ICON_SLOT_SIZE, SLOT_COLOR);
        graphics.fill(x, y, x + ICON_SLOT_SIZE, y + 1, BORDER_DARK);
        graphics.fill(x, y, x + 1, y + ICON_SLOT_SIZE, BORDER_DARK);
        graphics.fill(x + 1, y + ICON_SLOT_SIZE - 1, x + ICON_SLOT_SIZE, y + ICON_SLOT_SIZE,
                BORDER_LIGHT);
        graphics.fill(x + ICON_SLOT_SIZE - 1, y + 1, x + ICON_SLOT_SIZE, y + ICON_SLOT_SIZE,
                BORDER_LIGHT);
        if (stack.isEmpty()) {
            graphics.centeredText(font, "?", x + ICON_SLOT_SIZE / 2, y + 5, MUTED_COLOR);
            return;
        }
        // Drawn 1 pixel inside so the 16-pixel icon sits within the bevel.
        graphics.fakeItem(stack, x + 1, y + 1);
        // The tooltip appears only when the pointer is over the slot and inside the visible
        // content area, so hidden rows raise no tooltips.
        if (mouseX >= x && mouseX < x + ICON_SLOT_SIZE
                && mouseY >= Math.max(y, top) && mouseY < Math.min(y + ICON_SLOT_SIZE, bottom)) {
            graphics.setTooltipForNextFrame(font, stack, mouseX, mouseY);
        }
    }

    private static void drawClippedText(GuiGraphicsExtractor graphics, Font font,
                                        Component text, int x, int y, int width, int color) {
        // Shows at most one line; text longer than the width is cut at the split.
        drawWrappedText(graphics, font, text, x, y, width, color, 1);
    }

    private static void drawWrappedText(GuiGraphicsExtractor graphics, Font font,
                                        Component text, int x, int y, int width, int color,
                                        int maximumLines) {
        // Splits at the given width, floored at 1, and drops any lines past maximumLines.
        List<FormattedCharSequence> lines = font.split(text, Math.max(1, width));
        for (int index = 0; index < Math.min(maximumLines, lines.size()); index++) {
            graphics.text(font, lines.get(index), x, y + index * LINE_HEIGHT, color, false);
        }
    }

    private static Component slotLabel(List<Integer> slots) {
        // Slot numbers are joined as written; [0, 2] gives "0, 2" with the plural key, and a
        // single slot uses the singular key.
        String joined = slots.stream()
                .map(String::valueOf)
                .collect(Collectors.joining(", "));
        return Component.translatable(slots.size() == 1 ? "brewing_insight.slot.one"
                : "brewing_insight.slot.many", joined);
    }

    private static int contentLeft(PanelBounds bounds) {
        return bounds.x() + CONTENT_PADDING;
    }

    private static int contentRight(PanelBounds bounds) {
        // The right edge stops before both the padding and the scrollbar gutter.
        return bounds.right() - CONTENT_PADDING - SCROLLBAR_GUTTER;
    }

    private static int contentTop(PanelBounds bounds) {
        return bounds.y() + TITLE_HEIGHT;
    }

    private static int contentBottom(PanelBounds bounds) {
        return bounds.bottom() - CONTENT_BOTTOM_PADDING;
    }

    private static void drawFrame(GuiGraphicsExtractor graphics, PanelBounds bounds) {
        // Background, a dark outline, then light top and left inner edges for a raised look.
        graphics.fill(bounds.x(), bounds.y(), bounds.right(), bounds.bottom(), BACKGROUND_COLOR);
        graphics.outline(bounds.x(), bounds.y(), bounds.width(), bounds.height(), BORDER_DARK);
        graphics.fill(bounds.x() + 1, bounds.y() + 1, bounds.right() - 1,
                bounds.y() + 2, BORDER_LIGHT);
        graphics.fill(bounds.x() + 1, bounds.y() + 1, bounds.x() + 2,
                bounds.bottom() - 1, BORDER_LIGHT);
    }

    /**
     * Sealed so the row kinds are fixed; every row's height feeds Content.height, and both render
     * and actionAt step by it.
     */
    private sealed interface PanelRow permits StatusRow, SectionRow, SeparatorRow, TextRow,
            ButtonRow, FuelRow, BrewDiagramRow, OutcomeGridRow, IngredientGridRow {
        int height();
    }

    /**
     * The height doubles as the progress-bar flag that drawStatus reads.
     */
    private record StatusRow(Component text, Component trailing, int color,
                             double progress, int height) implements PanelRow {
    }

    private record SectionRow(Component title, int height) implements PanelRow {
    }

    private record SeparatorRow(int height) implements PanelRow {
    }

    private record TextRow(Component text, int color, int height) implements PanelRow {
    }

    private record ButtonRow(Component label, PanelAction action, int height) implements PanelRow {
    }

    private record FuelRow(int remaining, int height) implements PanelRow {
    }

    /** A row's three-stage graphic: ingredient, bottle, result. */
    private record BrewDiagramRow(List<ItemStack> ingredients, ItemStack source, ItemStack result,
                                  List<BrewingAnalysis.EffectInfo> effects,
                                  boolean stacked) implements PanelRow {
        /**
         * Stacks and effects are copied at construction, so later changes to the analysis do not
         * alter built rows.
         */
        private BrewDiagramRow {
            ingredients = ingredients.stream().map(ItemStack::copy).toList();
            source = source.copy();
            result = result.copy();
            effects = List.copyOf(effects);
        }

        @Override
        public int height() {
            // Adds the effect heading plus one line per effect; a compact diagram with two effects
            // is 82 + 10 + 20 = 112 high.
            int base = stacked ? STACKED_DIAGRAM_HEIGHT : COMPACT_DIAGRAM_HEIGHT;
            return base + (effects.isEmpty() ? 0 : LINE_HEIGHT + effects.size() * LINE_HEIGHT);
        }
    }

    private record OutcomeChoice(
            ItemStack result, List<BrewingAnalysis.EffectInfo> effects,
            int ingredientCount, PanelAction action) {
        private OutcomeChoice {
            // Copies the result so the card keeps the stack as it was when the content was built.
            result = result.copy();
            effects = List.copyOf(effects);
        }
    }

    private record OutcomeGridRow(List<OutcomeChoice> choices,
                                  int columns, int height) implements PanelRow {
    }

    private record IngredientGridRow(List<ItemStack> ingredients,
                                     int height) implements PanelRow {
        /**
         * Copies every stack so later changes to the recipe's ingredients do not alter the built
         * grid.
         */
        private IngredientGridRow {
            ingredients = ingredients.stream().map(ItemStack::copy).toList();
        }
    }
}
