// Stand-in for Minecraft's UnbakedModel: a block or item model as read from JSON, before baking.
package net.minecraft.client.resources.model;

public interface UnbakedModel {
}
