/*
 * Builds the witch model's parts from a binary resource through ModeloEmDados and animates them
 * each frame from the render state. The constructor looks up parts by the names stored in that
 * resource, with faisca nested under braco_esq and the legs hung from the root. setupAnim adds a
 * constant bob, head tracking, a speed lean and an attack raise on top of the pose that
 * super.setupAnim restores.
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
 * Bruxa: corpo que flutua, braços e uma faísca presa ao braço esquerdo.
 * Dados em /assets/calvovik/models/entity/bruxa.bin.
 */
public class ModelBruxa extends EntityModel<ChefeRenderState> {

	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
			Identifier.fromNamespaceAndPath("calvovik", "modelbruxa"), "main");

	/**
	 * Classpath path handed to ModeloEmDados.carrega, which throws an unchecked exception if the
	 * resource is absent.
	 */
	private static final String DADOS = "/assets/calvovik/models/entity/bruxa.bin";

	private final ModelPart corpo;
	private final ModelPart cabeca;
	private final ModelPart bracoDir;
	private final ModelPart bracoEsq;
	private final ModelPart faisca;
	private final ModelPart pernaDir;
	private final ModelPart pernaEsq;

	public ModelBruxa(ModelPart root) {
		super(root);
		this.corpo = root.getChild("corpo");
		this.cabeca = this.corpo.getChild("cabeca");
		this.bracoDir = this.corpo.getChild("braco_dir");
		this.bracoEsq = this.corpo.getChild("braco_esq");
		this.faisca = this.bracoEsq.getChild("faisca");
		this.pernaDir = root.getChild("perna_dir");
		this.pernaEsq = root.getChild("perna_esq");
	}

	public static LayerDefinition createBodyLayer() {
		return ModeloEmDados.carrega(DADOS);
	}

	@Override
	public void setupAnim(ChefeRenderState estado) {
		super.setupAnim(estado);
		float vel = estado.walkAnimationSpeed;
		float t = estado.ageInTicks;

		// levitação sempre, mesmo parada
		float flutua = Mth.sin(t * 0.1F) * 1.2F;

		this.cabeca.yRot += estado.yRot * ((float) Math.PI / 180F);
		this.cabeca.xRot += Mth.clamp(estado.xRot, -30F, 35F) * ((float) Math.PI / 180F);

		// The legs hang from the root, not from corpo, so they get the same bob added separately
		// to stay joined to the body.
		this.corpo.y += flutua;
		this.pernaDir.y += flutua;
		this.pernaEsq.y += flutua;
		// inclina para frente conforme a velocidade
		this.corpo.xRot += vel * 0.25F;
		this.pernaDir.xRot += Mth.sin(t * 0.07F) * 0.12F + vel * 0.5F;
		this.pernaEsq.xRot += Mth.sin(t * 0.07F + 1.6F) * 0.12F + vel * 0.5F;
		this.bracoDir.xRot += Mth.sin(t * 0.05F) * 0.03F;
		this.bracoEsq.xRot += Mth.sin(t * 0.09F) * 0.06F;
		// Multiplication binds before %, so the spin is (t * 0.15) wrapped below 2π; at t = 50
		// that gives 7.5 - 6.283 ≈ 1.22 rad.
		this.faisca.yRot += t * 0.15F % (float) (Math.PI * 2.0F);

		float ataque = estado.ataque;
		if (ataque > 0F) {
			// sin(ataque·π) is 0 at ataque 0 and 1 and peaks at 0.5, so the arms rise and drop
			// back within one attack; at 0.5 the left arm turns by -1.7 rad.
			float seno = Mth.sin(ataque * (float) Math.PI);
			// ergue os dois braços, o esquerdo mais alto
			this.bracoDir.xRot -= 0.9F * seno;
			this.bracoEsq.xRot -= 1.7F * seno;
			this.corpo.xRot -= 0.12F * seno;
		}
	}
}
