// Stand-in for Minecraft's FeatureRenderDispatcher: owns the submit storage and runs its submissions.
package net.minecraft.client.renderer.feature;

import net.minecraft.client.renderer.SubmitNodeStorage;

public class FeatureRenderDispatcher {
    private final SubmitNodeStorage storage = new SubmitNodeStorage();

    public SubmitNodeStorage getSubmitNodeStorage() {
        return storage;
    }

    public void renderAllFeatures() {
        storage.flush();
    }
}
