// Stand-in for Minecraft's KeyEvent: a key event with its GLFW key code, scancode and modifiers.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
    public boolean isEscape() {
        return key == 256;
    }
}
