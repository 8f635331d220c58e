// Stand-in for Minecraft's ClientAvatarEntity: marks a client-side avatar entity.
package net.minecraft.client.entity;

public interface ClientAvatarEntity {
}
