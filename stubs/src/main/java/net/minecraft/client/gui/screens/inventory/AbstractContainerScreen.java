/*
 * Stand-in for Minecraft's AbstractContainerScreen: a 176x166 image centred by init(); it draws its background, then
 * its widgets, then its title and the items of its slots, placed from leftPos and topPos.
 */
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected final T menu;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractBackground(graphics, partialTick, mouseX, mouseY);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // Only the title is drawn here. The game's screen also draws the player inventory's label,
        // and it draws real item models where this stub paints a coloured square.
        graphics.text(font, title, leftPos + titleLabelX, topPos + titleLabelY, 0xFF404040, false);
        for (Slot slot : menu.slots) {
            if (!slot.getItem().isEmpty()) {
                graphics.fakeItem(slot.getItem(), leftPos + slot.x, topPos + slot.y);
            }
        }
    }

    protected abstract void extractBackground(GuiGraphicsExtractor graphics, float partialTick, int mouseX, int mouseY);

    public T getMenu() {
        return menu;
    }
}
