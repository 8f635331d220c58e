package br.com.calvovik.wyrm.blockentity;

import br.com.calvovik.entity.ModEntities;
import br.com.calvovik.wyrm.block.VoidCrystalBlock;
import br.com.calvovik.wyrm.entity.VoidGuardianCrystal;
import br.com.calvovik.wyrm.entity.VoidGuardianEntity;
import br.com.calvovik.wyrm.registry.WyrmRegistry;
import br.com.calvovik.wyrm.world.EstruturasIlhaVoid;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/**
 * Entidade do Cristal do Vazio da Void Island.
 *
 * <p><b>Memória ancorada.</b> O cristal guarda um {@code hashLocal} calculado a partir
 * da posição e da dimensão de origem. Uma cópia colocada em outro lugar não bate com
 * esse hash e se desfaz logo nos primeiros tiques.
 *
 * <p><b>Guardião do Vazio.</b> Enquanto o guardião não cair, o cristal o invoca
 * sozinho: se um jogador se aproxima e não há guardião perto, ele chama um. Quando o
 * guardião invocado por este cristal morre, o cristal passa ao estado de derrotado.
 */
public class VoidCrystalBlockEntity extends BlockEntity {

    private boolean guardiaoDerrotado = false;
    private int hashLocal = 0;
    private int tique = 0;

    /** O guardião que esta estrutura invocou. Valida, por UUID, a morte que parte o cristal. */
    @Nullable private UUID guardiaoInvocado;

    public VoidCrystalBlockEntity(BlockPos posicao, BlockState estado) {
        super(WyrmRegistry.VOID_CRYSTAL_BE.get(), posicao, estado);
    }

    /** Hash da posição + mundo — ancora o cristal ao ninho original. */
    public static int hashDe(BlockPos pos, Level nivel) {
        String dim = nivel.dimension().identifier().toString();
        return (String.valueOf(pos.getX()) + pos.getY() + pos.getZ() + dim).hashCode();
    }

    /** Marca este cristal como sendo o original. */
    public void marcaOrigem() {
        if (level != null) {
            this.hashLocal = hashDe(getBlockPos(), level);
            setChanged();
        }
    }

    public boolean guardiaoDerrotado() {
        return guardiaoDerrotado;
    }

    /** Marca o guardião como derrotado (só vale se foi o guardião que ESTE cristal invocou). */
    public void confirmaMorte(UUID guardiao) {
        if (guardiaoDerrotado || !guardiao.equals(guardiaoInvocado)) return; // já derrotado ou outro guardião
        guardiaoDerrotado = true;
        setChanged();
        if (level != null) {
            level.setBlock(getBlockPos(),
                    getBlockState().setValue(VoidCrystalBlock.GUARDIAO_DERROTADO, true), 3);
        }
    }

    /** O cristal continua na posição e no mundo em que foi marcado? */
    public boolean noLugar() {
        if (level == null) return false;
        // a memória nasceu NESTE mundo, NESTA posição
        if (hashLocal != hashDe(getBlockPos(), level)) return false;
        return true;
    }

    /** Cliente: toca de quando em quando o som grave da câmara. */
    public static void tiqueCliente(Level nivel, BlockPos pos, BlockState estado, VoidCrystalBlockEntity be) {
        // Vibra um som grave de poder de quando em quando (≈ a cada 3 min a 4 min).
        if (--be.temporizadorSom > 0) return;
        be.temporizadorSom = 3600 + nivel.getRandom().nextInt(1200);
        nivel.playLocalSound(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                WyrmRegistry.SOM_CAMARA_VOID.get(), SoundSource.AMBIENT,
                1.5f, 0.8f + nivel.getRandom().nextFloat() * 0.4f, false);
    }
    private int temporizadorSom = 200;

