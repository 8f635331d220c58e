/*
 * Builds the orc model from a binary resource through ModeloEmDados. Its part chain is quadril →
 * barriga → peito → head and arms, with forearm and hand under each arm and a shin under each leg,
 * so turning a parent carries every child with it. setupAnim adds, on top of the pose restored by
 * super.setupAnim, a slow walk cycle, a breathing term (resp) shared by torso, forearms and jaw,
 * and a two-armed overhead slam timed by ataque.
 */
package br.com.calvovik.client.model;

import br.com.calvovik.client.renderer.ChefeRenderState;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

/**
 * Orc: quadril, barriga e peito encadeados, braços com antebraço e mão,
 * pernas com canela. Dados em
 * /assets/calvovik/models/entity/orc.bin.
 */
public class ModelOrc extends EntityModel<ChefeRenderState> {

	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
			Identifier.fromNamespaceAndPath("calvovik", "modelorc"), "main");

	private static final String DADOS = "/assets/calvovik/models/entity/orc.bin";

	private final ModelPart quadril;
	private final ModelPart barriga;
	private final ModelPart peito;
	private final ModelPart cabeca;
	private final ModelPart mandibula;
	private final ModelPart bracoDir;
	private final ModelPart bracoEsq;
	private final ModelPart antebracoDir;
	private final ModelPart antebracoEsq;
	private final ModelPart maoDir;
	private final ModelPart maoEsq;
	private final ModelPart pernaDir;
	private final ModelPart pernaEsq;
	private final ModelPart canelaDir;
	private final ModelPart canelaEsq;

	public ModelOrc(ModelPart root) {
		super(root);
		this.quadril = root.getChild("quadril");
		this.barriga = this.quadril.getChild("barriga");
		this.peito = this.barriga.getChild("peito");
		this.cabeca = this.peito.getChild("cabeca");
		this.mandibula = this.cabeca.getChild("mandibula");
		this.bracoDir = this.peito.getChild("braco_dir");
		this.bracoEsq = this.peito.getChild("braco_esq");
		this.antebracoDir = this.bracoDir.getChild("antebraco_dir");
		this.antebracoEsq = this.bracoEsq.getChild("antebraco_esq");
		this.maoDir = this.antebracoDir.getChild("mao_dir");
		this.maoEsq = this.antebracoEsq.getChild("mao_esq");
		this.pernaDir = root.getChild("perna_dir");
		this.pernaEsq = root.getChild("perna_esq");
		this.canelaDir = this.pernaDir.getChild("canela_dir");
		this.canelaEsq = this.pernaEsq.getChild("canela_esq");
	}

	public static LayerDefinition createBodyLayer() {
		return ModeloEmDados.carrega(DADOS);
	}

	@Override
	public void setupAnim(ChefeRenderState estado) {
		super.setupAnim(estado);
		// Scaling the walk phase by 0.55 stretches each full stride over more walk distance.
		float pos = estado.walkAnimationPos * 0.55F;
		float vel = estado.walkAnimationSpeed;
		float t = estado.ageInTicks;
		float passo = Mth.cos(pos);
		float lado = Mth.sin(pos);
		// resp depends only on age, so the breathing motion runs even when the orc stands still.
		float resp = Mth.sin(t * 0.06F);

		// cabeça com giro limitado; o pivô do pescoço fica no peito
		this.cabeca.yRot += Mth.clamp(estado.yRot, -50F, 50F) * ((float) Math.PI / 180F);
		this.cabeca.xRot += Mth.clamp(estado.xRot, -25F, 30F) * ((float) Math.PI / 180F);

		// passada mais lenta; a canela dobra no passo inverso
		this.pernaDir.xRot += passo * 0.8F * vel;
		this.pernaEsq.xRot -= passo * 0.8F * vel;
		// Each shin keeps only one half of the cosine, the right where passo < 0 and the left
		// where passo > 0, so at most one knee bends at any moment.
		this.canelaDir.xRot += Math.max(0F, -passo) * 0.9F * vel;
		this.canelaEsq.xRot += Math.max(0F, passo) * 0.9F * vel;

		// o quadril afunda no apoio e rebola; o peito contraria o tronco
		this.quadril.y -= Math.abs(lado) * 1.5F * vel;
		this.quadril.zRot += lado * 0.06F * vel;
		this.peito.yRot -= lado * 0.12F * vel;
		this.peito.xRot += resp * 0.03F;
		this.barriga.xRot -= resp * 0.015F;

		// braços balançam contra as pernas
		this.bracoDir.xRot -= passo * 0.6F * vel;
		this.bracoEsq.xRot += passo * 0.6F * vel;
		// The breathing term is subtracted on both forearms, so it flexes them together, unlike
		// the walk term, which alternates.
		this.antebracoDir.xRot -= Math.max(0F, passo) * 0.5F * vel + resp * 0.03F;
		this.antebracoEsq.xRot -= Math.max(0F, -passo) * 0.5F * vel + resp * 0.03F;
		this.maoDir.xRot -= 0.1F * vel;
		this.maoEsq.xRot -= 0.1F * vel;

		// queixo caído, ofegando
		this.mandibula.xRot += 0.08F + resp * 0.05F;

		float ataque = estado.ataque;
		if (ataque > 0F) {
			float braco;
			float antebraco;
			float inclina;
			float boca;
			// At ataque 0.45 the raise ends exactly where the fall begins: arms -2.7, forearms
			// -0.9, chest -0.15, jaw 0.5.
			if (ataque < 0.45F) {
				// erguer os dois braços e abrir a boca
				float seno = Mth.sin(ataque / 0.45F * ((float) Math.PI / 2F));
				braco = -2.7F * seno;
				antebraco = -0.9F * seno;
				inclina = -0.15F * seno;
				boca = 0.5F * seno;
			} else if (ataque < 0.75F) {
				// a queda dos dois braços juntos
				float k = (ataque - 0.45F) / 0.3F;
				// The fall runs on k²: ataque 0.6 gives k = 0.5, arms -1.975, forearms -0.5, chest
				// 0.1, and it ends at k = 1 with arms 0.2 and chest 0.35.
				braco = -2.7F + 2.9F * k * k;
				antebraco = -0.9F + 0.8F * k;
				inclina = -0.15F + 0.5F * k;
				boca = 0.5F;
			} else {
				float k = (ataque - 0.75F) / 0.25F;
				// Smoothstep: fator is 1 at k = 0, matching the end of the fall, and 0 at ataque
				// 1, so every offset fades back to the walk pose.
				float fator = 1F - k * k * (3F - 2F * k);
				braco = 0.2F * fator;
				antebraco = -0.1F * fator;
				inclina = 0.35F * fator;
				boca = 0.5F * fator;
			}
			// Both arms take the same values and move as one; peito carries the head and arms, so
			// inclina also tilts them.
			this.bracoDir.xRot += braco;
			this.bracoEsq.xRot += braco;
			this.antebracoDir.xRot += antebraco;
			this.antebracoEsq.xRot += antebraco;
			this.peito.xRot += inclina;
			this.mandibula.xRot += boca;
		}
	}
}
