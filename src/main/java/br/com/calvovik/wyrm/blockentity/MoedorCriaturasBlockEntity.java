/*
 * Runs a server-ticked machine that burns furnace fuel from a single slot into an internal energy
 * buffer, takes outside energy into a second buffer through an exposed handler, and spends a
 * configured amount per kill on mobs inside a cube ahead of its facing. Each server tick first
 * burns or refuels, then, if armed, not redstone-disabled and the active buffer holds enough,
 * strikes one random mob as a fake player. The external buffer is drawn first whenever it alone
 * covers a kill. A twelve-slot ContainerData feeds both buffers, the burn counters and the
 * capacities to the menu in 16-bit halves, and the block's ATIVO state mirrors whether the machine
 * can run.
 */
package br.com.calvovik.wyrm.blockentity;

import br.com.calvovik.energy.MachineEnergyHandler;
import br.com.calvovik.energy.ModEnergyStorage;
import br.com.calvovik.wyrm.block.MoedorCriaturasBlock;
import br.com.calvovik.wyrm.config.MoedorConfig;
import br.com.calvovik.wyrm.menu.MoedorCriaturasMenu;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jetbrains.annotations.Nullable;

/**
 * O moedor de criaturas. Come combustivel de furnace pela mecanica vanilla, converte a queima em Forge
 * Energy, e a energia mata uma criatura por vez num hitbox de 9x9 alguns blocos a frente da maquina.
 */
public final class MoedorCriaturasBlockEntity extends BlockEntity implements WorldlyContainer, MenuProvider {

    /**
     * Fixed profile, so every call to FakePlayerFactory.get from this class asks for the same fake
     * player identity.
     */
    private static final GameProfile PERFIL =
            new GameProfile(UUID.fromString("0c5c3b2e-6f3a-4d51-9e2a-4a6d1f0b7c21"), "[Magnatas Original]");

    /** Quantos ticks de combustivel consomem por tique, em vez de um so. */
    private static final int VELOCIDADE_QUEIMA = 2;

    /** Forge Energy por tique de combustivel. */
    private static final int FE_POR_QUEIMA = 10;

    /**
     * Resolved once when the class loads; null when the reflective lookup fails, which turns
     * envelhecer into a no-op.
     */
    private static final Field IDADE_ORBE = campoIdade();

    /**
     * The single fuel slot, index 0; every container method below reads and writes this list.
     */
    private final NonNullList<ItemStack> itens = NonNullList.withSize(1, ItemStack.EMPTY);

    /**
     * Filled only by burning fuel in tiqueServidor; the exposed handler wraps externo, so outside
     * energy never lands here.
     */
    private final ModEnergyStorage interno;
    /**
     * Fed from outside through capacidade; ativo prefers it whenever it alone covers one kill.
     */
    private final ModEnergyStorage externo;
    private final MachineEnergyHandler capacidade;

    /**
     * Counts server ticks, used only to rearm prontoProximo every 100 ticks.
     */
    private int tique;
    /**
     * Armed flag for the next strike: set every 100 ticks and after each target is picked, cleared
     * when the cube holds no mob.
     */
    private boolean prontoProximo;
    /**
     * Total burn time of the current fuel item, sent to the menu next to queimaRestante; starts at
     * 1, and loading falls back to 1 too.
     */
    private int tempoQueima = 1;
    private int queimaRestante;
    private boolean desativado;
    /**
     * Snapshot taken at the start of each tick, before burning or striking, and used only to
     * decide the ATIVO state.
     */
    private boolean temEnergia;

    private final ContainerData dados = new ContainerData() {
        @Override
        public int get(int i) {
            // Each value takes two consecutive indices: i/2 picks the value, so indices 0-1 are
            // externo's energy, 2-3 interno's, up to 10-11 for interno's capacity.
            int bruto = switch (i / 2) {
                case 0 -> externo.getEnergyStored();
                case 1 -> interno.getEnergyStored();
                case 2 -> tempoQueima;
                case 3 -> queimaRestante;
                case 4 -> externo.getCapacity();
                default -> interno.getCapacity();
            };
            // Even index gives the low 16 bits, odd the high 16; for example 70000 FE gives 4464
            // at index 0 and 1 at index 1, since 1*65536 + 4464 = 70000.
            return i % 2 == 0 ? bruto & 0xFFFF : bruto >>> 16;
        }

        @Override
        public void set(int i, int v) {}

        @Override
        public int getCount() {
            // Six values times two halves.
            return 12;
        }
    };

