/*
 * Renders reactor-part items through the special model system. The codec reads one enum value from
 * the item's peca field, bake resolves only the entity model layers that part needs, and the
 * resulting Assado draws the part centred in the item's unit cube on each submit. Layers, textures
 * and draw helpers come from ReatorEstabilizadorRenderer and ReatorInjetorRenderer, so renaming
 * their parts or layers changes these items. The core is the exception: it uses an OBJ mesh loaded
 * on its first draw rather than a model layer.
 */
package br.com.calvovik.wyrm.client;

import br.com.calvovik.oppressor.client.ObjMesh;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Consumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Special model renderer dos itens das peças do reator. A peça a mostrar vem do parâmetro
 * `peca` do JSON do item.
 *
 * Reusa as camadas e o desenho por parte de {@link ReatorEstabilizadorRenderer} e
 * {@link ReatorInjetorRenderer}.
 */
public record RenderizadorPecaReator(Peca peca) implements SpecialModelRenderer.Unbaked<Void> {

	/** Família de modelo que a peça usa (qual entitymodel é baked). */
	public enum Peca implements StringRepresentable {
		/**
		 * The serialized names are the exact strings accepted in the peca field, so renaming one
		 * breaks item JSON that uses it.
		 */
		NUCLEO("nucleo"),
		ESTABILIZADOR("estabilizador"),
		INJETOR("injetor"),
		ESTRUTURA_ESTABILIZADOR("estrutura_estabilizador"),
		ROTOR_INTERNO("rotor_interno"),
		ROTOR_EXTERNO("rotor_externo"),
		CONJUNTO_ROTORES("conjunto_rotores"),
		ANEL_ESTABILIZADOR("anel_estabilizador");

		private final String nome;

		Peca(String nome) {
			this.nome = nome;
		}

		@Override
		public String getSerializedName() {
			return this.nome;
		}
	}

	/**
	 * This codec has a single required peca field matched through getSerializedName, so an unknown
	 * string fails to decode.
	 */
	public static final MapCodec<RenderizadorPecaReator> CODEC = RecordCodecBuilder.mapCodec(inst ->
			inst.group(
					StringRepresentable.fromEnum(Peca::values)
							.fieldOf("peca").forGetter(RenderizadorPecaReator::peca)
			).apply(inst, RenderizadorPecaReator::new)
	);

	/** Malha OBJ e textura do núcleo. */
	private static final Identifier MALHA_NUCLEO =
			Identifier.fromNamespaceAndPath("calvovik", "models/wyrm/esfera_reator.obj");
	/**
	 * This texture is applied only to the core's OBJ mesh.
	 */
	private static final Identifier TEX_BRANCO =
			Identifier.fromNamespaceAndPath("calvovik", "textures/models/wyrm/reator_casca.png");

	/** Luz cheia. */
	private static final int LUZ_CHEIA = 0x00F000F0;

	@Override
	public MapCodec<? extends SpecialModelRenderer.Unbaked<Void>> type() {
		return CODEC;
	}

	@Override
	public SpecialModelRenderer<Void> bake(SpecialModelRenderer.BakingContext context) {
		// Cada peça só faz bake da layer de que precisa; as demais vêm `null` e o submit ignora.
		return switch (peca) {
			// The core bakes no layer because its geometry comes from the lazily loaded mesh.
			case NUCLEO -> new Assado(peca, null, null, null);
			case ESTABILIZADOR -> new Assado(peca,
					context.entityModelSet().bakeLayer(ReatorEstabilizadorRenderer.CAMADA_NUCLEO),
					context.entityModelSet().bakeLayer(ReatorEstabilizadorRenderer.CAMADA_ANEL), null);
			case INJETOR -> new Assado(peca, null, null,
					context.entityModelSet().bakeLayer(ReatorInjetorRenderer.CAMADA));
			// Estrutura e rotores vivem no modelo base, mas cada item mostra só a sua parte.
			case ESTRUTURA_ESTABILIZADOR, ROTOR_INTERNO, ROTOR_EXTERNO, CONJUNTO_ROTORES ->
					new Assado(peca, context.entityModelSet().bakeLayer(ReatorEstabilizadorRenderer.CAMADA_NUCLEO),
							null, null);
			case ANEL_ESTABILIZADOR -> new Assado(peca, null,
					context.entityModelSet().bakeLayer(ReatorEstabilizadorRenderer.CAMADA_ANEL), null); // o anel montado (cruz)
		};
	}

