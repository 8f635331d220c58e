/*
 * Draws wings on the player avatar only when the render state carries both the full-set flag and
 * the flying flag as true. The wing model is posed from that same state and then submitted twice
 * with identical geometry, pose and light: first with the base texture as cutout armor without
 * culling, then with the glow texture as a translucent emissive layer.
 */
package br.com.calvovik.divine.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

/**
 * Layer do renderer do jogador, filtrado pra disparar so com o full set
 * divino + voo ligado.
 */
public class DivineWingLayer extends RenderLayer<AvatarRenderState, PlayerModel> {

	private static final Identifier WING_TEX = Identifier.fromNamespaceAndPath(
			"calvovik", "textures/models/armor/divine_armor_wing.png");
	private static final Identifier WING_GLOW_TEX = Identifier.fromNamespaceAndPath(
			"calvovik", "textures/models/armor/divine_armor_wing_glow.png");

	private final DivineWingModel wingModel;

	public DivineWingLayer(final RenderLayerParent<AvatarRenderState, PlayerModel> parent,
						   final EntityModelSet modelSet) {
		super(parent);
		// Baked once per layer instance from the wing layer definition and reused every frame.
		this.wingModel = new DivineWingModel(modelSet.bakeLayer(DivineClient.WING_LAYER));
	}

	@Override
	public void submit(final PoseStack poseStack, final SubmitNodeCollector collector,
					   final int lightCoords, final AvatarRenderState state,
					   final float yRot, final float xRot) {
		// Missing render data comes back null and counts as off; the null check also keeps
		// unboxing from throwing.
		final Boolean fullSet = state.getRenderData(DivineClient.FULL_SET_KEY);
		if (fullSet == null || !fullSet) return;
		final Boolean flying = state.getRenderData(DivineClient.FLYING_KEY);
		if (flying == null || !flying) return;

		// Posing must come before both submits so the base and glow passes line up.
		this.wingModel.setupAnim(state);
		collector.submitModel(this.wingModel, state, poseStack,
				RenderTypes.armorCutoutNoCull(WING_TEX),
				lightCoords, OverlayTexture.NO_OVERLAY,
				state.outlineColor, null);
		collector.submitModel(this.wingModel, state, poseStack,
				RenderTypes.entityTranslucentEmissive(WING_GLOW_TEX),
				lightCoords, OverlayTexture.NO_OVERLAY,
				state.outlineColor, null);
	}
}
