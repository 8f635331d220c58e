package br.com.calvovik.jei.estrutura;

import br.com.calvovik.block.MachineBlock;
import br.com.calvovik.client.HologramaEstrutura;
import br.com.calvovik.reactor.ReactorPortBlock;
import br.com.calvovik.reactor.ReactorRegistry;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.inputs.IJeiGuiEventListener;
import mezz.jei.api.gui.inputs.IJeiInputHandler;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.gui.widgets.IRecipeWidget;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.AbstractRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenPosition;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector2f;

/** Aba "Estruturas" do JEI: cena 3D arrastável de cada multibloco. */
public final class CategoriaEstruturas extends AbstractRecipeCategory<EstruturaMultibloco> {

    public static final IRecipeType<EstruturaMultibloco> TIPO =
            IRecipeType.create(Identifier.fromNamespaceAndPath("calvovik", "estrutura"), EstruturaMultibloco.class);

    private static final int LARGURA = 176;
    private static final int ALTURA = 194;
    /** Área da cena 3D (relativa ao widget). */
    private static final int CENA_X = 2, CENA_Y = 28, CENA_L = 172, CENA_A = 124;
    private static final int PECAS_Y = 156;
    /** Botões de "fatiar por andar" (▲ sobe / ▼ desce), na borda esquerda da cena. */
    private static final int BOTAO = 12, BOTAO_X = 6, SOBE_Y = 66, DESCE_Y = 102;
    /** Botão do olho (abre o holograma), topo-direita. */
    private static final int OLHO = 18, OLHO_X = 152, OLHO_Y = 32;
    /** Botão que alterna 3D de blocos ↔ 3D de blocos montados.
     *  Fica abaixo do olho; só aparece se a estrutura declara uma variante montada. */
    private static final int FORMA_Y = 54;

    /** Estado da visão por ID de estrutura: arrastar/zoom sobrevivem à reciclagem das páginas. */
    private static final Map<String, Visao> VISOES = new HashMap<>();

    /** Ângulo/altura de fatia/zoom de uma estrutura + cache da malha de blocos. */
    private static final class Visao {
        float giro = 45f, inclinacao = 25f, zoom = 1f;
        /** -1 = todos os andares; >= 0 = só o andar (Y desde a base) escolhido. */
        int andar = -1;
        /** false = blocos crus; true = blocos montados da variante (se a estrutura tiver). */
        boolean montada;
        String chaveCache = "";
        List<CenaMultibloco.Bloco> cache = List.of();
        List<CenaMultibloco.Montado> cacheMontada;
        float cx, cy, cz, extensao = 1f;
    }

