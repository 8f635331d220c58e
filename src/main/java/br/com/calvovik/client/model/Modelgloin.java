package br.com.calvovik.client.model;

import br.com.calvovik.client.renderer.ChefeRenderState;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

/**
 * Gloin: anão de corpo largo, cabeça com barba, braços (machado na mão direita) e
 * pernas curtas. Dados em /assets/calvovik/models/entity/gloin.bin.
 */
public class Modelgloin extends EntityModel<ChefeRenderState> {

	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
			Identifier.fromNamespaceAndPath("calvovik", "modelgloin"), "main");

	private static final String DADOS = "/assets/calvovik/models/entity/gloin.bin";

	private final ModelPart corpo;
	private final ModelPart cabeca;
	private final ModelPart barba;
	private final ModelPart bracoDir;
	private final ModelPart bracoEsq;
	private final ModelPart machado;
	private final ModelPart pernaDir;
	private final ModelPart pernaEsq;

	public Modelgloin(ModelPart root) {
		super(root);
		this.corpo = root.getChild("corpo");
		this.cabeca = this.corpo.getChild("cabeca");
		this.barba = this.cabeca.getChild("barba");
		this.bracoDir = this.corpo.getChild("braco_dir");
		this.bracoEsq = this.corpo.getChild("braco_esq");
		this.machado = this.bracoDir.getChild("machado");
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
		// pernas curtas: passada rápida e curta
		float passo = Mth.cos(pos * 0.8F);
		float lado = Mth.sin(pos * 0.8F);
		float resp = Mth.sin(t * 0.07F);

		this.cabeca.yRot += estado.yRot * ((float) Math.PI / 180F);
		this.cabeca.xRot += Mth.clamp(estado.xRot, -30F, 30F) * ((float) Math.PI / 180F);
		// a barba balança com a passada e com a respiração
		this.barba.xRot -= Math.abs(lado) * 0.12F * vel + resp * 0.03F;

		this.pernaDir.xRot += passo * 1.0F * vel;
		this.pernaEsq.xRot -= passo * 1.0F * vel;
		// anda gingando: o tronco tomba para o lado do pé de apoio
		this.corpo.zRot += lado * 0.12F * vel;
		this.corpo.y -= Math.abs(lado) * 0.8F * vel;
		this.corpo.y += resp * 0.2F;

		// o braço do machado balança menos (peso)
		this.bracoDir.xRot -= passo * 0.4F * vel;
		this.bracoEsq.xRot += passo * 0.8F * vel;
		this.machado.xRot += resp * 0.02F;

		float ataque = estado.ataque;
		if (ataque > 0F) {
			// machado vai às costas até 0.45, desce com força até 0.7 e volta suave até 1
			float braco;
			if (ataque < 0.45F) {
				braco = 2.6F * Mth.sin(ataque / 0.45F * ((float) Math.PI / 2F));
			} else if (ataque < 0.7F) {
				float k = (ataque - 0.45F) / 0.25F;
				braco = 2.6F - 2.9F * k * k;
			} else {
				float k = (ataque - 0.7F) / 0.3F;
				braco = -0.3F * (1F - k * k * (3F - 2F * k));
			}
			float bate = Mth.sin(Mth.clamp((ataque - 0.45F) / 0.55F, 0F, 1F) * (float) Math.PI);
			this.bracoDir.xRot -= braco;
			this.bracoEsq.xRot -= braco * 0.5F;
			this.corpo.xRot += 0.3F * bate;
			this.cabeca.xRot -= 0.2F * bate;
		}
	}
}
