package br.com.calvovik.divine.client;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.util.Mth;

/**
 * Asas da Divine Armor, desenhadas só em voo: cada asa tem a parte de dentro (do ombro) e a
 * ponta, que dobra em atraso para a batida parecer de asa de verdade. Espaço do modelo do
 * jogador: Y para baixo, costas em +Z.
 */
public class DivineWingModel extends EntityModel<AvatarRenderState> {

	private final ModelPart asaDir;
	private final ModelPart asaEsq;
	private final ModelPart pontaDir;
	private final ModelPart pontaEsq;

	public DivineWingModel(ModelPart root) {
		super(root);
		this.asaDir = root.getChild("asa_dir");
		this.asaEsq = root.getChild("asa_esq");
		this.pontaDir = this.asaDir.getChild("ponta_dir");
		this.pontaEsq = this.asaEsq.getChild("ponta_esq");
	}

	public static LayerDefinition createLayer() {
		MeshDefinition malha = new MeshDefinition();
		PartDefinition raiz = malha.getRoot();
		PartDefinition dir = raiz.addOrReplaceChild("asa_dir", CubeListBuilder.create().texOffs(0, 0).mirror()
				.addBox(-14.0F, -8.0F, 0.0F, 14.0F, 20.0F, 1.0F), PartPose.offset(-1.5F, 2.0F, 2.0F));
		dir.addOrReplaceChild("ponta_dir", CubeListBuilder.create().texOffs(30, 0).mirror()
				.addBox(-14.0F, -12.0F, 0.0F, 14.0F, 22.0F, 1.0F), PartPose.offset(-14.0F, 0.0F, 0.0F));
		PartDefinition esq = raiz.addOrReplaceChild("asa_esq", CubeListBuilder.create().texOffs(0, 0)
				.addBox(0.0F, -8.0F, 0.0F, 14.0F, 20.0F, 1.0F), PartPose.offset(1.5F, 2.0F, 2.0F));
		esq.addOrReplaceChild("ponta_esq", CubeListBuilder.create().texOffs(30, 0)
				.addBox(0.0F, -12.0F, 0.0F, 14.0F, 22.0F, 1.0F), PartPose.offset(14.0F, 0.0F, 0.0F));
		return LayerDefinition.create(malha, 64, 32);
	}

	@Override
	public void setupAnim(AvatarRenderState estado) {
		super.setupAnim(estado);
		float t = estado.ageInTicks;
		// Batida lenta e larga; a ponta segue com atraso de fase.
		float bate = Mth.sin(t * 0.2F) * 0.35F;
		float ponta = Mth.sin(t * 0.2F - 0.8F) * 0.25F;
		this.asaEsq.yRot = -0.35F;
		this.asaDir.yRot = 0.35F;
		// zRot negativo ergue a ponta esquerda; a direita é o espelho.
		this.asaEsq.zRot = -0.15F - bate;
		this.asaDir.zRot = 0.15F + bate;
		this.pontaEsq.zRot = -ponta;
		this.pontaDir.zRot = ponta;
		this.pontaEsq.yRot = -0.2F;
		this.pontaDir.yRot = 0.2F;
	}
}
