/*
 * An invisible widget spanning the panel rectangle that catches mouse input within the screen's
 * widget list. It forwards clicks, drags, releases and vertical scrolls to a Handler. It draws
 * nothing and plays no click sound, and its owner must set its rectangle and visibility before it
 * can take input.
 */
package io.github.pelrilio.brewinginsight.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

final class BrewingInsightPanelInput extends AbstractWidget {

    interface Handler {
        void mouseClicked(MouseButtonEvent event);

        void mouseDragged(MouseButtonEvent event);

        void mouseReleased(MouseButtonEvent event);

        boolean mouseScrolled(double mouseX, double mouseY, double verticalScroll);
    }

    private final Handler handler;

    BrewingInsightPanelInput(final Handler handler) {
        // Starts 1 by 1 at the origin and hidden.
        super(0, 0, 1, 1, Component.translatable("brewing_insight.panel.title"));
        this.handler = handler;
        this.visible = false;
    }

    @Override
    public void onClick(final MouseButtonEvent event, final boolean doubleClick) {
        this.handler.mouseClicked(event);
    }

    @Override
    public boolean mouseClicked(final MouseButtonEvent event, final boolean doubleClick) {
        // Claims a click only when active, with an accepted button, and inside its rectangle, so
        // other clicks fall through to other widgets.
        if (!this.isActive() || !this.isValidClickButton(event.buttonInfo()) || !this.isMouseOver(event.x(), event.y())) {
            return false;
        }
        this.onClick(event, doubleClick);
        return true;
    }

    /**
     * Left empty so that clicking the panel plays no button sound.
     */
    @Override
    public void playDownSound(final SoundManager soundManager) {
    }

    @Override
    protected void onDrag(final MouseButtonEvent event, final double dragX, final double dragY) {
        this.handler.mouseDragged(event);
    }

    @Override
    public void onRelease(final MouseButtonEvent event) {
        this.handler.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(
            final double mouseX,
            final double mouseY,
            final double horizontalScroll,
            final double verticalScroll
    ) {
        // Scrolls while hidden or outside the rectangle are not consumed; the horizontal delta is
        // dropped.
        return this.visible && this.isMouseOver(mouseX, mouseY) && this.handler.mouseScrolled(mouseX, mouseY, verticalScroll);
    }

    @Override
    protected void extractWidgetRenderState(
            final GuiGraphicsExtractor graphics,
            final int mouseX,
            final int mouseY,
            final float partialTick
    ) {
    }

    @Override
    protected void updateWidgetNarration(final NarrationElementOutput output) {
        // Narration uses the panel title passed to the constructor.
        this.defaultButtonNarrationText(output);
    }
}
