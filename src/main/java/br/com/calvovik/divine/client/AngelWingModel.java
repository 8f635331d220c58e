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
 * Par de asas angelicais presas às costas do jogador (espaço do modelo do jogador, Y para baixo,
 * costas em +Z). Em pé ficam quase recolhidas, batendo de leve; planando com elytra se abrem.
 */
public class AngelWingModel extends EntityModel<AvatarRenderState> {

	private final ModelPart asaDir;
	private final ModelPart asaEsq;

	public AngelWingModel(ModelPart root) {
		super(root);
		this.asaDir = root.getChild("asa_dir");
		this.asaEsq = root.getChild("asa_esq");
	}

	public static LayerDefinition createLayer() {
		MeshDefinition malha = new MeshDefinition();
		PartDefinition raiz = malha.getRoot();
		// Uma placa fina de penas por asa, do ombro para fora e para cima.
		raiz.addOrReplaceChild("asa_dir", CubeListBuilder.create().texOffs(0, 0).mirror()
				.addBox(-18.0F, -10.0F, 0.0F, 18.0F, 24.0F, 1.0F), PartPose.offset(-1.5F, 2.0F, 2.0F));
		raiz.addOrReplaceChild("asa_esq", CubeListBuilder.create().texOffs(0, 0)
				.addBox(0.0F, -10.0F, 0.0F, 18.0F, 24.0F, 1.0F), PartPose.offset(1.5F, 2.0F, 2.0F));
		return LayerDefinition.create(malha, 64, 32);
	}

	@Override
	public void setupAnim(AvatarRenderState estado) {
		super.setupAnim(estado);
		float t = estado.ageInTicks;
		// Recolhidas: pontas para trás (giro em Y); planando: abertas e batendo mais.
		float fecha = estado.isFallFlying ? 0.25F : 1.0F;
		float bate = estado.isFallFlying ? Mth.sin(t * 0.35F) * 0.3F : Mth.sin(t * 0.1F) * 0.06F;
		this.asaEsq.yRot = -fecha;
		this.asaDir.yRot = fecha;
		// zRot negativo ergue a ponta esquerda; a direita é o espelho.
		this.asaEsq.zRot = -0.2F - bate;
		this.asaDir.zRot = 0.2F + bate;
		if (estado.isCrouching) {
			// Acompanha o tronco inclinado do jogador agachado.
			for (ModelPart asa : new ModelPart[]{this.asaDir, this.asaEsq}) {
				asa.xRot += 0.5F;
				asa.y += 3.2F;
			}
		}
	}
}
