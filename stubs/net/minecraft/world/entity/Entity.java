// Stand-in for Minecraft's Entity.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId;

    private final Level level;
    private final int id = nextId++;
    private final CompoundTag persistentData = new CompoundTag();
    private Vec3 motion = Vec3.f_82478_;
    public double x;
    public double y;
    public double z;
    /**
     * The look vector is a settable field here, whereas Minecraft's Entity works it out from its
     * rotation.
     */
    public Vec3 look;
    public boolean onGround;
    public boolean alive = true;
    public boolean f_19812_;
    public int f_19797_;

    protected Entity(Level level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Level m_9236_() { return level; }

    public int m_19879_() { return id; }

    public Vec3 m_20184_() { return motion; }

    public void m_20334_(double x, double y, double z) { motion = new Vec3(x, y, z); }

    public void m_20256_(Vec3 motion) { this.motion = motion; }

    public boolean m_6084_() { return alive; }

    public boolean m_20096_() { return onGround; }

    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    public Vec3 m_20154_() { return look; }

    public CompoundTag getPersistentData() { return persistentData; }
}
