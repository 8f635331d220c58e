/*
 * Client screen for the particle generator block. The constructor copies every parameter and flag
 * from the menu's block entity into local state. The screen then draws one of three parameter
 * pages or a six-page help text, and rebuilds its list of clickable areas whenever the page or a
 * flag changes. Each click first edits the local copy and then sends a PacoteGeradorParticulas to
 * the server with a field index and a double value, so the display updates without waiting for a
 * reply. Field indexes are either a parameter's ordinal or one of the packet's named constants.
 */
package br.com.calvovik.wyrm.client;

import br.com.calvovik.wyrm.GeradorParametros;
import br.com.calvovik.wyrm.blockentity.GeradorParticulasBlockEntity;
import br.com.calvovik.wyrm.menu.GeradorParticulasMenu;
import br.com.calvovik.wyrm.net.PacoteGeradorParticulas;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.lwjgl.glfw.GLFW;

public final class GeradorParticulasScreen extends AbstractContainerScreen<GeradorParticulasMenu> {
   private static final Identifier FUNDO = Identifier.fromNamespaceAndPath("calvovik", "textures/gui/gerador_particulas_original.png");
   /**
    * P1 and P1_ALEATORIO are paired by index: row i shows a base value on the left and its random
    * spread on the right, so both arrays must keep the same length and order.
    */
   private static final GeradorParametros[] P1 = new GeradorParametros[]
      {
         GeradorParametros.RED,
         GeradorParametros.GREEN,
         GeradorParametros.BLUE,
         GeradorParametros.MOTION_X,
         GeradorParametros.MOTION_Y,
         GeradorParametros.MOTION_Z,
         GeradorParametros.LIFE,
         GeradorParametros.SCALE
      };
   private static final GeradorParametros[] P1_ALEATORIO = new GeradorParametros[]
      {
         GeradorParametros.RANDOM_RED,
         GeradorParametros.RANDOM_GREEN,
         GeradorParametros.RANDOM_BLUE,
         GeradorParametros.RANDOM_MOTION_X,
         GeradorParametros.RANDOM_MOTION_Y,
         GeradorParametros.RANDOM_MOTION_Z,
         GeradorParametros.RANDOM_LIFE,
         GeradorParametros.RANDOM_SCALE
      };
   /**
    * Page 2 has six base rows but only three random rows, so the random column covers just the
    * first three rows, pairing SPAWN_X, Y and Z with their random counterparts.
    */
   private static final GeradorParametros[] P2 = new GeradorParametros[]
      {
         GeradorParametros.SPAWN_X,
         GeradorParametros.SPAWN_Y,
         GeradorParametros.SPAWN_Z,
         GeradorParametros.SPAWN_RATE,
         GeradorParametros.FADE,
         GeradorParametros.GRAVITY
      };
   private static final GeradorParametros[] P2_ALEATORIO = new GeradorParametros[]
      {GeradorParametros.RANDOM_SPAWN_X, GeradorParametros.RANDOM_SPAWN_Y, GeradorParametros.RANDOM_SPAWN_Z};
   /**
    * Page 3 has no random column; its right side holds the beam toggles and the note button
    * instead.
    */
   private static final GeradorParametros[] P3 = new GeradorParametros[]
      {
         GeradorParametros.BEAM_RED,
         GeradorParametros.BEAM_GREEN,
         GeradorParametros.BEAM_BLUE,
         GeradorParametros.BEAM_PITCH,
         GeradorParametros.BEAM_YAW,
         GeradorParametros.BEAM_LENGTH,
         GeradorParametros.BEAM_ROTATION,
         GeradorParametros.BEAM_SCALE
      };
   /**
    * Indexed by GeradorParametros ordinal and sized to the whole enum; it is changed before the
    * packet is sent, so the screen shows the new value at once.
    */
   private final double[] local = new double[GeradorParametros.values().length];
   /**
    * Filled only by montarBotoes, which clears it first; coordinates are relative to
    * leftPos/topPos, so negative x or x beyond 212 places a button outside the background texture.
    */
   private final List<GeradorParticulasScreen.Area> botoes = new ArrayList<>();
   /**
    * 1 to 3 select parameter pages and 10 selects help; it stays 1 when the menu has no block
    * entity.
    */
   private int pagina = 1;
   /**
    * Help sub-page, kept between 0 and 5 by the navigation buttons; it is never sent to the
    * server.
    */
   private int infoPagina;
   private boolean particulasAtivas;
   private boolean colide;
   private boolean feixeAtivo;
   private boolean nucleoVisivel;

