package br.com.calvovik.wyrm.item;

import br.com.calvovik.wyrm.block.VoidCrystalBlock;
import br.com.calvovik.wyrm.blockentity.VoidCrystalBlockEntity;
import br.com.calvovik.wyrm.config.CampoConfig;
import br.com.calvovik.wyrm.config.Config;
import br.com.calvovik.wyrm.config.PecaConfiguravel;
import br.com.calvovik.wyrm.melhoria.Melhoria;
import br.com.calvovik.wyrm.melhoria.Melhorias;
import br.com.calvovik.wyrm.melhoria.PecaMelhoravel;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

/**
 * Ferramenta que gasta energia a cada bloco quebrado e cava
 * uma área ao redor do bloco minerado.
 *
 */
@EventBusSubscriber(modid = "calvovik")
public class FerramentaEnergia extends ItemEnergia implements PecaMelhoravel, PecaConfiguravel {

    /** Os itens dropados na área vão direto pra quem quebrou; o que não couber fica no chão. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void recolheDropsDaArea(BlockDropsEvent evento) {
        var atual = QUEBRA_ADICIONAL.get();
        if (atual == null || evento.getBreaker() != atual.jogador()
                || !evento.getPos().equals(atual.pos())) {
            return;
        }
        evento.getDrops().removeIf(entidade -> {
            ItemStack restante = entidade.getItem().copy();
            atual.jogador().getInventory().add(restante);
            if (restante.isEmpty()) {
                return true;
            }
            entidade.setItem(restante);
            return false;
        });
    }

    /**
     * Diz se o jogador está com o FTB Ultimine pressionado; nesse caso a
     * cava de área não roda.
     */
    private static boolean ultimineAtivo(ServerPlayer jogador) {
        if (!ModList.get().isLoaded("ftbultimine")) {
            return false;
        }

        try {
            Class<?> tipo = Class.forName("dev.ftb.mods.ftbultimine.FTBUltimine");
            Object mod = tipo.getMethod("getInstance").invoke(null);
            Object dados = tipo.getMethod("getOrCreatePlayerData", Player.class).invoke(mod, jogador);
            return (boolean) dados.getClass().getMethod("isPressed").invoke(dados);
        } catch (ReflectiveOperationException | LinkageError erro) {
            // Se a API não responder, trata como ativo: a ferramenta quebra
            // apenas o bloco sob o cursor.
            return true;
        }
    }

    private record QuebraAdicional(ServerPlayer jogador, BlockPos pos) {}

    private static final ThreadLocal<QuebraAdicional> QUEBRA_ADICIONAL = new ThreadLocal<>();

    /** RF gastos a cada bloco quebrado. */
    private final int custoPorUso;
    /** Piso e teto da melhoria de área. */
    private final int pisoArea, tetoArea;
    /** Nível da progressão das ferramentas. */
    private final int tier;

    /** Sem bônus de ataque — para ferramentas. */
    public FerramentaEnergia(Properties propriedades, int capacidade, int transferencia,
                             int custoPorUso, int pisoArea, int tetoArea, int tier) {
        this(propriedades, capacidade, transferencia, custoPorUso, pisoArea, tetoArea, tier, 0);
    }

    public FerramentaEnergia(Properties propriedades, int capacidade, int transferencia,
                             int custoPorUso, int pisoArea, int tetoArea, int tier,
                             int energiaPorAtaque) {
        super(propriedades, capacidade, transferencia, transferencia, energiaPorAtaque, tier);
        this.custoPorUso = custoPorUso;
        this.pisoArea = pisoArea;
        this.tetoArea = tetoArea;
        this.tier = tier;
    }

    /** Custo em RF por bloco quebrado. */
    public int custoPorUso() {
        return custoPorUso;
    }

    /** Área máxima desta ferramenta. */
    public int raioMax(ItemStack pilha) {
        return Melhorias.pontos(pilha, Melhoria.AREA_CAVA);
    }

    // ----- Melhorias -----

    @Override
    public List<Melhoria> melhorias(ItemStack pilha) {
        // A profundidade só existe a partir do tier 1.
        return tier >= 1
                ? List.of(Melhoria.CAPACIDADE_RF, Melhoria.VELOCIDADE_CAVA, Melhoria.AREA_CAVA,
                        Melhoria.PROFUNDIDADE)
                : List.of(Melhoria.CAPACIDADE_RF, Melhoria.VELOCIDADE_CAVA, Melhoria.AREA_CAVA);
    }

    @Override
    public int pisoDe(Melhoria m) {
        return switch (m) {
            case AREA_CAVA -> pisoArea;
            case VELOCIDADE_CAVA -> porTier(4, 5, 6);
            case PROFUNDIDADE -> porTier(0, 1, 2);
            default -> 0;
        };
    }

    @Override
    public int tetoDe(Melhoria m) {
        return switch (m) {
            case AREA_CAVA -> tetoArea;
            case VELOCIDADE_CAVA -> porTier(16, 32, 48);
            case PROFUNDIDADE -> porTier(0, 5, 10);
            case CAPACIDADE_RF -> 50;
            default -> 0;
        };
    }

