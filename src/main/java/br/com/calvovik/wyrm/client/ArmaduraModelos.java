package br.com.calvovik.wyrm.client;

import br.com.calvovik.oppressor.client.ObjMesh;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

import org.joml.Quaternionf;

/**
 * Catalogo das pecas de armadura em .obj. Cada peca junta um nome de malha,
 * o osso do modelo do jogador onde cola e o deslocamento a partir desse osso.
 * O tier VOID reaproveita a malha de DRAGONITA com textura propria.
 */
public final class ArmaduraModelos {

    /** Rotacao de meia volta que leva a malha .obj para o espaco do modelo do jogador. */
    public static final Quaternionf ORIENTACAO =
            new Quaternionf().fromAxisAngleRad(-0.70710677f, 0.0f, 0.70710677f, (float) Math.PI);

    public enum Tier {
        WYRM("wyrm", "wyrm"),
        DRAGONITA("dragonita", "dragonita"),
        VOID("dragonita", "void");

        public final String pastaMalha;
        public final String pastaTextura;

        Tier(String pastaMalha, String pastaTextura) {
            this.pastaMalha = pastaMalha;
            this.pastaTextura = pastaTextura;
        }
    }

    /** Osso do modelo do jogador onde a peca cola. */
    public enum Osso { CABECA, CORPO, BRACO_DIR, BRACO_ESQ, PERNA_DIR, PERNA_ESQ }

    /** offset = deslocamento a partir do osso-pai. */
    public enum Peca {
        ELMO     ("helmet",    Osso.CABECA,     -0.033f, -0.10f, 0.10f, 0.07692308f),
        TRONCO   ("body",      Osso.CORPO,       0.0f, 0.755f, -0.03f, 1.0f / 15.0f),
        CINTO    ("belt",      Osso.CORPO,       0.0f, 0.756f, -0.04f, 1.0f / 15.0f),
        BRACO_DIR("right_arm", Osso.BRACO_DIR,  -0.18f, 0.720f, -0.05f, 1.0f / 15.0f),
        BRACO_ESQ("left_arm",  Osso.BRACO_ESQ,   0.18f, 0.720f, -0.06f, 1.0f / 15.0f),
        PERNA_DIR("right_leg", Osso.PERNA_DIR,  -0.05f, 0.600f,  0.0f,  1.0f / 15.0f),
        PERNA_ESQ("left_leg",  Osso.PERNA_ESQ,   0.06f, 0.600f,  0.0f,  1.0f / 15.0f),
        BOTA_DIR ("right_boot",Osso.PERNA_DIR,  -0.03f, 0.760f,  0.0f,  1.0f / 15.0f),
        BOTA_ESQ ("left_boot", Osso.PERNA_ESQ,   0.03f, 0.760f,  0.0f,  1.0f / 15.0f);

        public final String arquivo;
        public final Osso osso;
        /** Deslocamento a partir do osso-pai, no referencial do modelo do jogador. */
        public final float offsetX, offsetY, offsetZ;
        public final float escala; // escala uniforme aplicada a malha

        Peca(String arquivo, Osso osso, float offsetX, float offsetY, float offsetZ, float escala) {
            this.arquivo = arquivo;
            this.osso = osso;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.offsetZ = offsetZ;
            this.escala = escala;
        }

        public Identifier malha(Tier t) {
            return Identifier.fromNamespaceAndPath(
                    "calvovik", "models/armor/" + t.pastaMalha + "/" + arquivo + ".obj");
        }

        public Identifier textura(Tier t) {
            return Identifier.fromNamespaceAndPath(
                    "calvovik", "textures/models/armor/" + t.pastaTextura + "/" + arquivo + ".png");
        }
    }

    private static final Map<Identifier, ObjMesh> CACHE = new HashMap<>();

    public static ObjMesh malha(Peca peca, Tier tier) {
        return CACHE.computeIfAbsent(peca.malha(tier), ObjMesh::load);
    }

    /** Esvazia o cache de malhas carregadas. */
    public static void limpaCache() {
        CACHE.clear();
    }

    private ArmaduraModelos() {}
}
