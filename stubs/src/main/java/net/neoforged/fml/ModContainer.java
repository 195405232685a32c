// Stand-in for FML's mod container: the loaded mod's id.
package net.neoforged.fml;

public record ModContainer(String getModId) {
}
