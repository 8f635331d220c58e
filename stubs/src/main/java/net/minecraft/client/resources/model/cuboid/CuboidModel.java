// Stand-in for Minecraft's CuboidModel: a JSON model made of cuboid elements, as Gson reads it.
package net.minecraft.client.resources.model.cuboid;

import com.google.gson.JsonArray;

import java.util.Map;

import net.minecraft.client.resources.model.UnbakedModel;

public class CuboidModel implements UnbakedModel {
    public String parent;
    public Map<String, String> textures;
    public JsonArray elements;
}
