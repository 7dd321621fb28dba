// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

public record ItemStack(Item m_41720_, int count) {
    public boolean m_41619_() { return count <= 0; }
}