    public MoedorCriaturasBlockEntity(BlockPos pos, BlockState estado) {
        super(WyrmRegistry.MOEDOR_CRIATURAS_BE.get(), pos, estado);
        // Capacity and receive limit come from config, read through valor so construction also
        // works before the config spec is loaded.
        interno = new ModEnergyStorage(valor(MoedorConfig.BUFFER_INTERNO), valor(MoedorConfig.RECEBE_MAXIMO), 0, this::setChanged);
        externo = new ModEnergyStorage(valor(MoedorConfig.BUFFER_EXTERNO), valor(MoedorConfig.RECEBE_MAXIMO), 0, this::setChanged);
        // O handler exposto recebe no buffer externo, ate RECEBE_MAXIMO por insercao.
        int recebe = valor(MoedorConfig.RECEBE_MAXIMO);
        // Exposes externo to other mods; insert caps each transfer at the RECEBE_MAXIMO value read
        // when this block entity was built.
        capacidade = new MachineEnergyHandler(externo, true, false) {
            @Override
            public int insert(int quantidade, TransactionContext tx) {
                return super.insert(Math.min(quantidade, recebe), tx);
            }
        };
    }

    /**
     * Le um valor do spec de config, caindo no default antes do spec estar carregado.
     */
    private static int valor(ModConfigSpec.IntValue opcao) {
        try {
            return opcao.get();
        } catch (IllegalStateException naoCarregada) {
            return opcao.getDefault();
        }
    }

    /* ----------------------------------------------------------------------------------------- */
    /* Acesso pra GUI e o handler de energia                                                     */
    /* ----------------------------------------------------------------------------------------- */

    public MachineEnergyHandler capacidadeEnergia() {
        return capacidade;
    }

    public ContainerData dados() {
        return dados;
    }

    public boolean desativado() {
        return desativado;
    }

    /**
     * Read on every call, so a changed ENERGIA_POR_MORTE applies to machines already placed.
     */
    public int energiaPorMorte() {
        return valor(MoedorConfig.ENERGIA_POR_MORTE);
    }

    /* ----------------------------------------------------------------------------------------- */
    /* Mecanica                                                                                  */
    /* ----------------------------------------------------------------------------------------- */

    private ModEnergyStorage ativo() {
        // For example, with 500 per kill, externo at 300 and interno at 900, interno is chosen;
        // once externo reaches 500 it is used instead.
        return externo.getEnergyStored() >= energiaPorMorte() ? externo : interno;
    }

    /** Centro do hitbox 9x9: 5 blocos a frente da maquina. */
    public Vec3 centro() {
        Direction frente = getBlockState().getValue(MoedorCriaturasBlock.FACING);
        // Only the horizontal step is applied: facing north (stepZ -1) moves the centre five
        // blocks north of the block's centre, at the same height.
        return Vec3.atCenterOf(worldPosition).add(frente.getStepX() * 5, 0, frente.getStepZ() * 5);
    }

    public void definirRedstone(boolean sinal) {
        // A true signal disables striking; burning fuel keeps going regardless.
        desativado = sinal;
        setChanged();
    }

    public static void tique(Level nivel, BlockPos pos, BlockState estado, MoedorCriaturasBlockEntity be) {
        // Client levels do nothing; all state changes happen on the server.
        if (nivel instanceof ServerLevel servidor) {
            be.tiqueServidor(servidor);
        }
    }

    private void tiqueServidor(ServerLevel nivel) {
        int porMorte = energiaPorMorte();
        temEnergia = ativo().getEnergyStored() >= porMorte;

        // Burning pauses while interno is full, leaving queimaRestante untouched so no fuel is
        // wasted; this branch is not taken when queimaRestante is already zero or below.
        if (queimaRestante > 0 && interno.getEnergyStored() < interno.getCapacity()) {
            queimaRestante -= VELOCIDADE_QUEIMA;
            // Each tick spends 2 fuel ticks for 20 FE, capped by the room left: with 15 FE of room
            // only 15 is added, though 2 fuel ticks are still spent.
            interno.setEnergy(interno.getEnergyStored() + Math.min(FE_POR_QUEIMA * VELOCIDADE_QUEIMA,
                    interno.getCapacity() - interno.getEnergyStored()));
        } else if (queimaRestante <= 0) {
            // Only reached once the current fuel is used up; queimaRestante may have gone below
            // zero, since it drops by 2 per tick.
            reabastecer(nivel);
        }

        if (prontoProximo && !desativado && ativo().getEnergyStored() >= porMorte) {
            // The buffer is fixed before the strike so the cost comes from the same buffer that
            // passed the check.
            ModEnergyStorage fonte = ativo();
            if (matarProxima(nivel)) {
                // So drena quando o golpe foi dado.
                fonte.setEnergy(fonte.getEnergyStored() - porMorte);
            }
        }

        // Rearma a procura a cada 100 tiques (cinco segundos).
        if (tique % 100 == 0) {
            // Runs on the first tick too, since tique starts at 0, so a fresh machine searches at
            // once.
            prontoProximo = true;
        }
        tique++;

        boolean aceso = !desativado && temEnergia;
        BlockState estado = getBlockState();
        if (estado.getValue(MoedorCriaturasBlock.ATIVO) != aceso) {
            // Flag 3 updates neighbours and sends the change to clients; the state is only written
            // when it differs, not every tick.
            nivel.setBlock(worldPosition, estado.setValue(MoedorCriaturasBlock.ATIVO, aceso), 3);
        }
    }