	/** Unbaked → Baked: guarda só as layers que a peça precisa (as outras ficam `null`). */
	private static final class Assado implements SpecialModelRenderer<Void> {
		private final Peca peca;
		private final @Nullable ModelPart nucleo;
		private final @Nullable ModelPart anel;
		private final @Nullable ModelPart injetor;
		/**
		 * The mesh is loaded on the first nucleo call and reused afterwards; for every other part
		 * it stays null.
		 */
		private @Nullable ObjMesh malha; // lazy: só o núcleo usa

		Assado(Peca peca, @Nullable ModelPart nucleo, @Nullable ModelPart anel, @Nullable ModelPart injetor) {
			this.peca = peca;
			this.nucleo = nucleo;
			this.anel = anel;
			this.injetor = injetor;
		}

		@Override
		public @Nullable Void extractArgument(ItemStack stack) {
			return null; // não há estado por item
		}

		@Override
		public void getExtents(Consumer<Vector3fc> saida) {
			// Caixa de ±0.6 em volta do centro do cubo (0.5, 0.5, 0.5).
			float r = 0.6F;
			// The two opposite corners span 1.2 units around the cube's centre, where submit draws.
			saida.accept(new Vector3f(0.5F - r, 0.5F - r, 0.5F - r));
			saida.accept(new Vector3f(0.5F + r, 0.5F + r, 0.5F + r));
		}

		@Override
		public void submit(@Nullable Void argumento, PoseStack pilha, SubmitNodeCollector coletor,
						   int luz, int overlay, boolean brilho, int contorno) {
			pilha.pushPose();
			// Moves the origin to the cube's centre so the rotations below pivot around it.
			pilha.translate(0.5, 0.5, 0.5);
			// Núcleo, estabilizador e injetor giram 180° em Y.
			if (peca == Peca.NUCLEO || peca == Peca.ESTABILIZADOR || peca == Peca.INJETOR) {
				pilha.mulPose(new Quaternionf().rotateY((float) Math.PI));
			}

			switch (peca) {
				case NUCLEO -> nucleo(pilha, coletor);
				case ESTABILIZADOR -> estabilizador(pilha, coletor);
				case INJETOR -> injetor(pilha, coletor);
				case ESTRUTURA_ESTABILIZADOR, ROTOR_INTERNO, ROTOR_EXTERNO, CONJUNTO_ROTORES, ANEL_ESTABILIZADOR ->
						ingredienteEstabilizador(pilha, coletor);
			}

			// This pop also undoes the rotations that injetor and ingredienteEstabilizador apply
			// without pushing their own pose.
			pilha.popPose();
		}

		/** Núcleo (esfera), em meia escala. */
		private void nucleo(PoseStack pilha, SubmitNodeCollector coletor) {
			// The mesh is loaded once, and the local copy lets the lambda capture a non-null
			// value.
			if (this.malha == null) this.malha = ObjMesh.load(MALHA_NUCLEO);
			ObjMesh m = this.malha;
			// An empty mesh submits nothing, which avoids queuing empty geometry.
			if (m.triangleCount() == 0) return;
			pilha.pushPose();
			pilha.scale(0.5f, 0.5f, 0.5f);
			coletor.submitCustomGeometry(pilha, RenderTypes.entitySolid(TEX_BRANCO),
					(pose, buffer) -> m.render(pose, buffer, LUZ_CHEIA, 0, 0xFFFFFFFF));
			pilha.popPose();
		}

