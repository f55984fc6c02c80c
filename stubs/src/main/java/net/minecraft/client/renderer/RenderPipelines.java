/* Stand-in for Minecraft's RenderPipelines: the stand-in's drawing has one pipeline, named here. */
package net.minecraft.client.renderer;

public final class RenderPipelines {
    public static final String GUI_TEXTURED = "minecraft:pipeline/gui_textured";

    private RenderPipelines() {
    }
}
