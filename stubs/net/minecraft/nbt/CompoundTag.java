// Stand-in for Minecraft's CompoundTag.
package net.minecraft.nbt;

public class CompoundTag extends java.util.HashMap<String, Object> {
    public void m_128379_(String key, boolean value) { put(key, value); }

    public void m_128347_(String key, double value) { put(key, value); }

    public boolean m_128471_(String key) { return Boolean.TRUE.equals(get(key)); }

    /**
     * Only Double values count here, while Minecraft's accepts any numeric tag.
     */
    public double m_128459_(String key) { return get(key) instanceof Double value ? value : 0.0D; }

    public void m_128473_(String key) { remove(key); }
}
