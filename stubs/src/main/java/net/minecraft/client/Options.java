// Stand-in for Minecraft's Options: the client settings the mod reads, with the standard key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

public class Options {
    private static final KeyMapping.Category MOVEMENT = new KeyMapping.Category(Identifier.withDefaultNamespace("movement"));
    private static final KeyMapping.Category GAMEPLAY = new KeyMapping.Category(Identifier.withDefaultNamespace("gameplay"));
    private static final KeyMapping.Category INVENTORY = new KeyMapping.Category(Identifier.withDefaultNamespace("inventory"));

    public final KeyMapping keyJump = new KeyMapping("key.jump", GLFW.GLFW_KEY_SPACE, MOVEMENT);
    public final KeyMapping keyShift = new KeyMapping("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, MOVEMENT);
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", GLFW.GLFW_KEY_E, INVENTORY);
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_LEFT, GAMEPLAY);
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, GAMEPLAY);
    /**
     * Only five standard key mappings exist here, kept in a list, while the game's Options holds
     * many more in an array.
     */
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(keyJump, keyShift, keyInventory, keyAttack, keyUse));
    public boolean hideGui;
    public String languageCode = "en_us";

    public void register(KeyMapping key) {
        if (keyMappings.contains(key)) throw new IllegalStateException("Key mapping " + key.getName() + " registered twice");
        keyMappings.add(key);
    }
}
