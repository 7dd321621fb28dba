/*
 * Gives thrown TacZ guns a server-side slide. On a toss it replaces the item's velocity with a
 * flat throw and stores a slide budget; each server level tick it damps grounded tracked items,
 * spends that budget and sends block particles until they stop. An item is marked in two places,
 * persistent-data tags and the per-dimension id set ACTIVE_ITEMS, and the tick handler visits only
 * ids in that set, dropping each once its entity is gone, no longer a gun, untagged or stopped.
 */
package com.galrifen.taczrealisticdrop.common.event;

import com.galrifen.taczrealisticdrop.TaczRealisticDropMod;
import com.galrifen.taczrealisticdrop.common.DropRenderPredicate;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = TaczRealisticDropMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RealisticDropPhysicsEvents {

    /**
     * Keys in the entity's persistent data: the active flag and the slide distance still left, in
     * blocks.
     */
    private static final String TAG_ACTIVE = "taczRealisticDropActive";
    private static final String TAG_REMAINING = "taczRealisticDropRemaining";

    // 玩家投掷初速度参数
    private static final double BASE_THROW_SPEED = 0.25D;
    /**
     * Throw speed is BASE_THROW_SPEED plus player horizontal speed times this, with the added part
     * capped at MAX_THROW_BONUS; e.g. 0.2 blocks per tick gives 0.25 + 0.36 = 0.61, and the cap is
     * reached from 0.5 blocks per tick.
     */
    private static final double MOTION_TO_THROW_SCALE = 1.8D;
    private static final double MAX_THROW_BONUS = 0.9D;
    /**
     * Fraction of the player's own horizontal velocity added on top of the look-direction throw.
     */
    private static final double PLAYER_MOTION_INFLUENCE = 0.35D;

    // 水平滑行距离参数，落地后 tick 推进
    private static final double BASE_SLIDE_DISTANCE = 2.0D;
    /**
     * Slide budget is BASE_SLIDE_DISTANCE plus player speed times this, capped at
     * MAX_SLIDE_DISTANCE: standing still gives 2, 0.2 blocks per tick gives 5.2, and 0.625 or more
     * gives 12.
     */
    private static final double MOTION_TO_DISTANCE_SCALE = 16.0D;
    private static final double MAX_SLIDE_DISTANCE = 12.0D;
    /**
     * Each grounded tick multiplies horizontal velocity by this; by this factor alone a speed of
     * 0.5 falls below STOP_SPEED after 19 ticks, so whichever of friction or budget runs out first
     * ends the slide.
     */
    private static final double GROUND_FRICTION = 0.86D;
    private static final double STOP_SPEED = 0.03D;

    /**
     * Ids of tracked items per dimension, since an entity id only identifies an entity within one
     * level; a set makes a repeated add harmless, and a dimension's set is removed once it
     * empties.
     */
    private static final Map<ResourceKey<Level>, Set<Integer>> ACTIVE_ITEMS = new HashMap<>();

    private RealisticDropPhysicsEvents() {
        // 避免被误实例化
    }

    @SubscribeEvent
    public static void onItemToss(ItemTossEvent event) {
        ItemEntity itemEntity = event.getEntity();
        // Only the server side applies the custom throw, matching the tick handler, which works on
        // ServerLevel only.
        if (itemEntity.m_9236_().m_5776_()) {
            return;
        }

        // 仅枪械物品参与真实掉落的自定义投掷与落地滑行
        if (!DropRenderPredicate.shouldRenderAsRealisticDrop(itemEntity.m_32055_())) {
            return;
        }

        Player player = event.getPlayer();

        // 仅使用地面方向分量，避免玩家俯仰角导致“往天上窜”
        Vec3 lookFlat = player.m_20154_().m_82542_(1.0D, 0.0D, 1.0D);
        // Looking straight up or down leaves a near-zero vector that cannot be normalised, so the
        // throw then has no look part and only carries the player-motion share.
        if (lookFlat.m_82556_() > 1.0E-6D) {
            lookFlat = lookFlat.m_82541_();
        } else {
            lookFlat = Vec3.f_82478_;
        }

        Vec3 playerMotionFlat = player.m_20184_().m_82542_(1.0D, 0.0D, 1.0D);
        double motionSpeed = playerMotionFlat.m_82553_();

        // 根据玩家水平速度增强抛出力度
        double throwSpeed = BASE_THROW_SPEED + Math.min(MAX_THROW_BONUS, motionSpeed * MOTION_TO_THROW_SCALE);
        // Velocity is the flat look direction times throwSpeed plus 0.35 of the player's flat
        // velocity.
        Vec3 throwVelocity = lookFlat.m_82490_(throwSpeed).m_82549_(playerMotionFlat.m_82490_(PLAYER_MOTION_INFLUENCE));

        // Keeps any upward speed the toss already gave but at least 0.08, so the item always
        // leaves with some lift.
        double verticalBoost = Math.max(itemEntity.m_20184_().f_82480_, 0.08D);
        itemEntity.m_20334_(throwVelocity.f_82479_, verticalBoost, throwVelocity.f_82481_);

        // 记录额外滑行距离，落地后在 tick 中按阻尼消耗
        double remaining = Math.min(MAX_SLIDE_DISTANCE, BASE_SLIDE_DISTANCE + motionSpeed * MOTION_TO_DISTANCE_SCALE);
        // The tags travel with the entity's data, while the id set below is what the tick handler
        // actually iterates.
        itemEntity.getPersistentData().m_128379_(TAG_ACTIVE, true);
        itemEntity.getPersistentData().m_128347_(TAG_REMAINING, remaining);

        ACTIVE_ITEMS.computeIfAbsent(itemEntity.m_9236_().m_46472_(), dim -> new HashSet<>()).add(itemEntity.m_19879_());
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Runs for each server level in the END phase, after that level's tick work.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
            return;
        }

        Set<Integer> trackedIds = ACTIVE_ITEMS.get(level.m_46472_());
        if (trackedIds == null || trackedIds.isEmpty()) {
            return;
        }

        // An explicit iterator lets entries be removed while looping.
        Iterator<Integer> iterator = trackedIds.iterator();
        while (iterator.hasNext()) {
            Integer entityId = iterator.next();
            if (entityId == null) {
                iterator.remove();
                continue;
            }

            // An id that no longer resolves to a living item entity is dropped without clearing
            // tags, as there is no entity left to clear.
            if (!(level.m_6815_(entityId) instanceof ItemEntity itemEntity) || !itemEntity.m_6084_()) {
                // 缓存中的实体失效时清理，避免无效迭代累计
                iterator.remove();
                continue;
            }

            if (!itemEntity.getPersistentData().m_128471_(TAG_ACTIVE)
                || !DropRenderPredicate.shouldRenderAsRealisticDrop(itemEntity.m_32055_())) {
                // 状态标记缺失或物品变更时主动释放状态
                clearState(itemEntity);
                iterator.remove();
                continue;
            }

            // Airborne items keep normal physics and stay tracked; the budget is spent only on the
            // ground.
            if (!itemEntity.m_20096_()) {
                continue;
            }

            Vec3 motion = itemEntity.m_20184_();
            Vec3 horizontal = new Vec3(motion.f_82479_, 0.0D, motion.f_82481_);
            double speed = horizontal.m_82553_();

            // The budget shrinks by the current horizontal speed, about the distance covered in
            // one tick; e.g. 5.2 left at speed 0.5 leaves 4.7.
            double remaining = itemEntity.getPersistentData().m_128459_(TAG_REMAINING) - speed;
            // Stopping zeroes all motion, vertical included, and clears tags and tracking in one
            // step.
            if (remaining <= 0.0D || speed < STOP_SPEED) {
                clearState(itemEntity);
                itemEntity.m_20256_(Vec3.f_82478_);
                // 标记状态变化，确保客户端及时反映“彻底停下”的姿态
                itemEntity.f_19812_ = true;
                iterator.remove();
                continue;
            }

            itemEntity.getPersistentData().m_128347_(TAG_REMAINING, remaining);
            // Horizontal speed is damped by GROUND_FRICTION and vertical speed by 0.4; e.g. a
            // horizontal speed of 0.5 becomes 0.43.
            Vec3 nextHorizontal = horizontal.m_82490_(GROUND_FRICTION);
            itemEntity.m_20334_(nextHorizontal.f_82479_, motion.f_82480_ * 0.4D, nextHorizontal.f_82481_);
            // 标记状态变化，让客户端持续消费最新运动向量直到停止
            itemEntity.f_19812_ = true;

            // 滑行期间每隔一 tick 生成表面粒子
            if ((itemEntity.f_19797_ & 1) == 0) {
                spawnSurfaceParticles(level, itemEntity);
            }
        }

        // Removing the empty set keeps the early return above cheap for levels with nothing
        // tracked.
        if (trackedIds.isEmpty()) {
            ACTIVE_ITEMS.remove(level.m_46472_());
        }
    }

    /**
     * Sends four block-crack particles textured by the block under the item, spread 0.08
     * horizontally and 0.01 vertically with speed 0.02, just above the item's y position.
     */
    private static void spawnSurfaceParticles(ServerLevel level, ItemEntity itemEntity) {
        // 采样落点下方方块，为空气时不生成粒子
        BlockPos surfacePos = itemEntity.m_20183_().m_7495_();
        BlockState state = level.m_8055_(surfacePos);
        if (state.m_60795_()) {
            return;
        }

        // 通过方块破裂粒子表现“地面摩擦尘土/碎屑”，并自动适配不同材质颜色
        level.m_8767_(
            new BlockParticleOption(ParticleTypes.f_123794_, state),
            itemEntity.m_20185_(),
            itemEntity.m_20186_() + 0.02D,
            itemEntity.m_20189_(),
            4,
            0.08D,
            0.01D,
            0.08D,
            0.02D
        );
    }

    /**
     * Leaves ACTIVE_ITEMS untouched; each caller removes the id through its own iterator.
     */
    private static void clearState(ItemEntity itemEntity) {
        // 统一清理自定义状态键
        itemEntity.getPersistentData().m_128473_(TAG_ACTIVE);
        itemEntity.getPersistentData().m_128473_(TAG_REMAINING);
    }
}