    /** Servidor: ancora a presença, vigia a ilha e invoca o guardião. */
    public static void tiqueServidor(Level nivel, BlockPos pos, BlockState estado, VoidCrystalBlockEntity be) {
        be.tique++;

        // Mantém o estado do bloco em sincronia com a derrota do guardião.
        if (be.guardiaoDerrotado && !estado.getValue(VoidCrystalBlock.GUARDIAO_DERROTADO)) {
            nivel.setBlock(pos, estado.setValue(VoidCrystalBlock.GUARDIAO_DERROTADO, true), 3);
        }

        // Cristal fora do lugar de origem se desfaz.
        // (tique>1 = a memória já carregou; evita remover durante o placement.)
        if (be.tique > 1 && be.hashLocal != 0 && !be.noLugar()) {
            nivel.removeBlock(pos, false);
            return;
        }

        // Enquanto o guardião não caiu: se um jogador se aproxima e não há guardião
        // por perto, o cristal chama outro.
        if (!be.guardiaoDerrotado && nivel instanceof ServerLevel servidor
                && be.tique % 20 == 0
                && servidor.hasNearbyAlivePlayer(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 48.0)
                && !VoidGuardianEntity.existePerto(servidor, pos, 128.0)) {
            chama(servidor, pos);
        }

        // Raios esporádicos na área da ilha após a queda do guardião.
        if (be.guardiaoDerrotado && nivel instanceof ServerLevel servidor && nivel.getRandom().nextInt(50) == 0) {
            int dx = 5 - nivel.getRandom().nextInt(11);
            int dz = 5 - nivel.getRandom().nextInt(11);
            BlockPos alvo = new BlockPos(pos.getX() + dx, pos.getY(), pos.getZ() + dz);
            alvo = servidor.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, alvo);
            LightningBolt raio =
                    EntityType.LIGHTNING_BOLT.create(
                            servidor, EntitySpawnReason.TRIGGERED);
            if (raio != null) {
                raio.snapTo(alvo.getX() + 0.5, alvo.getY(), alvo.getZ() + 0.5, 0f, 0f);
                servidor.addFreshEntity(raio);
            }
        }

    }

    /**
     * Cria o guardião: grava o UUID dele no cristal e põe um cristal de torre ligado a
     * ele em cada posição de torre da ilha. O guardião recebe o número de cristais que
     * de fato entraram no mundo.
     */
    private static void chama(ServerLevel nivel, BlockPos pos) {
        VoidGuardianEntity guardiao = ModEntities.VOID_GUARDIAN.get().create(
                nivel, EntitySpawnReason.TRIGGERED);
        if (guardiao == null) return;
        guardiao.definaCristal(pos); // o guardião lembra de qual cristal veio
        if (nivel.getBlockEntity(pos) instanceof VoidCrystalBlockEntity be) {
            be.guardiaoInvocado = guardiao.getUUID();
            be.setChanged();
        }
        guardiao.snapTo(pos.getX() + 0.5, pos.getY() + 24.0, pos.getZ() + 0.5, 0f, 0f);
        nivel.addFreshEntity(guardiao);

        // um cristal por torre — conta só os que entraram no mundo
        int postos = 0;
        for (BlockPos torre : EstruturasIlhaVoid.cristaisDasTorres(pos.getX(), pos.getZ())) {
            VoidGuardianCrystal c = ModEntities.VOID_GUARDIAN_CRYSTAL.get().create(
                    nivel, EntitySpawnReason.TRIGGERED);
            if (c == null) continue;
            c.snapTo(torre.getX() + 0.5, torre.getY(), torre.getZ() + 0.5, 0f, 0f);
            c.ligaEm(guardiao);
            if (nivel.addFreshEntity(c)) postos++;
        }
        guardiao.definaTorres(postos); // o contador do guardião bate com os postos de verdade

        nivel.playSound(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                SoundEvents.ENDER_DRAGON_GROWL,
                SoundSource.HOSTILE, 8.0f, 0.4f);
    }

    @Override
    protected void saveAdditional(ValueOutput saida) {
        super.saveAdditional(saida);
        saida.putBoolean("GuardiaoDerrotado", guardiaoDerrotado);
        if (guardiaoInvocado != null)
            saida.store("GuardiaoInvocado", UUIDUtil.CODEC, guardiaoInvocado);
        saida.putInt("HashLocal", hashLocal);
    }

    @Override
    protected void loadAdditional(ValueInput entrada) {
        super.loadAdditional(entrada);
        guardiaoDerrotado = entrada.getBooleanOr("GuardiaoDerrotado", false);
        guardiaoInvocado = entrada.read("GuardiaoInvocado", UUIDUtil.CODEC).orElse(null);
        hashLocal = entrada.getIntOr("HashLocal", 0);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registros) {
        return saveCustomOnly(registros);
    }
}