   public GeradorParticulasScreen(GeradorParticulasMenu menu, Inventory inventario, Component titulo) {
      super(menu, inventario, titulo, 212, 198);
      GeradorParticulasBlockEntity be = menu.gerador();
      // Without a block entity, every value stays 0 and every flag stays false.
      if (be != null) {
         for (GeradorParametros p : GeradorParametros.values()) {
            this.local[p.ordinal()] = be.valor(p);
         }

         this.pagina = be.pagina();
         this.particulasAtivas = be.particulasAtivas();
         this.colide = be.colide();
         this.feixeAtivo = be.feixeAtivo();
         this.nucleoVisivel = be.desenhaNucleo();
      }
   }

   @Override
   protected void init() {
      super.init();
      // Pushes the vanilla title and inventory labels far off-screen, so only the text drawn in
      // extractLabels appears.
      this.titleLabelY = 10000;
      this.inventoryLabelY = 10000;
      // init also runs again after a resize; montarBotoes clears the list first, so the buttons
      // are not duplicated.
      this.montarBotoes();
   }

   public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float parcial) {
      super.extractBackground(g, mx, my, parcial);
      g.blit(RenderPipelines.GUI_TEXTURED, FUNDO, this.leftPos, this.topPos, 0.0F, 0.0F, this.imageWidth, this.imageHeight, 256, 256);
   }

   protected void extractLabels(GuiGraphicsExtractor g, int mx, int my) {
      String titulo = this.pagina == 3 ? "feixe" : (this.pagina == 10 ? "informacoes" : "particulas");
      g.centeredText(this.font, Component.translatable("gui.calvovik.gerador_particulas." + titulo), this.imageWidth / 2, 5, -16711681);
      if (this.pagina == 1) {
         for (int i = 0; i < P1.length; i++) {
            this.linha(g, 30, i, P1[i], false);
            this.linha(g, 141, i, P1_ALEATORIO[i], true);
            // Rows are 22 px apart, the same spacing used by linha and botoesLinha, so the text
            // lines up with the buttons.
            g.text(this.font, Component.literal("(+)"), 98, 25 + i * 22, -1, true);
         }
      } else if (this.pagina == 2) {
         for (int i = 0; i < P2.length; i++) {
            this.linha(g, 30, i, P2[i], false);
         }

         for (int i = 0; i < P2_ALEATORIO.length; i++) {
            this.linha(g, 141, i, P2_ALEATORIO[i], true);
            // The '(+)' marker is drawn only on rows that have a random counterpart, which on this
            // page is the first three.
            g.text(this.font, Component.literal("(+)"), 98, 25 + i * 22, -1, true);
         }
      } else if (this.pagina == 3) {
         for (int i = 0; i < P3.length; i++) {
            this.linha(g, 30, i, P3[i], false);
         }
      } else {
         // Any page other than 1 to 3 shows help. The translated text for infoPagina is wrapped to
         // 202 px and drawn in 10 px steps, and the counter is 1-based, so infoPagina 2 prints
         // '3/6'.
         Component texto = Component.translatable("gui.calvovik.gerador_particulas.info." + this.infoPagina);
         int y = 20;

         for (FormattedCharSequence linha : this.font.split(texto, 202)) {
            g.text(this.font, linha, 5, y, -16777216, false);
            y += 10;
         }

         g.centeredText(this.font, Component.literal(this.infoPagina + 1 + "/6"), this.imageWidth / 2, 180, -5636096);
      }

      for (GeradorParticulasScreen.Area b : this.botoes) {
         // Mouse coordinates are shifted into panel space because the button areas are stored
         // relative to leftPos/topPos.
         this.desenhaBotao(g, b, mx - this.leftPos, my - this.topPos);
      }

      // x 215 lies just past the 212 px panel width, so the shortcuts hint sits to the right of
      // the background.
      g.text(this.font, Component.translatable("gui.calvovik.gerador_particulas.atalhos"), 215, 11, -1, true);
   }

   /**
    * Draws a two-line cell: the name at y 20 + 22*row and the value 10 px below it. Random cells
    * share one generic label and prefix their value with '> '.
    */
   private void linha(GuiGraphicsExtractor g, int x, int linha, GeradorParametros p, boolean aleatorio) {
      Component nome = aleatorio
         ? Component.translatable("gui.calvovik.gerador_particulas.aleatorio")
         : Component.translatable("gui.calvovik.gerador_particulas.campo." + p.name().toLowerCase(Locale.ROOT));
      g.text(this.font, nome, x, 20 + linha * 22, -16777216, false);
      g.text(this.font, Component.literal((aleatorio ? "> " : "") + formata(p, this.local[p.ordinal()])), x, 30 + linha * 22, -16777216, false);
   }

   /**
    * Precision follows the parameter's step. A step of 1 or more prints an integer truncated
    * toward zero, a step under 0.01 prints three decimals, and any other step prints two; for
    * example, a step of 0.005 and value 0.1234 print '0.123'.
    */
   private static String formata(GeradorParametros p, double valor) {
      return p.incremento() >= 1.0
         ? Integer.toString((int)valor)
         : String.format(Locale.ROOT, p.incremento() < 0.01 ? "%.3f" : "%.2f", valor);
   }

   private void desenhaBotao(GuiGraphicsExtractor g, GeradorParticulasScreen.Area b, int mx, int my) {
      int x = b.x;
      int y = b.y;
      int w = b.largura;
      int h = b.altura;
      // The hover test uses the same half-open bounds as the click test in mouseClicked, so the
      // highlighted button is the one a click would hit.
      boolean sob = mx >= x && mx < x + w && my >= y && my < y + h;
      // The outer fill forms a 1 px border; the inner fill is inset by one pixel and changes
      // colour while hovered.
      g.fill(x, y, x + w, y + h, -13421773);
      g.fill(x + 1, y + 1, x + w - 1, y + h - 1, sob ? -5658184 : -7960940);
      g.centeredText(this.font, b.texto, x + w / 2, y + (h - 8) / 2, -1);
   }

   private void botao(int x, int y, int w, int h, String texto, Runnable clique) {
      this.botoes.add(new GeradorParticulasScreen.Area(x, y, w, h, Component.literal(texto), clique));
   }

   private void botaoTraduzido(int x, int y, int w, int h, String chave, Runnable clique) {
      this.botoes.add(new GeradorParticulasScreen.Area(x, y, w, h, Component.translatable("gui.calvovik.gerador_particulas." + chave), clique));
   }

   /**
    * Every toggle shares x 105 and a 102x20 size. The label is a translation with the yes/no text
    * passed as its argument, so it shows the state captured when the button was built.
    */
   private void botaoEstado(int y, String chave, boolean ativo, Runnable clique) {
      this.botoes
         .add(
            new GeradorParticulasScreen.Area(
               105,
               y,
               102,
               20,
               Component.translatable(
                  "gui.calvovik.gerador_particulas." + chave,
                  new Object[]{Component.translatable("gui.calvovik.gerador_particulas." + (ativo ? "sim" : "nao"))}
               ),
               clique
            )
         );
   }

   /**
    * Must run again after any change to the page, a flag or the selected particle, because button
    * labels capture current values when they are created.
    */
   private void montarBotoes() {
      this.botoes.clear();
      if (this.pagina < 10) {
         // Next and previous clamp the page to 1..3, so clicking next on page 3 re-sends page 3
         // and rebuilds the buttons.
         this.botao(213, 177, 47, 20, "===>", () -> this.mudaPagina(Math.min(3, this.pagina + 1)));
         this.botao(-47, 177, 47, 20, "<===", () -> this.mudaPagina(Math.max(1, this.pagina - 1)));
         this.botao(-21, 3, 20, 20, "i", () -> this.mudaPagina(10));
      } else {
         // Help mode replaces the arrows and the 'i' button; back always returns to page 1, not to
         // the page that opened the help.
         this.botaoTraduzido(-45, 23, 44, 20, "voltar", () -> this.mudaPagina(1));
         // Help paging only changes local state, with no packet and no rebuild, because
         // extractLabels reads infoPagina on every draw.
         this.botaoTraduzido(4, 174, 80, 20, "anterior", () -> this.infoPagina = Math.max(0, this.infoPagina - 1));
         this.botaoTraduzido(128, 174, 80, 20, "proximo", () -> this.infoPagina = Math.min(5, this.infoPagina + 1));
      }

      if (this.pagina == 1) {
         for (int i = 0; i < P1.length; i++) {
            this.botoesLinha(i, P1[i], 5, 76);
            this.botoesLinha(i, P1_ALEATORIO[i], 116, 187);
         }
      } else if (this.pagina == 2) {
         for (int i = 0; i < P2.length; i++) {
            this.botoesLinha(i, P2[i], 5, 76);
         }

         for (int i = 0; i < P2_ALEATORIO.length; i++) {
            this.botoesLinha(i, P2_ALEATORIO[i], 116, 187);
         }

         this.botaoEstado(85, "colisao", this.colide, () -> this.alterna(PacoteGeradorParticulas.COLISAO));
         // This button's label embeds the current SELECTED_PARTICLE value as an integer; clicking
         // it goes through alterar, which cycles the value and rebuilds the buttons.
         this.botoes
            .add(
               new GeradorParticulasScreen.Area(
                  105,
                  107,
                  102,
                  20,
                  Component.translatable(
                     "gui.calvovik.gerador_particulas.tipo", new Object[]{(int)this.local[GeradorParametros.SELECTED_PARTICLE.ordinal()]}
                  ),
                  () -> this.alterar(GeradorParametros.SELECTED_PARTICLE, 1)
               )
            );
         this.botaoEstado(129, "ligado", this.particulasAtivas, () -> this.alterna(PacoteGeradorParticulas.PARTICULAS_ATIVAS));
      } else if (this.pagina == 3) {
         for (int i = 0; i < P3.length; i++) {
            this.botoesLinha(i, P3[i], 5, 76);
         }

         this.botaoEstado(19, "feixe_ligado", this.feixeAtivo, () -> this.alterna(PacoteGeradorParticulas.FEIXE_ATIVO));
         this.botaoEstado(41, "nucleo", this.nucleoVisivel, () -> this.alterna(PacoteGeradorParticulas.NUCLEO_VISIVEL));
         // Sends a one-off GRAVAR_NOTA command with value 1.0 and changes no local state.
         this.botaoTraduzido(105, 173, 102, 20, "anotar", () -> this.envia(PacoteGeradorParticulas.GRAVAR_NOTA, 1.0));
      }
   }

   /**
    * Buttons sit 1 px above the name text (y 19 vs 20). In the left column + is at x 5 and - at x
    * 76; in the right column they are at 116 and 187, bracketing the text.
    */
   private void botoesLinha(int linha, GeradorParametros p, int xMais, int xMenos) {
      int y = 19 + linha * 22;
      this.botao(xMais, y, 20, 20, "+", () -> this.alterar(p, 1));
      this.botao(xMenos, y, 20, 20, "-", () -> this.alterar(p, -1));
   }

   /**
    * Modifier keys scale the step: none gives 1, shift 10, control 50 (100 on page 3), and both
    * 100 (1000 on page 3). Control overrides shift unless both are held; for example, on page 1
    * with a step of 0.01 and shift held, one + click adds 0.1 before limita bounds the result.
    */
   private void alterar(GeradorParametros p, int direcao) {
      int fator = 1;
      long janela = this.minecraft.getWindow().handle();
      // 340/344: shift esquerdo/direito; 341/345: control esquerdo/direito
      boolean shift = GLFW.glfwGetKey(janela, 340) == 1 || GLFW.glfwGetKey(janela, 344) == 1;
      boolean control = GLFW.glfwGetKey(janela, 341) == 1 || GLFW.glfwGetKey(janela, 345) == 1;
      if (shift) {
         fator = 10;
      }

      if (control) {
         fator = this.pagina == 3 ? 100 : 50;
      }

      if (shift && control) {
         fator = this.pagina == 3 ? 1000 : 100;
      }

      // SELECTED_PARTICLE ignores direction and modifiers and cycles 1, 2, 3, then back to 1,
      // since any value of 3 or more wraps to 1. Every other parameter moves by direction * step *
      // factor and is passed through limita.
      double novo = p == GeradorParametros.SELECTED_PARTICLE
         ? (this.local[p.ordinal()] >= 3.0 ? 1.0 : this.local[p.ordinal()] + 1.0)
         : p.limita(this.local[p.ordinal()] + direcao * p.incremento() * fator);
      this.local[p.ordinal()] = novo;
      // The field index sent is the parameter's ordinal, unlike the named constants used for
      // toggles and the page.
      this.envia(p.ordinal(), novo);
      if (p == GeradorParametros.SELECTED_PARTICLE) {
         // Of all the parameters, only the particle type appears in a button label, so only this
         // one needs the buttons rebuilt.
         this.montarBotoes();
      }
   }

   /**
    * Flips the matching flag and sends 1.0 or 0.0. An unknown field returns before sending or
    * rebuilding. The rebuild is needed because toggle labels embed the yes/no text when they are
    * created.
    */
   private void alterna(int campo) {
      boolean novo;
      switch (campo) {
         case PacoteGeradorParticulas.PARTICULAS_ATIVAS:
            novo = this.particulasAtivas = !this.particulasAtivas;
            break;
         case PacoteGeradorParticulas.COLISAO:
            novo = this.colide = !this.colide;
            break;
         case PacoteGeradorParticulas.FEIXE_ATIVO:
            novo = this.feixeAtivo = !this.feixeAtivo;
            break;
         case PacoteGeradorParticulas.NUCLEO_VISIVEL:
            novo = this.nucleoVisivel = !this.nucleoVisivel;
            break;
         default:
            return;
      }

      this.envia(campo, novo ? 1.0 : 0.0);
      this.montarBotoes();
   }

   private void mudaPagina(int nova) {
      this.pagina = nova;
      // The page is reported to the server as well; the constructor restores pagina from the block
      // entity's pagina().
      this.envia(PacoteGeradorParticulas.PAGINA, nova);
      this.montarBotoes();
   }

   private void envia(int campo, double valor) {
      // The empty array means no extra payloads are sent along with this one.
      ClientPacketDistributor.sendToServer(new PacoteGeradorParticulas(campo, valor), new CustomPacketPayload[0]);
   }

   @Override
   public boolean mouseClicked(MouseButtonEvent evento, boolean duploClique) {
      int rx = (int)evento.x() - this.leftPos;
      int ry = (int)evento.y() - this.topPos;

      // Iterates a copy because a click action may call montarBotoes, which clears and refills the
      // list. Only the first matching area runs, and a hit consumes the click.
      for (GeradorParticulasScreen.Area b : List.copyOf(this.botoes)) {
         if (rx >= b.x && rx < b.x + b.largura && ry >= b.y && ry < b.y + b.altura) {
            b.clique.run();
            return true;
         }
      }

      return super.mouseClicked(evento, duploClique);
   }

   /**
    * Rectangle in panel-local coordinates, with its label and the action run on click.
    */
   private record Area(int x, int y, int largura, int altura, Component texto, Runnable clique) {
   }
}
