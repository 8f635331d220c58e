// Stand-in for Minecraft's ComponentContents: the own content of one text component (literal text or a translation).
package net.minecraft.network.chat;

public interface ComponentContents {
    /** This content as plain text, without siblings or style. */
    String plainText();
}
