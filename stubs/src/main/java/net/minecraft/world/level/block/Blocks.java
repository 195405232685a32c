// Stand-in for Minecraft's block list: the blocks the mod and the host name.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("air", false, true, false);
    public static final Block STONE = solid("stone");
    public static final Block DEEPSLATE = solid("deepslate");
    public static final Block BEDROCK = solid("bedrock");
    public static final Block DIRT = solid("dirt");
    public static final Block COARSE_DIRT = solid("coarse_dirt");
    public static final Block ROOTED_DIRT = solid("rooted_dirt");
    public static final Block GRASS_BLOCK = new SnowyDirtBlock("grass_block");
    public static final Block PODZOL = new SnowyDirtBlock("podzol");
    public static final Block MUD = solid("mud");
    public static final Block SAND = solid("sand");
    public static final Block NETHERRACK = solid("netherrack");
    public static final Block SNOW_BLOCK = solid("snow_block");
    public static final Block ICE = solid("ice");
    public static final Block PACKED_ICE = solid("packed_ice");
    public static final Block WATER = new Block("water", false, true, true);
    public static final Block LAVA = new Block("lava", false, true, true);
    public static final Block SNOW = new Block("snow", false, true, false);
    public static final Block POWDER_SNOW = new Block("powder_snow", false, false, false);

    private Blocks() {
    }

    private static Block solid(String name) {
        return new Block(name, true, false, false);
    }
}
