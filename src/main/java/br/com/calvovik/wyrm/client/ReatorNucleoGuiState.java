package br.com.calvovik.wyrm.client;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

/** Dados do núcleo do reator para o {@link ReatorNucleoGuiRenderer}: área na tela, giro,
 * temperatura, diâmetro, combustível e fração do campo (cor do escudo). */
public record ReatorNucleoGuiState(
        int x0, int y0, int x1, int y1, float scale, float giro,
        double temperatura, double diametro, int combustivel, int convertido,
        double fracaoDoCampo) implements PictureInPictureRenderState {

    @Override
    public ScreenRectangle scissorArea() {
        return null;
    }

    @Override
    public ScreenRectangle bounds() {
        return PictureInPictureRenderState.getBounds(this.x0, this.y0, this.x1, this.y1, scissorArea());
    }
}