		/** Estabilizador completo (base + rotores + anel cruzado), montado com `mulPose`. */
		private void estabilizador(PoseStack pilha, SubmitNodeCollector coletor) {
			// Both layers are required because the base and rotors come from one and the ring from
			// the other.
			if (this.nucleo == null || this.anel == null) return; // sem as layers, não há o que desenhar
			// Base + rotores
			for (String p : new String[]{"basePlate", "hub1", "hub2"}) {
				ReatorEstabilizadorRenderer.desenha(coletor, pilha, nucleo, p, ReatorEstabilizadorRenderer.TEX_NUCLEO, LUZ_CHEIA, 0xFFFFFFFF);
			}
			for (String p : new String[]{"rotor2R", "rotor1R"}) {
				ReatorEstabilizadorRenderer.desenha(coletor, pilha, nucleo, p, ReatorEstabilizadorRenderer.TEX_NUCLEO, LUZ_CHEIA, 0xFFFFFFFF);
			}
			// Anel deitado (rotateX 90), com os emissores inclinados ±70° em Z e em X
			pilha.pushPose();
			// The rotation is applied first, so the −0.58 shift and the 0.95 scale act in the
			// rotated frame.
			pilha.mulPose(new Quaternionf().rotateX((float) Math.toRadians(90.0)));
			pilha.translate(0.0f, -0.58f, 0.0f);
			pilha.scale(0.95f, 0.95f, 0.95f);
			final Identifier TEX = ReatorEstabilizadorRenderer.TEX_ANEL;
			for (int i = 1; i <= 12; i++) ReatorEstabilizadorRenderer.desenha(coletor, pilha, anel, "ringElement" + i, TEX, LUZ_CHEIA, 0xFFFFFFFF);
			// Hinges get no extra rotation, passed as null, unlike the emitters below.
			for (int i = 1; i <= 4; i++) ReatorEstabilizadorRenderer.meiaEscala(coletor, pilha, anel, "hing" + i, TEX, LUZ_CHEIA, 0xFFFFFFFF, null);
			Quaternionf[] rots = {
					new Quaternionf().rotateZ((float) Math.toRadians(ReatorEstabilizadorRenderer.INCLINACAO_EMISSOR)), new Quaternionf().rotateZ((float) Math.toRadians(-ReatorEstabilizadorRenderer.INCLINACAO_EMISSOR)),
					new Quaternionf().rotateX((float) Math.toRadians(ReatorEstabilizadorRenderer.INCLINACAO_EMISSOR)), new Quaternionf().rotateX((float) Math.toRadians(-ReatorEstabilizadorRenderer.INCLINACAO_EMISSOR))
			};
			// rots[i−1] pairs emitter1 with −70° Z, emitter2 with +70° Z, emitter3 with −70° X and
			// emitter4 with +70° X.
			for (int i = 1; i <= 4; i++) ReatorEstabilizadorRenderer.meiaEscala(coletor, pilha, anel, "emitter" + i, TEX, LUZ_CHEIA, 0xFFFFFFFF, rots[i - 1]);
			pilha.popPose();
		}

		/** Injetor: suporte, base e elemento, virados 180° em Z. */
		private void injetor(PoseStack pilha, SubmitNodeCollector coletor) {
			if (this.injetor == null) return;
			// This flip is composed with the 180° Y turn already applied in submit.
			pilha.mulPose(new Quaternionf().rotateZ((float) Math.PI));
			for (String parte : new String[]{"support1", "BasePlate", "element1"}) {
				// Each child name must exist in the injector layer, because getChild looks them up
				// by name.
				coletor.submitModelPart(this.injetor.getChild(parte), pilha,
						RenderTypes.entitySolid(ReatorInjetorRenderer.TEXTURA),
						LUZ_CHEIA, OverlayTexture.NO_OVERLAY, null, 0xFFFFFFFF, null);
			}
		}

