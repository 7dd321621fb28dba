/*
 * Drives the realistic-drop mod through ExampleHost, which loads the mod's classes for a chosen
 * side and posts events to its subscribers. Throws go through the host's toss, which sets a
 * vanilla-like motion and then fires the toss event. Slides are checked either by posting level
 * tick events directly or by letting the host move entities. Render checks write a client config
 * into a temporary game directory, load a client host that reads it, and draw item entities into a
 * recording ItemRenderer.
 */
package com.galrifen.taczrealisticdrop;

import static net.minecraftforge.event.TickEvent.Phase.END;
import static org.junit.jupiter.api.Assertions.*;

import com.galrifen.taczrealisticdrop.client.event.RealisticDropRenderEvents;
import com.galrifen.taczrealisticdrop.client.renderer.RealisticDropItemEntityRenderer;
import com.galrifen.taczrealisticdrop.common.event.RealisticDropPhysicsEvents;
import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.api.item.gun.AbstractGunItem;
import host.ExampleHost;

import java.nio.file.*;
import java.util.*;

import net.minecraft.client.renderer.entity.*;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod.EventBusSubscriber.Bus;
import org.joml.Matrix4f;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

// Each test has its own dimension, as the mod's set of sliding guns is static.
class RealisticDropTest {
    /**
     * An anonymous subclass stands for a gun, and new Item() serves as the non-gun.
     */
    static final Item GUN = new AbstractGunItem() { };
    static final Vec3 EAST = new Vec3(1, 0, 0);
    /**
     * This is the pose a gun gets under default settings: turned 90 degrees about Z and scaled by
     * 1.15.
     */
    static final Matrix4f FLAT = new Matrix4f().rotateZ((float) Math.toRadians(90)).scale(1.15F);

    @TempDir
    Path gameDir;
    final ServerLevel level;
    final ExampleHost server = new ExampleHost(Dist.DEDICATED_SERVER, null);
    final ItemRenderer items = new ItemRenderer();

    RealisticDropTest(TestInfo test) throws Exception {
        level = ExampleHost.stoneFloor(test.getDisplayName());
    }

