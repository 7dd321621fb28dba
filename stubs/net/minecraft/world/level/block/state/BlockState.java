// Stand-in for Minecraft's BlockState.
package net.minecraft.world.level.block.state;

public record BlockState(String name) {
    public static final BlockState AIR = new BlockState("air");

    public boolean m_60795_() { return equals(AIR); }
}
