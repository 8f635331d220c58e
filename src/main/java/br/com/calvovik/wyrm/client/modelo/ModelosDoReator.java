package br.com.calvovik.wyrm.client.modelo;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Modelos das peças do reator, definidos em código (pixels, origem no centro do bloco, Y para
 * cima). Os nomes das partes são os que {@code ReatorEstabilizadorRenderer},
 * {@code ReatorInjetorRenderer} e {@code RenderizadorPecaReator} procuram com getChild.
 */
public final class ModelosDoReator {

	private ModelosDoReator() {}

	/** Núcleo do estabilizador, virado para o norte (-Z): placa de base atrás, dois hubs no eixo Z
	 *  e dois rotores. Cada rotor tem a metade direita (rotorNR e filhos rotorNR_k) e a esquerda
	 *  (filhos rotorNL, rotorNL_k), que os itens de peça solta escondem. */
	public static LayerDefinition estabilizadorNucleo() {
		MeshDefinition malha = new MeshDefinition();
		PartDefinition raiz = malha.getRoot();
		raiz.addOrReplaceChild("basePlate", CubeListBuilder.create()
				.texOffs(0, 0).addBox(-8.0F, -8.0F, 6.0F, 16.0F, 16.0F, 2.0F), PartPose.ZERO);
		raiz.addOrReplaceChild("hub1", CubeListBuilder.create()
				.texOffs(0, 18).addBox(-2.5F, -2.5F, 1.0F, 5.0F, 5.0F, 5.0F), PartPose.ZERO);
		raiz.addOrReplaceChild("hub2", CubeListBuilder.create()
				.texOffs(20, 18).addBox(-2.0F, -2.0F, -4.0F, 4.0F, 4.0F, 5.0F), PartPose.ZERO);
		// Rotor interno: 10 pás a cada 36°, no plano z 2.5..4; raio 2.5..6.
		rotor(raiz, "rotor1", 5, 2.5F, 3.5F, 2.5F, 1.5F, 0, 30);
		// Rotor externo: 14 pás a cada 360/14°, no plano z -3..-1.5; raio 2..7.5.
		rotor(raiz, "rotor2", 7, 2.0F, 5.5F, -3.0F, 1.5F, 0, 34);
		return LayerDefinition.create(malha, 64, 64);
	}

	/** Rotor de 2·n pás em volta do eixo Z: a pá 0 da direita (+X) é a própria parte
	 *  {@code nome+"R"}; as demais são filhas dela, giradas em Z. */
	private static void rotor(PartDefinition raiz, String nome, int n, float r0, float comp,
			float z, float esp, int u, int v) {
		float passo = (float) Math.PI / n;
		PartDefinition direita = raiz.addOrReplaceChild(nome + "R", pa(r0, comp, z, esp, u, v), PartPose.ZERO);
		for (int k = 1; k < n; k++) {
			// Pás da direita alternam acima e abaixo do eixo X: +1, -1, +2, -2...
			int lado = (k + 1) / 2 * (k % 2 == 1 ? 1 : -1);
			direita.addOrReplaceChild(nome + "R_" + k, pa(r0, comp, z, esp, u, v),
					PartPose.rotation(0.0F, 0.0F, lado * passo));
		}
		for (int k = 0; k < n; k++) {
			int lado = (k + 1) / 2 * (k % 2 == 1 ? 1 : -1);
			direita.addOrReplaceChild(k == 0 ? nome + "L" : nome + "L_" + k, pa(r0, comp, z, esp, u, v),
					PartPose.rotation(0.0F, 0.0F, (float) Math.PI + lado * passo));
		}
	}

	private static CubeListBuilder pa(float r0, float comp, float z, float esp, int u, int v) {
		return CubeListBuilder.create().texOffs(u, v).addBox(r0, -0.75F, z, comp, 1.5F, esp);
	}

	/** Anel do estabilizador, deitado no plano XZ: 12 segmentos de raio 9, quatro dobradiças
	 *  (hing1..4) e quatro emissores (emitter1..4) nos pontos cardeais. Dobradiças e emissores
	 *  têm o pivô no próprio lugar, porque o renderer os escala e inclina em volta dele. */
	public static LayerDefinition estabilizadorAnel() {
		MeshDefinition malha = new MeshDefinition();
		PartDefinition raiz = malha.getRoot();
		float raio = 9.0F;
		for (int i = 0; i < 12; i++) {
			// Segmentos a 15° + 30°·i, de modo que as juntas caem nos pontos cardeais.
			float a = (float) Math.toRadians(15.0 + 30.0 * i);
			raiz.addOrReplaceChild("ringElement" + (i + 1), CubeListBuilder.create()
							.texOffs(0, 0).addBox(-1.0F, -1.0F, -2.5F, 2.0F, 2.0F, 5.0F),
					PartPose.offsetAndRotation(raio * (float) Math.cos(a), 0.0F, raio * (float) Math.sin(a),
							0.0F, -a, 0.0F));
		}
		// Emissores: 1 em -X e 2 em +X (inclinam em Z), 3 em +Z e 4 em -Z (inclinam em X);
		// a inclinação do renderer os deita para dentro do anel.
		float[][] lugares = {{-raio, 0.0F}, {raio, 0.0F}, {0.0F, raio}, {0.0F, -raio}};
		for (int i = 0; i < 4; i++) {
			PartPose pose = PartPose.offset(lugares[i][0], 0.0F, lugares[i][1]);
			raiz.addOrReplaceChild("hing" + (i + 1), CubeListBuilder.create()
					.texOffs(14, 0).addBox(-2.0F, -2.0F, -2.0F, 4.0F, 4.0F, 4.0F), pose);
			raiz.addOrReplaceChild("emitter" + (i + 1), CubeListBuilder.create()
					.texOffs(0, 8).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 8.0F, 3.0F), pose);
		}
		return LayerDefinition.create(malha, 32, 32);
	}

	/** Injetor, virado para baixo: placa de base no topo, suporte e elemento emissor abaixo. */
	public static LayerDefinition injetor() {
		MeshDefinition malha = new MeshDefinition();
		PartDefinition raiz = malha.getRoot();
		raiz.addOrReplaceChild("BasePlate", CubeListBuilder.create()
				.texOffs(0, 0).addBox(-8.0F, 6.0F, -8.0F, 16.0F, 2.0F, 16.0F), PartPose.ZERO);
		raiz.addOrReplaceChild("support1", CubeListBuilder.create()
				.texOffs(0, 18).addBox(-2.0F, -1.0F, -2.0F, 4.0F, 7.0F, 4.0F), PartPose.ZERO);
		raiz.addOrReplaceChild("element1", CubeListBuilder.create()
				.texOffs(16, 18).addBox(-3.5F, -5.0F, -3.5F, 7.0F, 4.0F, 7.0F), PartPose.ZERO);
		return LayerDefinition.create(malha, 64, 64);
	}
}
