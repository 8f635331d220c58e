package br.com.calvovik.oppressor.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

import org.joml.Quaternionf;

/**
 * Malhas e texturas das peças da armadura.
 *
 * <p>
 * A {@link OppressorArmorLayer} usa 9 malhas Wavefront — capacete, corpo, cinto,
 * dois braços, duas pernas e duas botas. Cada uma é presa a um osso do modelo
 * humanoide, com deslocamento e escala próprios.
 * </p>
 */
public final class OppressorArmorModels {

    private OppressorArmorModels() {
    }

    private static final String SET = "oppressor_divine";
    private static final String MODEL_DIR = "models/armor/" + SET + "/";
    private static final String TEXTURE_DIR = "textures/models/armor/" + SET + "/";

    /** Rotação de 180° em torno do eixo normalizado {@code (-1, 0, 1)}, aplicada a cada peça. */
    public static final Quaternionf ORIENTATION = new Quaternionf()
            .fromAxisAngleRad(-0.70710677f, 0f, 0.70710677f, (float) Math.PI);

    /** Qual {@code ModelPart} do modelo humanóide carrega cada malha. */
    public enum Bone {
        HEAD, BODY, RIGHT_ARM, LEFT_ARM, RIGHT_LEG, LEFT_LEG
    }

    /**
     * Uma peça da armadura: o osso que ela segue, o deslocamento e a escala aplicados
     * no espaço desse osso, e os recursos {@code .obj} e {@code .png} derivados do nome.
     */
    public enum Part {
        HELMET("helmet", Bone.HEAD, -0.033f, -0.1f, 0.1f, 0.07692308f),
        BODY("body", Bone.BODY, 0f, 0.755f, -0.03f, 0.06666667f),
        BELT("belt", Bone.BODY, 0f, 0.756f, -0.04f, 0.06666667f),
        RIGHT_ARM("right_arm", Bone.RIGHT_ARM, -0.18f, 0.72f, -0.05f, 0.06666667f),
        LEFT_ARM("left_arm", Bone.LEFT_ARM, 0.18f, 0.72f, -0.06f, 0.06666667f),
        RIGHT_LEG("right_leg", Bone.RIGHT_LEG, -0.05f, 0.6f, 0f, 0.06666667f),
        LEFT_LEG("left_leg", Bone.LEFT_LEG, 0.06f, 0.6f, 0f, 0.06666667f),
        RIGHT_BOOT("right_boot", Bone.RIGHT_LEG, -0.03f, 0.76f, 0f, 0.06666667f),
        LEFT_BOOT("left_boot", Bone.LEFT_LEG, 0.03f, 0.76f, 0f, 0.06666667f);

        /** Osso do modelo que a peça segue. */
        public final Bone bone;
        /** Deslocamento da peça no espaço do osso. */
        public final float offsetX, offsetY, offsetZ;
        /** Escala uniforme aplicada à malha. */
        public final float scale;
        /** Recurso {@code .obj} da malha. */
        public final Identifier model;
        public final Identifier texture;

        Part(String name, Bone bone, float offsetX, float offsetY, float offsetZ, float scale) {
            this.bone = bone;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.offsetZ = offsetZ;
            this.scale = scale;
            this.model = Identifier.fromNamespaceAndPath(
                    "calvovik", MODEL_DIR + name + ".obj");
            this.texture = Identifier.fromNamespaceAndPath(
                    "calvovik", TEXTURE_DIR + name + ".png");
        }
    }

    /** Malha da esfera do escudo. */
    public static final Identifier SHIELD_MODEL = Identifier.fromNamespaceAndPath(
            "calvovik", "models/armor/shield_sphere.obj");

    public static final Identifier SHIELD_TEXTURE = Identifier.fromNamespaceAndPath(
            "calvovik", "textures/models/armor/shield_sphere.png");

    private static final Map<Identifier, ObjMesh> MESHES = new HashMap<>();

    /** Cache preguiçoso de malhas por recurso {@code .obj}. */
    public static ObjMesh mesh(Identifier model) {
        return MESHES.computeIfAbsent(model, ObjMesh::load);
    }

    public static ObjMesh mesh(Part part) {
        return mesh(part.model);
    }

    /** Executado na recarga de recursos do cliente. */
    public static void clearCache() {
        MESHES.clear();
    }
}
