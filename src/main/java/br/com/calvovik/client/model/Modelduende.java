/*
 * Builds the duende model from a binary resource through ModeloEmDados and animates it each frame
 * from ChefeRenderState. setupAnim adds walk swing, body sway and dip, a breathing bob (resp),
 * idle head roll, and crown and flap movement tied to the stride, then an attack that swings the
 * right arm and lifts the head. All offsets add onto the pose that super.setupAnim restores.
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
 * Duende: corpo, cabeça com coroa, abas, braços e pernas. Dados em
 * /assets/calvovik/models/entity/duende.bin.
 */
public class Modelduende extends EntityModel<ChefeRenderState> {

	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
			Identifier.fromNamespaceAndPath("calvovik", "modelduende"), "main");

	private static final String DADOS = "/assets/calvovik/models/entity/duende.bin";

	private final ModelPart corpo;
	private final ModelPart cabeca;
	private final ModelPart coroa;
	private final ModelPart abas;
	private final ModelPart bracoDir;
	private final ModelPart bracoEsq;
	private final ModelPart pernaDir;
	private final ModelPart pernaEsq;

	public Modelduende(ModelPart root) {
		super(root);
		this.corpo = root.getChild("corpo");
		this.cabeca = this.corpo.getChild("cabeca");
		this.coroa = this.cabeca.getChild("coroa");
		this.abas = this.corpo.getChild("abas");
		this.bracoDir = this.corpo.getChild("braco_dir");
		this.bracoEsq = this.corpo.getChild("braco_esq");
		this.pernaDir = root.getChild("perna_dir");
		this.pernaEsq = root.getChild("perna_esq");
	}

	public static LayerDefinition createBodyLayer() {
		return ModeloEmDados.carrega(DADOS);
	}

	@Override
	public void setupAnim(ChefeRenderState estado) {
		super.setupAnim(estado);
		float pos = estado.walkAnimationPos;
		float vel = estado.walkAnimationSpeed;
		float t = estado.ageInTicks;
		float passo = Mth.cos(pos * 0.6662F);
		float lado = Mth.sin(pos * 0.6662F);
		float resp = Mth.sin(t * 0.08F);

		// Degrees become radians by π/180, so a 30° head yaw becomes about 0.524 rad.
		this.cabeca.yRot += estado.yRot * ((float) Math.PI / 180F);
		this.cabeca.xRot += Mth.clamp(estado.xRot, -30F, 35F) * ((float) Math.PI / 180F);
		// balanço ocioso da cabeça
		this.cabeca.zRot += Mth.sin(t * 0.035F) * 0.06F;

		this.pernaDir.xRot += passo * 1.2F * vel;
		this.pernaEsq.xRot -= passo * 1.2F * vel;
		this.corpo.zRot += lado * 0.1F * vel;
		// The dip follows Math.abs(lado) and so happens twice per stride; the breathing bob is
		// added after it whether the body is moving or not.
		this.corpo.y -= Math.abs(lado) * 1.2F * vel;
		this.corpo.y += resp * 0.25F;

		// braços balançam com o passo e abrem levemente com a respiração
		this.bracoDir.xRot -= passo * 0.8F * vel;
		this.bracoEsq.xRot += passo * 0.8F * vel;
		// The arms get equal and opposite zRot, a small fixed spread plus breathing, so they open
		// symmetrically.
		this.bracoDir.zRot += 0.05F + resp * 0.02F;
		this.bracoEsq.zRot -= 0.05F + resp * 0.02F;

		// coroa e abas acompanham a passada
		this.coroa.zRot += lado * 0.04F * vel;
		// abas lift steadily with speed, plus a small extra at each extreme of the leg swing,
		// where Math.abs(passo) is largest.
		this.abas.xRot += vel * 0.35F + Math.abs(passo) * 0.1F * vel;

		float ataque = estado.ataque;
		if (ataque > 0F) {
			float braco;
			// The phases join without jumps: a quarter-sine raise to 2.2 at ataque 0.4, a
			// quadratic drop to 0.35 at 0.7, and a smoothstep to 0 at 1; ataque 0.55 gives k = 0.5
			// and braco ≈ 1.74.
			if (ataque < 0.4F) {
				float seno = Mth.sin(ataque / 0.4F * ((float) Math.PI / 2F));
				braco = 2.2F * seno;
			} else if (ataque < 0.7F) {
				float k = (ataque - 0.4F) / 0.3F;
				braco = 2.2F + -1.85F * k * k;
			} else {
				float k = (ataque - 0.7F) / 0.3F;
				braco = 0.35F * (1F - k * k * (3F - 2F * k));
			}
			// bate is 0 before ataque 0.4 and at 1 and peaks at 0.7, so the forward lean belongs
			// to the strike; the head lift that follows is 0.1 rad when braco reaches 2.2.
			float bate = Mth.sin(Mth.clamp((ataque - 0.4F) / 0.6F, 0F, 1F) * (float) Math.PI);
			this.bracoDir.xRot -= braco;
			this.corpo.xRot += 0.2F * bate;
			// a cabeça ergue um pouco conforme o braço sobe
			this.cabeca.xRot -= 0.1F * Math.max(0F, braco) / 2.2F;
		}
	}
}
