// Stand-in for Minecraft's AvatarRenderer: the player renderer with its player model and layers; runs NeoForge's avatar render state modifiers.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Avatar;
import net.neoforged.neoforge.client.renderstate.AvatarRenderStateModifier;

public class AvatarRenderer<AvatarlikeEntity extends Avatar & ClientAvatarEntity>
        extends LivingEntityRenderer<AvatarlikeEntity, AvatarRenderState, PlayerModel> {
    private static final Identifier DEFAULT_SKIN = Identifier.withDefaultNamespace("textures/entity/player/wide/steve.png");

    public AvatarRenderer(EntityRendererProvider.Context context, boolean slim) {
        // Adds no layers, while the game's constructor registers armour, held item, cape and other
        // player layers.
        super(context, new PlayerModel(context.bakeLayer(slim ? ModelLayers.PLAYER_SLIM : ModelLayers.PLAYER), slim), 0.5F);
    }

    @Override
    public AvatarRenderState createRenderState() {
        return new AvatarRenderState();
    }

    @Override
    public void extractRenderState(AvatarlikeEntity entity, AvatarRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.id = entity.getId();
        state.isCrouching = entity.isCrouching();
        for (AvatarRenderStateModifier m : entityRenderDispatcher.avatarModifiers()) m.accept(entity, state);
    }

    /**
     * Always returns the default wide skin, whatever the state holds, while the game's renderer
     * returns the texture of the state's skin.
     */
    @Override
    public Identifier getTextureLocation(AvatarRenderState state) {
        return DEFAULT_SKIN;
    }
}