    private void reabastecer(Level nivel) {
        // Refuses to start a new item while interno is full, so a burn never begins with nowhere
        // to put the energy.
        if (queimaRestante > 0 || interno.getEnergyStored() >= interno.getCapacity()) {
            return;
        }

        ItemStack combustivel = itens.get(0);
        if (combustivel.isEmpty()) {
            return;
        }

        int queima = tempoDeQueima(nivel, combustivel);
        // Items with no furnace burn time stay in the slot untouched.
        if (queima <= 0) {
            return;
        }

        // Read before shrinking, while the stack still holds the item; when the last one is used,
        // the slot takes the remainder, as a lava bucket leaves an empty bucket.
        ItemStackTemplate sobra = combustivel.getCraftingRemainder();
        combustivel.shrink(1);
        if (combustivel.isEmpty()) {
            itens.set(0, sobra != null ? sobra.create() : ItemStack.EMPTY);
        }

        // Both counters restart at the item's full burn time, so a 1600-tick coal lasts 800
        // machine ticks and yields 16000 FE.
        tempoQueima = queima;
        queimaRestante = queima;
        setChanged();
    }

    public static int tempoDeQueima(@Nullable Level nivel, ItemStack pilha) {
        // No level or an empty stack counts as non-fuel, which also makes canPlaceItem reject
        // everything before the level is set.
        if (nivel == null || pilha.isEmpty()) {
            return 0;
        }
        return pilha.getBurnTime(RecipeType.SMELTING, nivel.fuelValues());
    }

    private boolean matarProxima(ServerLevel nivel) {
        FakePlayer jogador = FakePlayerFactory.get(nivel, PERFIL);
        // With loot enabled, the fake player holds a diamond sword with Looting III; otherwise it
        // keeps whatever it already holds.
        if (MoedorConfig.SAQUE.get()) {
            // Encantamentos sao data driven: LOOTING e uma chave, resolvida no registro.
            ItemStack espada = new ItemStack(Items.DIAMOND_SWORD);
            espada.enchant(nivel.registryAccess()
                    .lookupOrThrow(Registries.ENCHANTMENT)
                    .getOrThrow(Enchantments.LOOTING), 3);
            // The sword is swapped in only when the held item differs, so repeated strikes reuse
            // the same stack.
            if (!ItemStack.matches(jogador.getMainHandItem(), espada)) {
                jogador.setItemInHand(InteractionHand.MAIN_HAND, espada);
            }
        }

        Vec3 meio = centro();
        // A 9x9x9 cube, 4.5 blocks each way from centro(), so it spans blocks 1 to 9 ahead of the
        // machine on the facing axis.
        AABB caixa = new AABB(meio.x - 4.5, meio.y - 4.5, meio.z - 4.5, meio.x + 4.5, meio.y + 4.5, meio.z + 4.5);

        List<Mob> lista = nivel.getEntitiesOfClass(Mob.class, caixa);

        // Adianta a idade dos orbes de experiencia por perto, para que sumam mais cedo.
        List<ExperienceOrb> orbes = nivel.getEntitiesOfClass(ExperienceOrb.class, caixa.inflate(4.0));
        for (ExperienceOrb orbe : orbes) {
            envelhecer(orbe);
        }

        if (lista.isEmpty()) {
            // Disarmed until the tick counter next reaches a multiple of 100, so an empty area is
            // searched at most once per 100 ticks.
            prontoProximo = false;
            return false;
        }

        Mob alvo = lista.get(nivel.getRandom().nextInt(lista.size()));
        // Stays armed after picking a target, so while energy lasts a kill can happen every tick.
        prontoProximo = true;
        if (!alvo.isAlive()) {
            // Alvo ja morto: nao drena energia neste tique.
            return false;
        }

        // Dano de ataque do jogador falso, para contar drops e saque; valor alto para matar de um golpe.
        alvo.hurtServer(nivel, nivel.damageSources().playerAttack(jogador), 50000f);
        return true;
    }

