/*
 * Builds the gnome model from a binary resource through ModeloEmDados and poses it each frame from
 * GnomoRenderState. setupAnim layers a walk cycle, an idle float and spin for the cube on the
 * right arm, a pose chosen by estado.poder and timed by poderTempo, and a right-arm swing driven
 * by ataque. Each layer adds onto the default pose that super.setupAnim restores, so the layers
 * stack within one frame and do not carry over between frames. The constructor's child names must
 * match the names stored in gnomo.bin.
 */
package br.com.calvovik.client.model;

import br.com.calvovik.client.renderer.GnomoRenderState;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

/**
 * Gnomo: corpo, cabeça, braços com um cubo preso ao braço direito e pernas.
 * Dados em /assets/calvovik/models/entity/gnomo.bin.
 */
public class ModelGnomo extends EntityModel<GnomoRenderState> {

	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
			Identifier.fromNamespaceAndPath("calvovik", "modelgnomo"), "main");

	private static final String DADOS = "/assets/calvovik/models/entity/gnomo.bin";

	private final ModelPart corpo;
	private final ModelPart cabeca;
	private final ModelPart bracoDir;
	private final ModelPart bracoEsq;
	private final ModelPart cubo;
	private final ModelPart pernaDir;
	private final ModelPart pernaEsq;

	public ModelGnomo(ModelPart root) {
		super(root);
		this.corpo = root.getChild("corpo");
		this.cabeca = this.corpo.getChild("cabeca");
		this.bracoDir = this.corpo.getChild("braco_dir");
		this.bracoEsq = this.corpo.getChild("braco_esq");
		this.cubo = this.bracoDir.getChild("cubo");
		this.pernaDir = root.getChild("perna_dir");
		this.pernaEsq = root.getChild("perna_esq");
	}

	public static LayerDefinition createBodyLayer() {
		return ModeloEmDados.carrega(DADOS);
	}

	@Override
	public void setupAnim(GnomoRenderState estado) {
		super.setupAnim(estado);
		float pos = estado.walkAnimationPos;
		float vel = estado.walkAnimationSpeed;
		float t = estado.ageInTicks;
		// passo and lado are the cosine and sine of the same walk phase, so the legs and arms
		// follow passo while the head roll and body dip run a quarter cycle offset.
		float passo = Mth.cos(pos * 0.6662F);
		float lado = Mth.sin(pos * 0.6662F);

		this.cabeca.yRot += estado.yRot * ((float) Math.PI / 180F);
		this.cabeca.xRot += Mth.clamp(estado.xRot, -30F, 35F) * ((float) Math.PI / 180F);
		this.cabeca.zRot += lado * 0.05F * vel;

		this.pernaDir.xRot += passo * 1.3F * vel;
		this.pernaEsq.xRot -= passo * 1.3F * vel;
		// Math.abs(lado) peaks twice per cycle, so the body dips once for each footfall, scaled by
		// walk speed.
		this.corpo.y -= Math.abs(lado) * 0.8F * vel;

		this.bracoDir.xRot -= passo * 0.4F * vel;
		this.bracoEsq.xRot += passo * 0.9F * vel;
		this.bracoEsq.zRot -= Mth.sin(t * 0.07F) * 0.03F;

		// o cubo flutua e roda mesmo ocioso
		this.cubo.yRot += t * 0.08F % (float) (Math.PI * 2.0F);
		this.cubo.xRot += Mth.sin(t * 0.05F) * 0.2F;
		this.cubo.y += Mth.sin(t * 0.12F) * 0.6F;

		float pt = estado.poderTempo;
		switch (estado.poder) {
			case 1, 2 -> {
				// no poder 1 os braços sobem aos poucos; no 2 ficam erguidos e o corpo treme
				float sobe = estado.poder == 1 ? Mth.clamp(pt / 8F, 0F, 1F) : 1F;
				this.bracoDir.xRot += -1.05F * sobe;
				this.bracoEsq.xRot += -1.5F * sobe;
				this.bracoDir.zRot -= 0.2F * sobe;
				this.bracoEsq.zRot += 0.3F * sobe;
				this.corpo.xRot -= 0.12F * sobe;
				if (estado.poder == 2) {
					this.corpo.xRot += Mth.sin(pt * 2.5F) * 0.04F;
					this.corpo.z += 0.6F;
				}
			}
			case 3 -> {
				// os braços sobem até o tick 14 e depois descem
				float braco = pt < 14F
						? -2.8F * Mth.sin(pt / 14F * ((float) Math.PI / 2F))
						: -2.8F + 3.2F * Mth.clamp((pt - 14F) / 4F, 0F, 1F);
				this.bracoDir.xRot += braco;
				this.bracoEsq.xRot += braco;
				this.corpo.xRot += pt >= 14F ? 0.25F * Mth.clamp((pt - 14F) / 4F, 0F, 1F) : -0.1F;
			}
			case 4 -> {
				// recua até o tick 10 e então golpeia para frente
				float braco = pt < 10F ? 0.5F * pt / 10F : 0.5F - 3.1F * Mth.clamp((pt - 10F) / 3F, 0F, 1F);
				this.bracoDir.xRot += braco;
				this.bracoEsq.xRot += braco;
				this.corpo.xRot -= pt >= 10F ? 0.15F : 0F;
			}
			// Any other poder value leaves only the walk and idle motion.
			default -> {
			}
		}

		float ataque = estado.ataque;
		if (ataque > 0F) {
			// Three phases meet without jumps: a quarter-sine raise to 2.0 by ataque 0.4, a
			// quadratic drop to 0.4 by 0.7, then a smoothstep (3k² - 2k³) down to 0 at ataque 1;
			// ataque 0.55 gives k = 0.5 and braco = 1.6.
			float braco;
			if (ataque < 0.4F) {
				braco = 2.0F * Mth.sin(ataque / 0.4F * ((float) Math.PI / 2F));
			} else if (ataque < 0.7F) {
				float k = (ataque - 0.4F) / 0.3F;
				braco = 2.0F + -1.6F * k * k;
			} else {
				float k = (ataque - 0.7F) / 0.3F;
				braco = 0.4F * (1F - k * k * (3F - 2F * k));
			}
			// bate stays 0 until ataque 0.4, peaks at 0.7 and returns to 0 at 1, so the body leans
			// forward only during the downswing.
			float bate = Mth.sin(Mth.clamp((ataque - 0.4F) / 0.6F, 0F, 1F) * (float) Math.PI);
			this.bracoDir.xRot -= braco;
			this.corpo.xRot += 0.18F * bate;
		}
	}
}
