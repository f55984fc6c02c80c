/*
 * Exposes the screen layout values and widget registration that the controller needs to place its
 * button and panel.
 */
package io.github.pelrilio.brewinginsight.client;

import net.minecraft.client.gui.components.AbstractWidget;

public interface BrewingInsightScreenAccess {

    int brewingInsight$getImageWidth();

    int brewingInsight$getImageHeight();

    int brewingInsight$getLeftPos();

    void brewingInsight$setLeftPos(int leftPos);

    int brewingInsight$getTopPos();

    int brewingInsight$getTitleLabelX();

    int brewingInsight$getTitleLabelY();

    <T extends AbstractWidget> T brewingInsight$addWidget(T widget);
}