    private static void envelhecer(ExperienceOrb orbe) {
        if (IDADE_ORBE == null) {
            return;
        }
        try {
            // Raises the age to 5400 only when lower; orbs already older keep their age.
            if (IDADE_ORBE.getInt(orbe) < 5400) {
                IDADE_ORBE.setInt(orbe, 5400);
            }
        } catch (IllegalAccessException erro) {
            LogUtils.getLogger().warn("Moedor nao conseguiu envelhecer o orbe: {}", erro.toString());
        }
    }

    private static Field campoIdade() {
        try {
            // Looked up by the field name "age" and made accessible; a lookup or access failure is
            // logged and yields null.
            Field campo = ExperienceOrb.class.getDeclaredField("age");
            campo.setAccessible(true);
            return campo;
        } catch (ReflectiveOperationException | RuntimeException erro) {
            LogUtils.getLogger().error("Campo age do orbe nao encontrado: {}", erro.toString());
            return null;
        }
    }

    /* ----------------------------------------------------------------------------------------- */
    /* Container de um slot so, para combustivel, acessivel por todas as faces.                  */
    /* ----------------------------------------------------------------------------------------- */

    @Override
    public int getContainerSize() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return itens.get(0).isEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        return itens.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int quantidade) {
        ItemStack tirado = ContainerHelper.removeItem(itens, slot, quantidade);
        if (!tirado.isEmpty()) {
            setChanged();
        }
        return tirado;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return ContainerHelper.takeItem(itens, slot);
    }

    @Override
    public void setItem(int slot, ItemStack pilha) {
        itens.set(slot, pilha);
        // The stored stack itself is trimmed to the slot's maximum stack size.
        pilha.limitSize(getMaxStackSize(pilha));
        setChanged();
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack pilha) {
        // Only items with a furnace burn time may be placed, by hand or by automation.
        return tempoDeQueima(level, pilha) > 0;
    }

    @Override
    public boolean stillValid(Player jogador) {
        // Valid only while this exact block entity is still at its position and the player is
        // within 8 blocks of its centre (64 is 8 squared).
        return level != null
                && level.getBlockEntity(worldPosition) == this
                && jogador.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5) < 64.0;
    }

    @Override
    public void clearContent() {
        itens.clear();
    }

    private static final int[] ACESSO = {0};

    @Override
    public int[] getSlotsForFace(Direction lado) {
        // Every face sees slot 0, so fuel can be inserted from any side.
        return ACESSO;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack pilha, @Nullable Direction lado) {
        return canPlaceItem(slot, pilha);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack pilha, Direction lado) {
        // Extraction through any face is refused; automation can insert fuel but never pull it
        // back out.
        return false;
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.calvovik.moedor_criaturas");
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int id, Inventory inventario, Player jogador) {
        return new MoedorCriaturasMenu(id, inventario, this);
    }

    /* ----------------------------------------------------------------------------------------- */
    /* Save/load no formato ValueInput/ValueOutput.                                              */
    /* ----------------------------------------------------------------------------------------- */

    @Override
    protected void saveAdditional(ValueOutput saida) {
        super.saveAdditional(saida);
        // Energy is saved as plain stored amounts; capacities come from config, not from the save.
        ContainerHelper.saveAllItems(saida, itens);
        saida.putBoolean("Disabled", desativado);
        saida.putInt("BurnTime", tempoQueima);
        saida.putInt("BurnTimeRemaining", queimaRestante);
        saida.putInt("ExternalBuffer", externo.getEnergyStored());
        saida.putInt("InternalBuffer", interno.getEnergyStored());
    }

    @Override
    protected void loadAdditional(ValueInput entrada) {
        super.loadAdditional(entrada);
        itens.clear();
        ContainerHelper.loadAllItems(entrada, itens);
        desativado = entrada.getBooleanOr("Disabled", false);
        tempoQueima = entrada.getIntOr("BurnTime", 1);
        queimaRestante = entrada.getIntOr("BurnTimeRemaining", 0);
        // Clamped to the current capacity, so a save made with a larger configured buffer cannot
        // overfill it after the config shrinks.
        externo.setEnergyRaw(Math.min(externo.getCapacity(), entrada.getIntOr("ExternalBuffer", 0)));
        interno.setEnergyRaw(Math.min(interno.getCapacity(), entrada.getIntOr("InternalBuffer", 0)));
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registros) {
        // Clients receive the full saved data, including the fuel slot and both energy amounts.
        return saveWithoutMetadata(registros);
    }
}
