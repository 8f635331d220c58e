/*
 * Lets the player configure which mode each of the six faces of a machine's port cube uses, on two
 * channels, by clicking a rotatable pseudo-3D cube and a column of buttons. Each frame,
 * extractContents first advances the camera animation, then draws the cube over a
 * picture-in-picture render of the machine, then lays out the side panel and legend. Camera state
 * (yaw, pitch, zoom, alvoVista) is shared by the drawing code, the hit testing and the mouse
 * handlers, so a face is hit-tested exactly where it was drawn. Every change the player makes is
 * sent as a numeric container button id, and the displayed values are read back from menu.view
 * each frame.
 */
package br.com.calvovik.industry;

import br.com.calvovik.jei.estrutura.CenaMultibloco;
import br.com.calvovik.screen.IndustrialGui;
import br.com.calvovik.screen.MachineButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.IntSupplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class PortScreen extends AbstractContainerScreen<PortMenu> {
    private static final int MARGEM = 8;
    private static final int LARGURA = 300;
    private static final int ALTURA = 232;
    private static final int PALCO_L = 140;
    private static final int CUBO_X = 8;
    private static final int CUBO_Y = 46;
    private static final int CUBO_L = 140;
    private static final int CUBO_A = 140;
    private static final int COL_X = 160;
    private static final int COL_L = 132;

    // Ordem das faces do cubo: FRENTE(-Z), TRÁS(+Z), ESQ(-X), DIR(+X), TOPO(+Y), BASE(-Y).
    private static final int BLOCO = 32; // passo vertical de cada controle + rótulo
    private static final int FRENTE = 0;
    private static final int TRAS = 1;
    private static final int ESQUERDA = 2;
    private static final int DIREITA = 3;
    private static final int TOPO = 4;
    private static final int BASE = 5;

    /**
     * Outward unit normal of each face, indexed by the face constants above.
     */
    private static final float[][] NORMAIS = {
            {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}, {0, 1, 0}, {0, -1, 0}
    };
    // Os 4 cantos de cada face (ordem por borda) — o quad exato que desenhamos.
    private static final float[][][] CANTOS = new float[6][4][3];

    static {
        // Builds each face's corners from its normal n and two in-plane axes. u is X for the top
        // and bottom faces and Y for the others, and v = n × u. For FRENTE, n=(0,0,-1) and
        // u=(0,1,0) give v=(1,0,0), so corner 0 (a=-0.5, b=-0.5) is (-0.5,-0.5,-0.5).
        for (int f = 0; f < 6; f++) {
            float[] n = NORMAIS[f];
            float[] u = Math.abs(n[1]) > 0.5f ? new float[]{1, 0, 0} : new float[]{0, 1, 0};
            float[] v = {n[1] * u[2] - n[2] * u[1], n[2] * u[0] - n[0] * u[2], n[0] * u[1] - n[1] * u[0]};
            for (int c = 0; c < 4; c++) {
                // The (a,b) pairs run (-,-), (+,-), (+,+), (-,+). Consecutive corners therefore
                // share an edge, which dentro and preenche rely on.
                float a = c == 0 || c == 3 ? -0.5f : 0.5f, b = c < 2 ? -0.5f : 0.5f;
                for (int i = 0; i < 3; i++) CANTOS[f][c][i] = n[i] * 0.5f + u[i] * a + v[i] * b;
            }
        }
    }

    /**
     * Indexed by mode. Mode 0 is only drawn as a legend swatch; the cube and the mode button treat
     * it as "no tint".
     */
    private static final int[] CORES = {0xFFAAAAAA, 0xFF63B47E, 0xFF5E93C6, 0xFF9D82C8};
    /**
     * Order in which the face button cycles: FRENTE, TRAS, BASE, ESQUERDA, DIREITA, TOPO, then
     * back to FRENTE.
     */
    private static final int[] ORDEM_FACES = {FRENTE, TRAS, BASE, ESQUERDA, DIREITA, TOPO};
    // Ângulos ideais (yaw, pitch) para encarar cada face de frente. Só a face selecionada anima até lá.
    private static final float[][] VISTA_DA_FACE = {
            {20, 20},   // FRENTE
            {200, 20},  // TRÁS
            {290, 20},  // ESQUERDA
            {110, 20},  // DIREITA
            {20, -70},  // TOPO
            {20, 70}    // BASE
    };

    /**
     * Selected channel, 0 or 1, set by the two tabs. It also picks which block of button ids is
     * sent.
     */
    private int canal;
    /**
     * Selected face index, 0..5. It starts at 0 (FRENTE).
     */
    private int selecionada;
    private Button botaoFace, botaoModo, botaoTanque, botaoAuto, botaoEntrada;

    /** Pitch/yaw atuais (suavizados). Se {@code alvoVista} não for nulo, é para lá que a câmara anda. */
    private float @Nullable [] alvoVista;

    /**
     * Default view, also restored by the recenter button. zoom is kept between 0.5 and 3 by
     * mouseScrolled.
     */
    private float yaw = 45, pitch = 25, zoom = 1;
    /**
     * Press position and face under the press, used to tell a click from a drag and to confirm the
     * release happens on the same face.
     */
    private double inicioX, inicioY;
    private int faceInicial;
    private boolean arrastou, girando;

    public PortScreen(PortMenu menu, Inventory inventario, Component titulo) {
        super(menu, inventario, titulo, LARGURA, ALTURA);
    }

    @Override
    protected void init() {
        super.init();
        // Moves the inherited title and inventory labels far off the panel; the title is drawn by
        // hand in extractContents instead.
        titleLabelY = 10000;
        inventoryLabelY = 10000;

        int abaL = 68;
        // Two channel tabs 68 px wide with a 4 px gap. abaAtiva uses the same geometry to
        // underline the active one.
        for (int c = 0; c < 2; c++) {
            final int alvo = c;
            addRenderableWidget(Button
                    .builder(Component.translatable("gui.calvovik.ports.channel." + c), b -> canal = alvo)
                    .bounds(leftPos + MARGEM + c * (abaL + 4), topPos + 24, abaL, 18).build(MachineButton::new));
        }

        addRenderableWidget(Button.builder(Component.translatable("gui.calvovik.ports.recenter"), b -> {
            yaw = 45;
            pitch = 25;
            zoom = 1;
            alvoVista = null;
        }).bounds(leftPos + MARGEM, topPos + CUBO_Y + CUBO_A + 6, PALCO_L, 16).build(MachineButton::new));

        // The buttons' vertical positions here are only initial values. painel repositions every
        // button through bloco each frame.
        int y = topPos + CUBO_Y + 11;
        botaoFace = addRenderableWidget(Button.builder(Component.empty(), b -> proximaFace())
                .bounds(leftPos + COL_X, y, COL_L, 16).build(MachineButton::new));

        y = topPos + 60;
        // Cycles the mode of the selected face on the current channel with id canal*6+face
        // (0..11), the same id a second click on the cube sends. For example, channel 1 and face
        // TOPO give 10.
        botaoModo = addRenderableWidget(Button.builder(Component.empty(), b -> send(canal * 6 + selecionada))
                .bounds(leftPos + COL_X, y, COL_L, 16).build(b2 -> new BotaoColorido(b2,
                        () -> {
                            int modo = menu.view.mode(canal, selecionada);
                            return modo == 0 ? 0 : CORES[modo];
                        })));

        y = topPos + 98;
        // Tank choice for the selected face uses ids 12..17.
        botaoTanque = addRenderableWidget(Button.builder(Component.empty(), b -> send(12 + selecionada))
                .bounds(leftPos + COL_X, y, COL_L, 16).build(MachineButton::new));

        y = topPos + 136;
        // Input and auto share initial bounds. The auto button is added last, so it is processed
        // after the input button until painel moves them to separate rows.
        botaoEntrada = addRenderableWidget(Button.builder(Component.empty(), b -> send(21 + canal))
                .bounds(leftPos + COL_X, y, COL_L, 16).build(MachineButton::new));
        botaoAuto = addRenderableWidget(Button.builder(Component.empty(), b -> send(18 + canal))
                .bounds(leftPos + COL_X, y, COL_L, 16).build(MachineButton::new));

        addRenderableWidget(Button.builder(Component.translatable("gui.calvovik.ports.back"), b -> send(20))
                .bounds(leftPos + LARGURA - MARGEM - 52, topPos + 24, 52, 18).build(MachineButton::new));
    }

    /**
     * Finds the current face's position in ORDEM_FACES and moves to the next one, wrapping. It
     * then starts the camera animation towards that face; selecting by clicking the cube does not.
     */
    private void proximaFace() {
        int i = 0;
        while (i < ORDEM_FACES.length && ORDEM_FACES[i] != selecionada) i++;
        selecionada = ORDEM_FACES[(i + 1) % ORDEM_FACES.length];
        alvoVista = VISTA_DA_FACE[selecionada]; // a câmara "viaja" até à face escolhida
    }

    /** Avança a câmara suavemente até ao alvo e para assim que atinge. */
    private void animaVista() {
        if (alvoVista == null) return;
        // Wraps the yaw difference into [-180, 180) so the camera turns the short way. Java's %
        // can be negative, which the +540 absorbs. For example, target 290 and yaw 20 give
        // (270+540)%360-180 = -90.
        float dYaw = ((alvoVista[0] - yaw) % 360 + 540) % 360 - 180; // caminho mais curto
        float dPitch = alvoVista[1] - pitch;
        if (Math.abs(dYaw) < 0.5f && Math.abs(dPitch) < 0.5f) { // chegou ao alvo — pára de vez
            yaw = alvoVista[0];
            pitch = alvoVista[1];
            alvoVista = null;
            return;
        }
        // Covers a third of the remaining distance per frame, so the motion eases out. This
        // depends on frame rate, not on dt.
        yaw = (yaw + dYaw / 3f) % 360;
        pitch = pitch + dPitch / 3f;
    }

    /** Botão cuja cor de destaque segue uma fonte externa (estado vive no menu/servidor). */
    private static final class BotaoColorido extends MachineButton {
        private final IntSupplier cor;

        BotaoColorido(Button.Builder construtor, IntSupplier cor) {
            super(construtor);
            this.cor = cor;
        }

        @Override
        protected int accent() {
            int tint = cor.getAsInt();
            // A supplier result of 0 means mode 0. This matches the lambda in init, which maps
            // mode 0 to 0 rather than to CORES[0].
            return tint == 0 ? super.accent() : tint; // modo DESLIGADO volta ao destaque padrão
        }
    }

    /**
     * Sends the id to the server as a container button click on this menu. It does nothing if
     * there is no client or game mode.
     */
    private void send(int acao) {
        if (minecraft != null && minecraft.gameMode != null)
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, acao);
    }

    @Override
    public void extractContents(GuiGraphicsExtractor g, int mx, int my, float dt) {
        IndustrialGui.panel(g, leftPos, topPos, imageWidth, imageHeight, IndustrialGui.ACENTO_CLARO);
        g.text(font, title, leftPos + 8, topPos + 7, 0xFFFFFFFF, false);

        // The animation step must come before cubo, dica and the hit tests that read yaw and
        // pitch, so they all use the same angles this frame.
        animaVista(); // anima a câmara ANTES de desenhar o cubo

        abaAtiva(g);
        cubo(g, mx, my);
        painel(g, mx, my);
        legenda(g);
        dica(g, mx, my);
        super.extractContents(g, mx, my, dt); // depois do cubo para o pseudo-3D não tapar os botões
    }

    private void abaAtiva(GuiGraphicsExtractor g) { // sublinha a aba do canal escolhido
        int abaL = 68;
        int x = leftPos + MARGEM + canal * (abaL + 4);
        // A 2 px bar in the panel colour just under the active tab.
        g.fill(x, topPos + 24 + 18, x + abaL, topPos + 24 + 20, 0xFFDADADA);
    }

    /**
     * Rotates the point about Y by yaw, then about X by pitch. It then scales by 140/1.8 px per
     * unit at zoom 1 (about 78 px, so the cube fits the stage) and centres the result in the
     * stage. Screen X is mirrored and screen Y points down. The third element is depth, which quad
     * ignores.
     */
    private double[] projeta(float[] ponto) {
        double ry = Math.toRadians(yaw), rp = Math.toRadians(pitch);
        double x = ponto[0] * Math.cos(ry) + ponto[2] * Math.sin(ry), z = -ponto[0] * Math.sin(ry) + ponto[2] * Math.cos(ry), y = ponto[1];
        double y2 = y * Math.cos(rp) - z * Math.sin(rp), z2 = y * Math.sin(rp) + z * Math.cos(rp);
        double escala = PALCO_L / 1.8 * zoom;
        return new double[]{leftPos + CUBO_X + PALCO_L / 2.0 - x * escala, topPos + CUBO_Y + CUBO_A / 2.0 - y2 * escala, z2};
    }

    /**
     * Computes only the depth component of the rotated normal, the same value as normalGirada's
     * third element. A face counts as facing the viewer below -0.12, so faces seen almost edge-on
     * are neither drawn nor clickable.
     */
    private boolean visivel(int face) {
        float[] n = NORMAIS[face];
        double ry = Math.toRadians(yaw), rp = Math.toRadians(pitch);
        double z = -n[0] * Math.sin(ry) + n[2] * Math.cos(ry);
        double z2 = n[1] * Math.sin(rp) + z * Math.cos(rp);
        return z2 < -0.12;
    }

    /** Projeta os 4 cantos de uma face (ordem por borda). */
    private int[][] quad(int face) {
        // The result is indexed as [axis][corner], with row 0 holding screen X and row 1 holding
        // screen Y.
        int[][] p = new int[2][4];
        for (int c = 0; c < 4; c++) {
            double[] s = projeta(CANTOS[face][c]);
            p[0][c] = (int) Math.round(s[0]);
            p[1][c] = (int) Math.round(s[1]);
        }
        return p;
    }

    private double[] normalGirada(int face) { // normal da face já rodada pela vista
        float[] n = NORMAIS[face];
        double ry = Math.toRadians(yaw), rp = Math.toRadians(pitch);
        double x = n[0] * Math.cos(ry) + n[2] * Math.sin(ry);
        double z = -n[0] * Math.sin(ry) + n[2] * Math.cos(ry);
        double y = n[1];
        return new double[]{x, y * Math.cos(rp) - z * Math.sin(rp), y * Math.sin(rp) + z * Math.cos(rp)};
    }

    /**
     * Draws the stage frame and background, then the machine model, then the tinted faces on top.
     * Only faces passing the same -0.12 test are filled. On a convex cube these do not overlap on
     * screen, so they need no depth sorting.
     */
    private void cubo(GuiGraphicsExtractor g, int mx, int my) {
        int x0 = leftPos + CUBO_X, y0 = topPos + CUBO_Y;
        g.fill(x0 - 1, y0 - 1, x0 + CUBO_L + 1, y0 + CUBO_A + 1, 0xFF747474);
        g.fill(x0, y0, x0 + CUBO_L, y0 + CUBO_A, 0xFF555555);

        // A máquina por trás do cubo, pelo renderer das estruturas, com a mesma câmara (yaw/pitch/zoom) e roll 0.
        if (menu.maquina != null) {
            ItemStack modelo = new ItemStack(menu.maquina.asItem());
            // The scene id includes the machine, and the single block sits at the origin with the
            // current yaw, pitch and zoom, clipped to the stage rectangle.
            if (!modelo.isEmpty())
                g.submitPictureInPictureRenderState(new CenaMultibloco.Estado(
                        "port:" + menu.maquina,
                        List.of(new CenaMultibloco.Bloco(BlockPos.ZERO, modelo, 0f)),
                        0f, 0f, 0f, 1f, yaw, pitch, zoom, x0, y0, x0 + CUBO_L, y0 + CUBO_A));
        }

        g.enableScissor(x0, y0, x0 + CUBO_L, y0 + CUBO_A);
        for (int face = 0; face < 6; face++) {
            double[] n = normalGirada(face);
            if (n[2] >= -0.12) continue;
            int[][] p = quad(face);
            int modo = menu.view.mode(canal, face);
            // O preenchimento fica LEVE (~40%): tinge a face mas deixa a máquina por trás aparecer.
            if (modo != 0) preenche(g, p, sombreia(CORES[modo], n[1], 102));
            // A faint white overlay on the face under the cursor. It is drawn whether or not the
            // face has a tint.
            if (dentro(p, mx, my)) preenche(g, p, 0x22FFFFFF);
        }
        g.disableScissor();
    }

    /** Escurece a cor pela orientação da face, para o cubo deixar de parecer um quadrado colorido. */
    private static int sombreia(int cor, double normalY, int alfa) {
        // normalY is the normal's Y after rotation, so the shading changes with pitch. For
        // example, normalY 1 gives full colour and -1 gives 0.4. Alpha 102 of 255 is about 40 %.
        double luz = 0.7 + 0.3 * normalY; // topo ~100%, lados ~70%, base ~40%
        int r = (int) (((cor >> 16) & 0xFF) * luz), gv = (int) (((cor >> 8) & 0xFF) * luz), b = (int) ((cor & 0xFF) * luz);
        return (alfa << 24) | (Math.min(255, r) << 16) | (Math.min(255, gv) << 8) | Math.min(255, b);
    }

    /**
     * Stacks the entries downward from the top of the stage, each bloco call returning the next
     * row. The tank entry appears only on channel 1 when the menu reports tanks. Without it, the
     * input and auto entries move up one row.
     */
    private void painel(GuiGraphicsExtractor g, int mx, int my) {
        int x = leftPos + COL_X, y = topPos + CUBO_Y;
        int linha = y;

        linha = bloco(g, botaoFace, x, linha, "gui.calvovik.ports.selected",
                Component.translatable("gui.calvovik.ports.face." + selecionada));
        linha = bloco(g, botaoModo, x, linha, "gui.calvovik.ports.mode.label",
                Component.translatable("gui.calvovik.ports.mode." + menu.view.mode(canal, selecionada)));

        boolean temTanque = canal == 1 && menu.tanks > 0;
        botaoTanque.active = botaoTanque.visible = temTanque;
        if (temTanque)
            linha = bloco(g, botaoTanque, x, linha, "gui.calvovik.ports.tank.label",
                    menu.view.tank(selecionada) < 0 ? Component.translatable("gui.calvovik.ports.all")
                            : Component.literal(String.valueOf(menu.view.tank(selecionada) + 1)));

        linha = bloco(g, botaoEntrada, x, linha, "gui.calvovik.ports.input.label",
                Component.translatable(menu.view.pull(canal) ? "options.on" : "options.off"));
        linha = bloco(g, botaoAuto, x, linha, "gui.calvovik.ports.auto.label",
                Component.translatable(menu.view.auto(canal) ? "options.on" : "options.off"));
    }

    /**
     * One swatch and label per mode, 71 px apart along the bottom edge.
     */
    private void legenda(GuiGraphicsExtractor g) {
        int y = topPos + ALTURA - 20;
        int passo = 71;
        for (int modo = 0; modo < CORES.length; modo++) {
            int bx = leftPos + MARGEM + modo * passo;
            g.fill(bx - 1, y - 1, bx + 11, y + 11, 0xFF747474);
            g.fill(bx, y, bx + 10, y + 10, CORES[modo]);
            g.text(font, Component.translatable("gui.calvovik.ports.mode." + modo), bx + 15, y + 1, 0xFFFFFFFF, false);
        }
    }

    /**
     * Draws the label and moves the button under it. It also forces the button visible and updates
     * its text each frame.
     */
    private int bloco(GuiGraphicsExtractor g, Button botao, int x, int y, String rotulo, Component valor) {
        g.text(font, Component.translatable(rotulo), x, y, 0xFFFFFFFF, false);
        botao.setPosition(x, y + 11);
        botao.visible = true;
        botao.setMessage(valor);
        return y + BLOCO;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent evento, boolean duplo) {
        // A left press on the stage starts a possible rotation and is consumed. Presses elsewhere
        // go to the widgets.
        if (evento.button() == 0 && noPalco(evento.x(), evento.y())) {
            girando = true;
            arrastou = false;
            inicioX = evento.x();
            inicioY = evento.y();
            // A face é decidida ao SOLTAR (por clique); um arrasto roda o cubo à toa sem alterar nada.
            faceInicial = faceSob(inicioX, inicioY);
            alvoVista = null; // a câmara obedece ao arrasto, não anima a caminho de uma face
            return true;
        }
        return super.mouseClicked(evento, duplo);
    }

    private int faceSob(double mx, double my) {
        for (int f = 0; f < 6; f++)
            if (visivel(f) && dentro(quad(f), mx, my)) return f;
        return -1;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent evento, double dx, double dy) {
        if (girando) {
            // Movement under 3 px from the press is still treated as a click. Past that, each
            // pixel turns 1.5 degrees, and pitch is clamped to ±85 so the view never flips over
            // the poles.
            if (!arrastou && Math.hypot(evento.x() - inicioX, evento.y() - inicioY) < 3) return true;
            arrastou = true;
            yaw = (yaw + (float) dx * 1.5f) % 360;
            pitch = Math.max(-85f, Math.min(85f, pitch - (float) dy * 1.5f));
            return true;
        }
        return super.mouseDragged(evento, dx, dy);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double rolagemX, double rolagemY) {
        if (mx >= leftPos + CUBO_X && mx < leftPos + CUBO_X + PALCO_L && my >= topPos + CUBO_Y && my < topPos + CUBO_Y + CUBO_A && rolagemY != 0) {
            // Each notch multiplies or divides the zoom by 1.15, clamped to 0.5..3. For example,
            // five notches up from 1 give about 2.01.
            zoom = Math.max(0.5f, Math.min(3f, zoom * (rolagemY > 0 ? 1.15f : 1f / 1.15f)));
            return true;
        }
        return super.mouseScrolled(mx, my, rolagemX, rolagemY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent evento) {
        // A release with no drag, still on the stage, on the same visible face as the press,
        // counts as a click. It selects the face, or, if the face is already selected, sends
        // canal*6+face to cycle its mode. Any other release only ends the rotation.
        if (girando && evento.button() == 0) {
            girando = false;
            // Clique sem arrasto = decide a face; um segundo clique na MESMA face alterna o estado.
            if (!arrastou && noPalco(evento.x(), evento.y()) && faceInicial >= 0 && faceSob(evento.x(), evento.y()) == faceInicial) {
                if (selecionada == faceInicial) send(canal * 6 + faceInicial); // cicla o modo da face
                else selecionada = faceInicial;
            }
            return true;
        }
        return super.mouseReleased(evento);
    }

    private boolean noPalco(double mx, double my) {
        return mx >= leftPos + CUBO_X && mx < leftPos + CUBO_X + PALCO_L && my >= topPos + CUBO_Y && my < topPos + CUBO_Y + CUBO_A;
    }

    /** Teste ponto-em-polígono convexo (os 4 cantos de uma face formam sempre um convexo). */
    private static boolean dentro(int[][] p, double px, double py) {
        boolean negativo = false, positivo = false;
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            double cross = (p[0][j] - p[0][i]) * (py - p[1][i]) - (p[1][j] - p[1][i]) * (px - p[0][i]);
            if (cross < 0) negativo = true;
            if (cross > 0) positivo = true;
            if (negativo && positivo) return false;
        }
        return true;
    }

    /** Preenche o quad por varredura de linhas (1px), via {@code fill}. */
    private static void preenche(GuiGraphicsExtractor g, int[][] p, int cor) {
        // Fills from the topmost row up to, but not including, the bottom row.
        int topo = Integer.MAX_VALUE, base = Integer.MIN_VALUE;
        for (int i = 0; i < 4; i++) { topo = Math.min(topo, p[1][i]); base = Math.max(base, p[1][i]); }
        for (int y = topo; y < base; y++) {
            double esq = Double.MAX_VALUE, dir = -Double.MAX_VALUE;
            for (int i = 0; i < 4; i++) {
                int j = (i + 1) % 4;
                double y0 = p[1][i], y1 = p[1][j];
                if (y0 == y1) continue;
                // Samples each row at its pixel centre. Horizontal edges are skipped, and only
                // edges the row crosses (t in 0..1) widen the span between the leftmost and
                // rightmost intersection.
                double t = (y + 0.5 - y0) / (y1 - y0);
                if (t < 0 || t > 1) continue;
                double x = p[0][i] + t * (p[0][j] - p[0][i]);
                esq = Math.min(esq, x);
                dir = Math.max(dir, x);
            }
            if (dir > esq) g.fill((int) Math.round(esq), y, (int) Math.round(dir), y + 1, cor);
        }
    }

    /**
     * Shows the face, its mode on the current channel and a hint, for whichever visible face is
     * under the cursor. faceSob returns the first match in index order.
     */
    private void dica(GuiGraphicsExtractor g, int mx, int my) {
        if (!noPalco(mx, my)) return;
        int face = faceSob(mx, my);
        if (face < 0) return;
        List<Component> linhas = new ArrayList<>();
        linhas.add(Component.translatable("gui.calvovik.ports.face." + face));
        linhas.add(Component.translatable("gui.calvovik.ports.mode." + menu.view.mode(canal, face))
                .copy().withStyle(ChatFormatting.GRAY));
        linhas.add(Component.translatable("gui.calvovik.ports.hint").copy().withStyle(ChatFormatting.DARK_GRAY));
        g.setTooltipForNextFrame(font, linhas, Optional.empty(), mx, my);
    }
}
