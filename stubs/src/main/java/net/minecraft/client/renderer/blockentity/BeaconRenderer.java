// Stand-in for Minecraft's BeaconRenderer: only its beam texture location is used.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.resources.Identifier;

public class BeaconRenderer {
    public static final Identifier BEAM_LOCATION = Identifier.withDefaultNamespace("textures/entity/beacon_beam.png");
}