    @Override
    public int tierMaximo() {
        return porTier(1, 2, 3);
    }

    @Override
    public int limiteDeNucleos() {
        return porTier(3, 6, 9);
    }

    // ----- Atributos -----

    @Override
    public int capacidade(ItemStack pilha) {
        int pontos = Melhorias.pontos(pilha, Melhoria.CAPACIDADE_RF);
        // Cada ponto de capacidade soma um valor fixo por tier.
        int porPonto = porTier(500_000, 5_000_000, 9_500_000);
        return super.capacidade() + pontos * porPonto;
    }

    /** Eficiência proporcional à velocidade de cava. */
    private float eficiencia(ItemStack pilha) {
        int pontos = Melhorias.pontos(pilha, Melhoria.VELOCIDADE_CAVA);
        return pontos <= 0 ? 1f : pontos * 3f;
    }

    /** Raio atual. 0 = só o bloco. */
    public static int raio(ItemStack pilha) {
        var campo = Config.campo(pilha, "DigAOE");
        return campo == null ? 0 : Config.valor(pilha, campo);
    }

    // ----- Campos de configuração -----

    @Override
    public List<CampoConfig> campos(ItemStack pilha) {
        var l = new ArrayList<CampoConfig>();
        l.add(CampoConfig.area("DigAOE", raioMax(pilha)));
        l.add(CampoConfig.porcentagem("DigSpeed", 100));
        l.add(CampoConfig.ligaDesliga("SafeAOE", false));
        if (tier >= 1) {
            int prof = Melhorias.pontos(pilha, Melhoria.PROFUNDIDADE);
            // Profundidade mínima 1: só a camada do bloco quebrado.
            l.add(new CampoConfig("DigDepth", CampoConfig.Formato.NUMERO, 1, Math.max(1, prof), 1));
        }
        return l;
    }

    /** "3x3": a área bate certo com o que é cavado. */
    private static String medida(int raio) {
        int lado = raio * 2 + 1;
        return lado + "x" + lado;
    }

    /** Tem carga pra trabalhar. */
    public boolean temCarga(ItemStack pilha) {
        return energia(pilha) >= custoPorUso;
    }

    @Override
    public InteractionResult use(Level nivel, Player jogador, InteractionHand mao) {
        ItemStack pilha = jogador.getItemInHand(mao);
        int teto = raioMax(pilha);
        // Shift + botão direito alterna a área da cava; só vale com ferramenta melhorada.
        if (!jogador.isShiftKeyDown() || teto <= 0) {
            return super.use(nivel, jogador, mao);
        }
        var campo = Config.campo(pilha, "DigAOE");
        if (campo == null) {
            return super.use(nivel, jogador, mao);
        }
        int novo = Config.cicla(pilha, campo);
        if (!nivel.isClientSide()) {
            jogador.sendOverlayMessage(
                    net.minecraft.network.chat.Component.literal("Área: " + medida(novo))
                            .withStyle(novo == 0 ? net.minecraft.ChatFormatting.GRAY
                                    : net.minecraft.ChatFormatting.AQUA));
        }
        return net.minecraft.world.InteractionResult.SUCCESS;
    }

    // ----- Cava -----

    /**
     * Sem carga, a ferramenta fica lenta. Com carga, usa a eficiência das
     * melhorias nos blocos em que já é eficaz e aplica o ajuste percentual.
     */
    @Override
    public float getDestroySpeed(ItemStack pilha, BlockState estado) {
        float base = super.getDestroySpeed(pilha, estado);
        if (!temCarga(pilha)) {
            return 0.5f;
        }

        // Só onde a ferramenta já é eficaz: troca uma eficiência menor
        // pela das melhorias.
        if (base > 1f) {
            base = Math.max(base, eficiencia(pilha));
        }

        // Configuração % aplicada sobre o nível base
        var campo = Config.campo(pilha, "DigSpeed");
        if (campo != null) {
            float fator = Config.valor(pilha, campo) / 100f;
            // Em velocidades altas o fator pesa ao quadrado.
            if (base > 50) {
                fator = fator * fator;
            }
            base = base * fator;
        }
        return base;
    }

    /**
     * No servidor, gasta a energia do bloco quebrado e, se houver área ou
     * profundidade configurada, quebra também os blocos em volta.
     */
    @Override
    public boolean mineBlock(ItemStack pilha, Level nivel, BlockState estado,
                             BlockPos pos, LivingEntity minerador) {
        if (nivel.isClientSide() || !(minerador instanceof ServerPlayer jogador)) {
            return true;
        }
        if (QUEBRA_ADICIONAL.get() != null) {
            return true;
        }
        // Blocos de quebra instantânea ou inquebráveis não gastam energia.
        if (estado.getDestroySpeed(nivel, pos) <= 0f) {
            return true;
        }
        if (!temCarga(pilha)) {
            return true;
        }
        gasta(pilha, custoPorUso);

        int raio = raio(pilha);
        int fundo = profundidade(pilha);
        if (raio <= 0 && fundo <= 1) {
            return true;
        }
        // Se o Ultimine está na jogada, ele cuida da quebra;
        // a cava de área não disputa nem duplica a quebra.
        if (ultimineAtivo(jogador)) {
            return true;
        }

        int extras = quebraArea(pilha, nivel, pos, jogador, raio, fundo);
        if (extras > 0) {
            // Cada bloco extra cobra um décimo do custo, no mínimo 1 RF.
            gasta(pilha, extras * Math.max(1, custoPorUso / 10));
        }
        return true;
    }

