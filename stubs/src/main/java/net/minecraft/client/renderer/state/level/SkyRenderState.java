// Stand-in for Minecraft's SkyRenderState: the sky values extracted for a frame.
package net.minecraft.client.renderer.state.level;

public class SkyRenderState {
    public float rainBrightness;
    public float starBrightness;
    public int sunriseAndSunsetColor;
}