		/** Vistas individuais das peças soltas do estabilizador: só as partes desta peça
		 * (outras `visible=false` no modelo base). */
		private void ingredienteEstabilizador(PoseStack pilha, SubmitNodeCollector coletor) {
			// Anel montado: girado 90° em Z, com os emissores inclinados ±30° em Z e em X.
			if (this.peca == Peca.ANEL_ESTABILIZADOR) {
				if (this.anel == null) return;
				// This loose ring is turned 90° about Z instead of 90° about X as in the full
				// stabilizer.
				pilha.mulPose(new Quaternionf().rotateZ((float) Math.toRadians(90.0)));
				final Identifier TEX = ReatorEstabilizadorRenderer.TEX_ANEL;
				for (int i = 1; i <= 12; i++) ReatorEstabilizadorRenderer.desenha(coletor, pilha, anel, "ringElement" + i, TEX, LUZ_CHEIA, 0xFFFFFFFF);
				for (int i = 1; i <= 4; i++) ReatorEstabilizadorRenderer.meiaEscala(coletor, pilha, anel, "hing" + i, TEX, LUZ_CHEIA, 0xFFFFFFFF, null);
				float a = (float) Math.toRadians(-30.0);
				Quaternionf[] rotsA = {
						new Quaternionf().rotateZ(a), new Quaternionf().rotateZ(-a),
						new Quaternionf().rotateX(a), new Quaternionf().rotateX(-a)
				};
				// With a = −30°, emitter1 tilts −30° about Z, emitter2 +30° about Z, and emitters
				// 3 and 4 likewise about X.
				for (int i = 1; i <= 4; i++) ReatorEstabilizadorRenderer.meiaEscala(coletor, pilha, anel, "emitter" + i, TEX, LUZ_CHEIA, 0xFFFFFFFF, rotsA[i - 1]);
				return;
			}

			// Every remaining case draws from the base layer, so this single check guards all of
			// them.
			if (this.nucleo == null) return;
			switch (peca) {
				case ESTRUTURA_ESTABILIZADOR -> desenhaIngrediente(coletor, pilha, "basePlate");
				case ROTOR_INTERNO -> {
					// só a metade direita do interno (esquerda oculta).
					for (String p : new String[]{"rotor1L", "rotor1L_1", "rotor1L_2", "rotor1L_3", "rotor1L_4"}) {
						// Hides the left-half children on this instance's layer; nothing here
						// restores them, so they remain hidden on later draws.
						this.nucleo.getChild("rotor1R").getChild(p).visible = false;
					}
					desenhaIngrediente(coletor, pilha, "rotor1R");
				}
				case ROTOR_EXTERNO -> {
					// só a metade direita do externo.
					for (String p : new String[]{"rotor2L", "rotor2L_1", "rotor2L_2", "rotor2L_3", "rotor2L_4", "rotor2L_5", "rotor2L_6"}) {
						this.nucleo.getChild("rotor2R").getChild(p).visible = false;
					}
					desenhaIngrediente(coletor, pilha, "rotor2R");
				}
				case CONJUNTO_ROTORES -> {
					// rotor interno + eixos + rotor externo, inclinados 30° para lados opostos.
					pilha.mulPose(new Quaternionf().rotateZ((float) Math.toRadians(30.0)));
					desenhaIngrediente(coletor, pilha, "rotor1R"); // inteiro
					desenhaIngrediente(coletor, pilha, "hub1");
					// The −60° stacks on the earlier +30°, so hub2 and rotor2R end at −30°, tilted
					// the opposite way from rotor1R and hub1.
					pilha.mulPose(new Quaternionf().rotateZ((float) Math.toRadians(-60.0)));
					desenhaIngrediente(coletor, pilha, "hub2");
					desenhaIngrediente(coletor, pilha, "rotor2R"); // inteiro
				}
			}
		}

		private void desenhaIngrediente(SubmitNodeCollector coletor, PoseStack pilha, String parte) {
			// All callers run only after the non-null check on nucleo, and every part is drawn
			// with the base texture at full light.
			ReatorEstabilizadorRenderer.desenha(coletor, pilha, nucleo, parte, ReatorEstabilizadorRenderer.TEX_NUCLEO, LUZ_CHEIA, 0xFFFFFFFF);
		}
	}
}
