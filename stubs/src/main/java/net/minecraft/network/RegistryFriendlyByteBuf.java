// Stand-in for Minecraft's packet buffer with registry access; the host's registries are global.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