    public CategoriaEstruturas(IDrawable icone) {
        super(TIPO, Component.translatable("jei.calvovik.estrutura"), icone, LARGURA, ALTURA);
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder layout, EstruturaMultibloco estrutura, IFocusGroup focos) {
        List<ItemStack> pecas = estrutura.pecas();
        for (int i = 0; i < Math.min(18, pecas.size()); i++) {
            layout.addSlot(RecipeIngredientRole.INPUT, 5 + (i % 9) * 18, PECAS_Y + (i / 9) * 18)
                    .setStandardSlotBackground()
                    .add(pecas.get(i));
        }
        // Controlador como estação invisível: não ocupa espaço no grid de peças.
        layout.addInvisibleIngredients(RecipeIngredientRole.CRAFTING_STATION)
                .add(estrutura.controlador());
    }

    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder extras, EstruturaMultibloco estrutura, IFocusGroup focos) {
        Widget widget = new Widget(estrutura, VISOES.computeIfAbsent(estrutura.id(), id -> new Visao()));
        extras.addWidget(widget);
        extras.addInputHandler(widget);
        extras.addGuiEventListener(widget);
    }

    private static final class Widget implements IRecipeWidget, IJeiInputHandler, IJeiGuiEventListener {
        private final EstruturaMultibloco estrutura;
        private final Visao visao;

        Widget(EstruturaMultibloco estrutura, Visao visao) {
            this.estrutura = estrutura;
            this.visao = visao;
        }

        @Override public ScreenPosition getPosition() { return new ScreenPosition(0, 0); }

        @Override public ScreenRectangle getArea() { return new ScreenRectangle(CENA_X, CENA_Y, CENA_L, CENA_A); }

        private boolean dentro(double x, double y, int bx, int by, int l, int a) {
            return x >= bx && x < bx + l && y >= by && y < by + a;
        }

        /** Blocos renderizáveis do andar escolhido; `visao.cx/cy/cz/extensao` medidos na mesma varredura. */
        private List<CenaMultibloco.Bloco> blocos() {
            // Cache inclui o andar: trocar de fatia recalcula a malha (e o foco da câmera).
            String chave = estrutura.id() + "#" + visao.andar;
            if (!chave.equals(visao.chaveCache)) {
                int minY = estrutura.menorY();
                int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE;
                int minZ = Integer.MAX_VALUE, maxZ = Integer.MIN_VALUE;
                List<CenaMultibloco.Bloco> lista = new ArrayList<>();
                for (var entrada : estrutura.blocos().entrySet()) {
                    BlockPos pos = entrada.getKey();
                    minX = Math.min(minX, pos.getX());
                    maxX = Math.max(maxX, pos.getX());
                    minZ = Math.min(minZ, pos.getZ());
                    maxZ = Math.max(maxZ, pos.getZ());
                    if (visao.andar >= 0 && pos.getY() != minY + visao.andar) {
                        continue;
                    }
                    ItemStack item = new ItemStack(entrada.getValue().getBlock().asItem());
                    if (!item.isEmpty()) {
                        lista.add(new CenaMultibloco.Bloco(pos, item, giroDaPorta(entrada.getValue())));
                    }
                }
                // Foca a estrutura inteira (não a fatia).
                visao.cx = (minX + maxX) / 2f;
                visao.cz = (minZ + maxZ) / 2f;
                visao.cy = (minY + estrutura.maiorY()) / 2f;
                visao.extensao = Math.max(maxX - minX, Math.max(maxZ - minZ, estrutura.maiorY() - minY)) + 1;
                visao.cache = List.copyOf(lista);
                visao.chaveCache = chave;
            }
            return visao.cache;
        }

        /** Giro em Y do modelo para a face frontal (porta do reator / controladora): os itens
         *  ignoram o blockstate, então o `facing` vira rotação. */
        private static float giroDaPorta(BlockState estado) {
            Direction frente;
            if (estado.getBlock() instanceof ReactorPortBlock && estado.hasProperty(ReactorPortBlock.FACING)) {
                frente = estado.getValue(ReactorPortBlock.FACING);
            } else if (estado.is(ReactorRegistry.CONTROLLER.get()) && estado.hasProperty(MachineBlock.FACING)) {
                frente = estado.getValue(MachineBlock.FACING);
            } else {
                return 0f;
            }
            return switch (frente) {
                case EAST -> -90f;
                case NORTH -> 0f;
                case WEST -> 90f;
                case SOUTH -> 180f;
                default -> 0f;
            };
        }

        @Override
        public void drawWidget(GuiGraphicsExtractor g, double mx, double my) {
            Font fonte = Minecraft.getInstance().font;
            g.fill(2, 2, LARGURA - 2, 15, 0xFF5566CC);
            g.centeredText(fonte, estrutura.nome(), LARGURA / 2, 5, 0xFFFFFFFF);
            g.text(fonte, estrutura.etapa(), LARGURA / 2 - fonte.width(estrutura.etapa()) / 2, 17, 0xFF404040, false);

            g.fill(CENA_X, CENA_Y, CENA_X + CENA_L, CENA_Y + CENA_A, 0xFF0A0F2C);
            List<CenaMultibloco.Bloco> blocos = blocos();
            boolean montada = mostraMontada();
            // Vértice transformado pro espaço GUI via matriz, pra acertar em qualquer escala da área JEI.
            var canto = g.pose().transformPosition(new Vector2f(CENA_X, CENA_Y));
            int x0 = Math.round(canto.x), y0 = Math.round(canto.y);
            g.submitPictureInPictureRenderState(new CenaMultibloco.Estado(
                    montada ? estrutura.id() + "#montada" : visao.chaveCache,
                    montada ? List.of() : blocos,
                    montada ? montados() : List.of(),
                    visao.cx, visao.cy, visao.cz, visao.extensao,
                    visao.giro, visao.inclinacao, visao.zoom,
                    x0, y0, x0 + CENA_L, y0 + CENA_A));

            // Botão do olho (holograma) — sempre visível.
            boolean sobOlho = dentro(mx, my, OLHO_X, OLHO_Y, OLHO, OLHO);
            g.fill(OLHO_X, OLHO_Y, OLHO_X + OLHO, OLHO_Y + OLHO, sobOlho ? 0xFF8899FF : 0xFF5566CC);
            g.item(new ItemStack(Items.ENDER_EYE), OLHO_X + (OLHO - 16) / 2, OLHO_Y + (OLHO - 16) / 2);

            // Alternar 3D de blocos ↔ blocos montados — só onde a estrutura tem variante montada.
            if (estrutura.montada() != null) {
                boolean sobForma = dentro(mx, my, OLHO_X, FORMA_Y, OLHO, OLHO);
                int base = montada ? 0xFFE0A030 : 0xFF5566CC;
                g.fill(OLHO_X, FORMA_Y, OLHO_X + OLHO, FORMA_Y + OLHO, sobForma ? 0xFF8899FF : base);
                g.item(estrutura.controlador(), OLHO_X + (OLHO - 16) / 2, FORMA_Y + (OLHO - 16) / 2);
            }

            // Fatiamento por andar só na visão de blocos crus.
            if (montada) {
                return;
            }

            // Fatiar por andar: ▲ sobe um andar da base, ▼ desce; a legenda mostra o andar atual.
            botao(g, fonte, BOTAO_X, SOBE_Y, "▲", mx, my);
            botao(g, fonte, BOTAO_X, DESCE_Y, "▼", mx, my);
            Component rotulo = visao.andar < 0
                    ? Component.translatable("jei.calvovik.estrutura.andar.todos")
                    : Component.literal(String.valueOf(visao.andar + 1));
            g.text(fonte, rotulo, BOTAO_X, 86, 0xFFFFFFFF, true);
        }

        /** Estrutura aberta na visão de blocos montados enquanto o usuário não voltou pra de blocos? */
        private boolean mostraMontada() {
            return visao.montada && estrutura.montada() != null;
        }

        /** Lista montada copiada uma vez e guardada na visão. */
        private List<CenaMultibloco.Montado> montados() {
            if (visao.cacheMontada == null) {
                visao.cacheMontada = List.copyOf(estrutura.montada().get());
            }
            return visao.cacheMontada;
        }

        private void botao(GuiGraphicsExtractor g, Font fonte, int x, int y, String seta, double mx, double my) {
            boolean sob = dentro(mx, my, x, y, BOTAO, BOTAO);
            g.fill(x, y, x + BOTAO, y + BOTAO, sob ? 0xFF8899FF : 0xFF5566CC);
            g.centeredText(fonte, Component.literal(seta), x + BOTAO / 2, y + 2, 0xFFFFFFFF);
        }

        @Override
        public void getTooltip(ITooltipBuilder dica, double mx, double my) {
            if (dentro(mx, my, OLHO_X, OLHO_Y, OLHO, OLHO)) {
                dica.add(Component.translatable("jei.calvovik.estrutura.holograma"));
            } else if (estrutura.montada() != null && dentro(mx, my, OLHO_X, FORMA_Y, OLHO, OLHO)) {
                dica.add(Component.translatable(mostraMontada()
                        ? "jei.calvovik.estrutura.ver_blocos"
                        : "jei.calvovik.estrutura.ver_montada"));
            } else if (mostraMontada() && dentro(mx, my, CENA_X, CENA_Y, CENA_L, CENA_A)) {
                dica.add(Component.translatable("jei.calvovik.estrutura.dica"));
            } else if (mostraMontada()) {
                // Botões de andar não valem pra visão montada.
            } else if (dentro(mx, my, BOTAO_X, SOBE_Y, BOTAO, BOTAO)) {
                dica.add(Component.translatable("jei.calvovik.estrutura.andar.sobe"));
            } else if (dentro(mx, my, BOTAO_X, DESCE_Y, BOTAO, BOTAO)) {
                dica.add(Component.translatable("jei.calvovik.estrutura.andar.desce"));
            } else if (dentro(mx, my, CENA_X, CENA_Y, CENA_L, CENA_A)) {
                dica.add(Component.translatable("jei.calvovik.estrutura.dica"));
            }
        }

        @Override
        public boolean mouseClicked(double mx, double my, int botao) {
            // mx/my vêm relativos à área da cena; os botões usam coordenadas do widget.
            double x = mx + CENA_X, y = my + CENA_Y;
            int andares = estrutura.andares();
            if (botao == 0 && dentro(x, y, OLHO_X, OLHO_Y, OLHO, OLHO)) {
                HologramaEstrutura.iniciar(estrutura);
                Minecraft.getInstance().setScreen(null);
                return true;
            }
            if (botao == 0 && estrutura.montada() != null && dentro(x, y, OLHO_X, FORMA_Y, OLHO, OLHO)) {
                visao.montada = !visao.montada;
                return true;
            }
            // Na visão montada os botões de andar não existem; o clique ali não é tratado.
            if (mostraMontada() && botao == 0 && dentro(x, y, BOTAO_X, SOBE_Y, BOTAO, DESCE_Y + BOTAO - SOBE_Y)) {
                return false;
            }
            if (botao == 0 && dentro(x, y, BOTAO_X, SOBE_Y, BOTAO, BOTAO)) {
                visao.andar = visao.andar + 1 >= andares ? -1 : visao.andar + 1;
                return true;
            }
            if (botao == 0 && dentro(x, y, BOTAO_X, DESCE_Y, BOTAO, BOTAO)) {
                visao.andar = visao.andar <= -1 ? andares - 1 : visao.andar - 1;
                return true;
            }
            // Botão direito na área da cena volta a câmera pro padrão.
            if (botao == 1 && dentro(mx, my, 0, 0, CENA_L, CENA_A)) {
                visao.giro = 45f;
                visao.inclinacao = 25f;
                visao.zoom = 1f;
                return true;
            }
            return false;
        }

        @Override
        public boolean handleMouseDragged(double mx, double my, InputConstants.Key tecla, double dx, double dy) {
            visao.giro = (visao.giro + (float) dx * 1.5f) % 360f;
            visao.inclinacao = Mth.clamp(visao.inclinacao - (float) dy * 1.5f, -89f, 89f);
            return true;
        }

        @Override
        public boolean handleMouseScrolled(double mx, double my, double rolagemX, double rolagemY) {
            if (rolagemY != 0) {
                visao.zoom = Mth.clamp(visao.zoom * (rolagemY > 0 ? 1.15f : 1f / 1.15f), 0.3f, 6f);
            }
            return true;
        }
    }
}
