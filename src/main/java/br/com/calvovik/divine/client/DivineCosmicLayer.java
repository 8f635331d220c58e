package br.com.calvovik.divine.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

/**
 * Cosmic plasma swirl rendered over the player model when the full Divine Armor
 * set is worn, using a scrolling RenderTypes.energySwirl.
 *
 * Driven by a per-entity render state written by a
 * {@link net.neoforged.neoforge.client.renderstate.AvatarRenderStateModifier}
 * (registered in {@link br.com.calvovik.divine.client.DivineClient}).
 */
public class DivineCosmicLayer extends RenderLayer<AvatarRenderState, PlayerModel> {
    /** Cosmic swirl texture. */
    private static final Identifier COSMIC_TEX =
            Identifier.fromNamespaceAndPath("calvovik", "textures/models/armor/divine_plasma.png");

    public DivineCosmicLayer(RenderLayerParent<AvatarRenderState, PlayerModel> parent) {
        super(parent);
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords,
                       AvatarRenderState state, float yRot, float xRot) {
        // Only render when the full set is worn (per-entity state from the renderstate modifier).
        Boolean fullSet = state.getRenderData(DivineClient.FULL_SET_KEY);
        if (fullSet == null || !fullSet) return;

        float scroll = state.ageInTicks * 0.01F;
        // Texture offset scrolls with the entity's age.
        collector.submitModel(getParentModel(), state, poseStack,
                RenderTypes.energySwirl(COSMIC_TEX, scroll, scroll),
                lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor, null);
    }
}
