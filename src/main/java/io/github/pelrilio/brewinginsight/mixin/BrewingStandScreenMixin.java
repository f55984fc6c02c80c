/*
 * Attaches a BrewingInsightController to each brewing stand screen when init finishes. After the
 * screen draws a frame, the controller draws too. It can also replace the background's left edge
 * and take scroll events before the screen does. The screen's protected layout fields and widget
 * registration are exposed through BrewingInsightScreenAccess, so the controller can read leftPos
 * and move it. The controller stays null until init has run, so the render, background and scroll
 * hooks check for it and otherwise leave the screen's own behaviour untouched.
 */
package io.github.pelrilio.brewinginsight.mixin;

import io.github.pelrilio.brewinginsight.client.BrewingInsightController;
import io.github.pelrilio.brewinginsight.client.BrewingInsightScreenAccess;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.BrewingStandScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.BrewingStandMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Joins the guidance panel to the brewing stand screen. */
@Mixin(BrewingStandScreen.class)
public abstract class BrewingStandScreenMixin extends AbstractContainerScreen<BrewingStandMenu>
        implements BrewingInsightScreenAccess {

    /**
     * Replaced each time init runs and null before the first init, so nothing here may assume it
     * exists.
     */
    @Unique
    private BrewingInsightController brewingInsight$controller;

    /**
     * Never run: Mixin merges this class's members into BrewingStandScreen, and the constructor
     * exists only so the class compiles against its superclass.
     */
    private BrewingStandScreenMixin(final BrewingStandMenu menu, final Inventory inventory, final Component title) {
        super(menu, inventory, title);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void brewingInsight$init(final CallbackInfo callback) {
        // Injected at the tail of init, so leftPos, topPos and titleLabelX already hold the
        // screen's centred values when the controller reads them. The cast through Object is
        // needed because the compiler does not know this class becomes a BrewingStandScreen.
        this.brewingInsight$controller = new BrewingInsightController(
                this.minecraft, (BrewingStandScreen) (Object) this, this);
    }

    /**
     * Injected at the tail, after the screen's own drawing, so whatever the controller draws lies
     * on top of the stand.
     */
    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void brewingInsight$render(
            final GuiGraphicsExtractor graphics,
            final int mouseX,
            final int mouseY,
            final float partialTick,
            final CallbackInfo callback
    ) {
        if (this.brewingInsight$controller != null) {
            this.brewingInsight$controller.render(graphics, mouseX, mouseY);
        }
    }

    /** The background follows the slots when the panel moves the stand left; ordinals 0 and 1 are the mouse. */
    @ModifyVariable(method = "extractBackground", at = @At("STORE"), ordinal = 2)
    private int brewingInsight$backgroundLeft(final int vanillaLeft) {
        // With no controller the local keeps the vanilla value; otherwise the controller's value
        // is written at the store, so every later use of that local in extractBackground draws at
        // the shifted left.
        return this.brewingInsight$controller == null
                ? vanillaLeft
                : this.brewingInsight$controller.backgroundLeft(vanillaLeft);
    }

    @Override
    public boolean mouseScrolled(
            final double mouseX,
            final double mouseY,
            final double horizontalScroll,
            final double verticalScroll
    ) {
        // The controller sees the scroll first; the screen's own handling runs only when the
        // controller returns false, since && binds tighter than ||.
        return this.brewingInsight$controller != null
                && this.brewingInsight$controller.mouseScrolled(mouseX, mouseY, horizontalScroll, verticalScroll)
                || super.mouseScrolled(mouseX, mouseY, horizontalScroll, verticalScroll);
    }

    /**
     * These accessors hand protected fields of AbstractContainerScreen to the controller, which
     * reaches this screen through BrewingInsightScreenAccess.
     */
    @Override
    public int brewingInsight$getImageWidth() {
        return this.imageWidth;
    }

    @Override
    public int brewingInsight$getImageHeight() {
        return this.imageHeight;
    }

    @Override
    public int brewingInsight$getLeftPos() {
        return this.leftPos;
    }

    /**
     * Moving leftPos shifts everything placed from it, but not extractBackground's own centred
     * local, which the variable hook adjusts instead.
     */
    @Override
    public void brewingInsight$setLeftPos(final int leftPos) {
        this.leftPos = leftPos;
    }

    @Override
    public int brewingInsight$getTopPos() {
        return this.topPos;
    }

    @Override
    public int brewingInsight$getTitleLabelX() {
        return this.titleLabelX;
    }

    @Override
    public int brewingInsight$getTitleLabelY() {
        return this.titleLabelY;
    }

    /**
     * Adds the widget as renderable and as a child, so the screen draws it and passes it mouse
     * input, and returns the same widget.
     */
    @Override
    public <T extends AbstractWidget> T brewingInsight$addWidget(final T widget) {
        return this.addRenderableWidget(widget);
    }
}