    /**
     * Empty config text leaves every value at its default. Loading a client host also resets the
     * static DistExecutor side and run count.
     */
    ItemEntityRenderer renderer(String clientConfig) throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/tacz_realistic_drop-client.toml"), "[realistic_drop]\n" + clientConfig);
        return new ExampleHost(Dist.CLIENT, gameDir).itemEntityRenderer(items);
    }

    // Checks the shadow, the pose stack ending as it began and the one model drawn.
    ItemRenderer.Drawn render(ItemEntityRenderer renderer, Item item, int count, float shadow) {
        PoseStack poses = new PoseStack();
        ItemEntity entity = new ItemEntity(level, 0, 0, 0, new ItemStack(item, count));
        renderer.m_7392_(entity, 0, 0, poses, null, 0xF000F0);
        ItemRenderer.Drawn drawn = items.drawn.remove(0);
        assertEquals(List.of(shadow, new Matrix4f(), List.of(), entity.m_32055_(), entity.m_19879_()),
            List.of(renderer.f_114477_, poses.pose(), items.drawn, drawn.stack(), drawn.seed()));
        return drawn;
    }

    ItemEntity toss(Level in, Vec3 look, double speed, Item item) throws Exception {
        return server.toss(in, look, new Vec3(speed, 0.5, 0), new ItemStack(item, 1));
    }

    /**
     * The gun is tossed with zero player speed, so it is tagged with remaining 2. It is then set
     * on the floor with motion (speed, 0.1, 0).
     */
    ItemEntity grounded(ServerLevel in, double speed) throws Exception {
        ItemEntity gun = toss(in, EAST, 0, GUN);
        gun.y = 0;
        gun.onGround = true;
        gun.m_20334_(speed, 0.1, 0);
        return gun;
    }

    /**
     * Only the tick event is posted, without the host's movement step, so each call shows the
     * mod's effect in one phase.
     */
    void tick(ServerLevel in, TickEvent.Phase phase) throws Exception {
        server.post(Bus.FORGE, new TickEvent.LevelTickEvent(phase, in));
    }

    /**
     * A missing tag reads as remaining 0, so untagged entities are checked with 0.
     */
    static void assertMotion(double x, double y, double remaining, ItemEntity entity) {
        Vec3 motion = entity.m_20184_();
        assertArrayEquals(new double[] {x, y, 0, remaining}, new double[] {motion.f_82479_, motion.f_82480_, motion.f_82481_,
            entity.getPersistentData().m_128459_("taczRealisticDropRemaining")}, 1e-9);
    }

    @Test
    void loadsOnEachSide() throws Exception {
        // On the server, no client code runs and only the physics class subscribes. On the client,
        // there is one run, and the render events are added on the mod bus.
        assertEquals(List.of(0, Map.of(Bus.FORGE, List.of(RealisticDropPhysicsEvents.class))), List.of(DistExecutor.runs, server.subscribers));
        ExampleHost client = new ExampleHost(Dist.CLIENT, gameDir);
        assertEquals(List.of(1, Map.of(Bus.FORGE, List.of(RealisticDropPhysicsEvents.class), Bus.MOD, List.of(RealisticDropRenderEvents.class))),
            List.of(DistExecutor.runs, client.subscribers));
    }

    @Test
    void readsTheClientConfigOnlyWhereValid() throws Exception {
        assertTrue(new Matrix4f().rotateZ((float) Math.toRadians(-45)).scale(2).equals(render(renderer("scale = 2\ntiltDegrees = -45.0"), GUN, 1, 0).pose(), 1e-5F));
        // None of these values is used: 1 is not a boolean, "x" is not a number and 3.5 is
        // rejected, so the pose is FLAT.
        assertTrue(FLAT.equals(render(renderer("enabled = 1\nscale = 3.5\ntiltDegrees = \"x\""), GUN, 1, 0).pose(), 1e-5F));
    }

    @Test
    void registersTheRendererForItemEntities() throws Exception {
        assertInstanceOf(RealisticDropItemEntityRenderer.class, renderer(""));
    }

    @Test
    void rendersAGunFlatWithoutShadow() throws Exception {
        ItemRenderer.Drawn drawn = render(renderer(""), GUN, 1, 0);
        assertTrue(FLAT.equals(drawn.pose(), 1e-5F));
        assertEquals(List.of(ItemDisplayContext.GROUND, 0xF000F0, OverlayTexture.f_118083_, level),
            List.of(drawn.context(), drawn.light(), drawn.overlay(), drawn.level()));
    }

    @Test
    void rendersEverythingElseAsVanilla() throws Exception {
        ItemEntityRenderer renderer = renderer("");
        // Drawing a gun first zeroes the shadow, so the later cases show 0.15 being put back.
        render(renderer, GUN, 1, 0);
        assertEquals(new Matrix4f(), render(renderer, new Item(), 1, 0.15F).pose());
        // A count of 0 makes an empty stack, which is drawn as vanilla even though the item is a
        // gun.
        assertEquals(new Matrix4f(), render(renderer, GUN, 0, 0.15F).pose());
        assertEquals(new Matrix4f(), render(renderer("enabled = false"), GUN, 1, 0.15F).pose());
    }

    @Test
    void tossesAGunFlat() throws Exception {
        ItemEntity gun = toss(level, EAST, 0, GUN);
        // A vanilla toss here moves at (0.3, 0.1, 0), as the client and non-gun cases show.
        assertMotion(0.25, 0.1, 2, gun);
        assertTrue(gun.getPersistentData().m_128471_("taczRealisticDropActive"));
    }

    @Test
    void throwCapsWithPlayerSpeedAndIgnoresPitch() throws Exception {
        assertMotion(1.15 + 0.35, 0.1, 12, toss(level, EAST, 1, GUN));
        // Looking straight down, the host starts the gun at (0, -0.2, 0), yet it ends up moving
        // forward and up.
        assertMotion(0.07, 0.08, 5.2, toss(level, new Vec3(0, -1, 0), 0.2, GUN));
    }

    @Test
    void leavesClientTossesAndNonGunsAlone() throws Exception {
        for (ItemEntity item : List.of(toss(new Level(level.m_46472_(), true), EAST, 0, GUN), toss(level, EAST, 0, new Item()))) {
            assertMotion(0.3, 0.1, 0, item);
            assertTrue(item.getPersistentData().isEmpty());
        }
    }

    @Test
    void slidesOnTheGroundUntilItRests() throws Exception {
        ItemEntity gun = grounded(level, 0.5);
        gun.f_19797_ = 2;
        tick(level, END);
        // After one END tick, x goes from 0.5 to 0.43, y is set to 0.04, and the remaining 2 loses
        // 0.5, leaving 1.5.
        assertMotion(0.43, 0.04, 1.5, gun);
        assertTrue(gun.f_19812_);
        assertEquals(Collections.nCopies(4, "stone"), level.particles.stream().map(p -> p.state().name()).toList());
        for (int tick = 0; tick < 50 && gun.m_20184_().m_82556_() > 0; tick++) {
            server.tick(level);
        }
        assertMotion(0, 0, 0, gun);
        assertTrue(gun.getPersistentData().isEmpty());
    }

    @Test
    void stopsWhenSpentOrSlowAndReleasesDeadOrUntaggedGuns() throws Exception {
        // The speeds are 2.5, which is above the remaining 2, and 0.02, which is nearly still.
        // Then come two guns at 0.5: one to be marked dead and one untagged.
        List<ItemEntity> guns = List.of(grounded(level, 2.5), grounded(level, 0.02), grounded(level, 0.5), grounded(level, 0.5));
        guns.get(2).alive = false;
        guns.get(3).getPersistentData().m_128473_("taczRealisticDropActive");
        tick(level, END);
        assertMotion(0, 0, 0, guns.get(0));
        assertMotion(0, 0, 0, guns.get(1));
        guns.get(2).alive = true;
        // All four are reset to 1, and the second tick changes none of them. This shows that none
        // is still handled, the revived one included.
        guns.forEach(gun -> gun.m_20334_(1, 0, 0));
        tick(level, END);
        guns.forEach(gun -> assertEquals(1, gun.m_20184_().f_82479_));
    }

    @Test
    void waitsInTheAirAndRaisesDustOnlyOnEvenTicksOverBlocks() throws Exception {
        ItemEntity airborne = toss(level, EAST, 0, GUN);
        ItemEntity odd = grounded(level, 0.5);
        // With an odd tick count, this gun is slowed but raises no dust.
        odd.f_19797_ = 1;
        ServerLevel sky = new ServerLevel(new ResourceKey<>(level.m_46472_().name() + " sky"));
        ItemEntity overAir = grounded(sky, 0.5);
        tick(level, TickEvent.Phase.START);
        assertMotion(0.5, 0.1, 2, odd);
        tick(level, END);
        tick(sky, END);
        assertMotion(0.25, 0.1, 2, airborne);
        assertMotion(0.43, 0.04, 1.5, odd);
        assertMotion(0.43, 0.04, 1.5, overAir);
        assertEquals(List.of(level.particles, sky.particles), List.of(List.of(), List.of()));
        airborne.onGround = true;
        tick(level, END);
        // As in the 0.5 slide, x falls by the same ratio, here 0.25 to 0.215. The remaining value
        // loses the old speed, going from 2 to 1.75.
        assertMotion(0.215, 0.04, 1.75, airborne);
    }
}
