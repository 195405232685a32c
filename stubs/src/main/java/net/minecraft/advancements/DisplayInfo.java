// Stand-in for Minecraft's advancement display: title, description and icon.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public record DisplayInfo(Component getTitle, Component getDescription, ItemStack getIcon) {
}