    /** Profundidade configurada. Sempre cava ao menos uma camada. */
    private int profundidade(ItemStack pilha) {
        var campo = Config.campo(pilha, "DigDepth");
        return campo == null ? 1 : Math.max(1, Config.valor(pilha, campo));
    }

    /**
     * Quebra o quadrado centrado no bloco escolhido, na face apontada.
     * Cada bloco usa o gameMode.destroyBlock como se fosse o jogador
     * picando — mesma tabela de drops, mesmas verificações.
     *
     * @return quantos blocos extras realmente foram quebrados
     */
    private int quebraArea(ItemStack pilha, Level nivel, BlockPos centro, ServerPlayer jogador, int raio, int fundo) {
        // Usa a face realmente atingida (incluindo clique no bloco e lateral).
        Direction eixo = faceAtingida(jogador);

        int quebrados = 0;
        for (int camada = 0; camada < fundo; camada++) {
            BlockPos base = centro.relative(eixo.getOpposite(), camada);
            for (int a = -raio; a <= raio; a++) {
                for (int b = -raio; b <= raio; b++) {
                    if (a == 0 && b == 0 && camada == 0) {
                        // vanilla já trata a picada principal
                        continue;
                    }
                    BlockPos alvo = deslocaNoPlano(base, eixo, a, b);
                    var st = nivel.getBlockState(alvo);
                    if (st.isAir()) {
                        continue;
                    }
                    if (st.getBlock() instanceof VoidCrystalBlock) {
                        var entidade = nivel.getBlockEntity(alvo);
                        if (!(entidade instanceof VoidCrystalBlockEntity cristal)
                                || !cristal.guardiaoDerrotado()) {
                            continue;
                        }
                    }
                    // Só quebra blocos inquebráveis nunca, e só os que esta
                    // ferramenta colhe corretamente.
                    float dureza = st.getDestroySpeed(nivel, alvo);
                    if (dureza < 0f || !isCorrectToolForDrops(pilha, st)) {
                        continue;
                    }
                    // Sem carga, para esta linha em vez de quebrar de graça.
                    if (energia(pilha) - (long) quebrados * Math.max(1, custoPorUso / 10) < custoPorUso) {
                        break;
                    }
                    QUEBRA_ADICIONAL.set(new QuebraAdicional(jogador, alvo));
                    try {
                        if (jogador.gameMode.destroyBlock(alvo)) {
                            quebrados++;
                        }
                    } finally {
                        QUEBRA_ADICIONAL.remove();
                    }
                }
            }
        }
        return quebrados;
    }

    /** Face de referência para a cava ficar no plano do bloco atingido. */
    private static Direction faceAtingida(Player jogador) {
        // Ignora fluidos para mirar o bloco sólido.
        var r = jogador.pick(5.0, 0f, false);
        if (r instanceof BlockHitResult b && r.getType() == HitResult.Type.BLOCK) {
            return b.getDirection(); // centro do quadrado fica na face picada
        }
        return eixoDoOlhar(jogador);
    }

    private static Direction eixoDoOlhar(Player jogador) {
        Vec3 olhar = jogador.getLookAngle();
        double ax = Math.abs(olhar.x), ay = Math.abs(olhar.y), az = Math.abs(olhar.z);
        if (ay > ax && ay > az) {
            return olhar.y > 0 ? Direction.UP : Direction.DOWN;
        }
        if (ax > az) {
            return olhar.x > 0 ? Direction.EAST : Direction.WEST;
        }
        return olhar.z > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    /** Desloca (a, b) no plano cujo eixo principal é `eixo`. */
    private static BlockPos deslocaNoPlano(BlockPos centro, Direction eixo, int a, int b) {
        return switch (eixo.getAxis()) {
            case Y -> centro.offset(a, 0, b);
            case X -> centro.offset(0, a, b);
            case Z -> centro.offset(a, b, 0);
        };
    }

    // ----- Tooltip -----

    @Override
    public void appendHoverText(ItemStack pilha, TooltipContext contexto, TooltipDisplay exibicao,
                                Consumer<Component> saida, TooltipFlag bandeira) {
        super.appendHoverText(pilha, contexto, exibicao, saida, bandeira);
        if (raioMax(pilha) <= 0) {
            return;
        }
        saida.accept(Component.literal(
                "Área: " + medida(raio(pilha)) + " (máx. " + medida(raioMax(pilha)) + ")").withStyle(net.minecraft.ChatFormatting.GRAY));
        Melhorias.dica(pilha, saida);
        saida.accept(Component.literal("Shift + botão direito para alternar")
                .withStyle(net.minecraft.ChatFormatting.DARK_GRAY));
    }
}
