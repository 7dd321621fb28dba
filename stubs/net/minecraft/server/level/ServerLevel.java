// Stand-in for Minecraft's ServerLevel.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    public final Map<Integer, Entity> entities = new HashMap<>();
    public final Map<BlockPos, BlockState> blocks = new HashMap<>();
    public final List<BlockParticleOption> particles = new ArrayList<>();

    public ServerLevel(ResourceKey<Level> dimension) { super(dimension, false); }

    public Entity m_6815_(int id) { return entities.get(id); }

    public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos, BlockState.AIR); }

    public void m_8767_(BlockParticleOption option, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Count copies are recorded, and position, spread and speed are ignored instead of being
        // sent to players.
        particles.addAll(java.util.Collections.nCopies(count, option));
    }
}
