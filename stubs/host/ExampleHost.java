// Example host: plays the part of Forge (loading the mod) and of Minecraft (a short round).
package host;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.api.item.gun.AbstractGunItem;

import java.lang.reflect.Method;
import java.io.File;
import java.net.URL;
import java.nio.file.*;
import java.util.*;

import net.minecraft.client.renderer.entity.*;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.*;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.Mod.EventBusSubscriber.Bus;

public final class ExampleHost {
    public final EnumMap<Bus, List<Class<?>>> subscribers = new EnumMap<>(Bus.class);

    // Loads the mod of META-INF/mods.toml for the running side, with its configs from gameDir/config.
    public ExampleHost(Dist dist, Path gameDir) throws Exception {
        ClassLoader loader = ExampleHost.class.getClassLoader();
        URL descriptor = loader.getResource("META-INF/mods.toml");
        String modId = new TomlParser().parse(descriptor).<List<Config>>get("mods").get(0).get("modId");
        Path root = Path.of(descriptor.toURI()).resolve("../..").normalize();
        List<Class<?>> classes = new ArrayList<>();
        for (Path file : Files.walk(root).filter(f -> f.toString().endsWith(".class")).toList()) {
            classes.add(Class.forName(root.relativize(file).toString().replace(".class", "").replace(File.separatorChar, '.'), false, loader));
        }
        DistExecutor.running = dist;
        DistExecutor.runs = 0;
        ModLoadingContext.get().configs.clear();
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(Mod.class) && type.getAnnotation(Mod.class).value().equals(modId)) {
                type.getConstructor().newInstance();
            }
        }
        if (dist == Dist.CLIENT) {
            // Every registered spec, whatever its type, reads the client file, and only on the
            // client. A missing file gives an empty config, whereas Forge writes a file of
            // defaults.
            ModLoadingContext.get().configs.values().forEach(spec -> spec.setConfig(
                new TomlParser().parse(gameDir.resolve("config/" + modId + "-client.toml"), FileNotFoundAction.READ_NOTHING)));
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId)
                && (subscriber.value().length == 0 || Arrays.asList(subscriber.value()).contains(dist))) {
                subscribers.computeIfAbsent(subscriber.bus(), bus -> new ArrayList<>()).add(type);
            }
        }
    }

    // Calls each @SubscribeEvent method on that bus that takes the event.
    public void post(Bus bus, Object event) throws Exception {
        for (Class<?> type : subscribers.getOrDefault(bus, List.of())) {
            // Forge orders handlers by priority. Here the order follows the class walk and
            // getMethods, neither of which is fixed, and only static methods are called.
            for (Method method : type.getMethods()) {
                if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(null, event);
                }
            }
        }
    }

    public ItemEntityRenderer itemEntityRenderer(ItemRenderer itemRenderer) throws Exception {
        EntityRenderersEvent.RegisterRenderers event = new EntityRenderersEvent.RegisterRenderers();
        post(Bus.MOD, event);
        return event.renderers.get(EntityType.f_20461_).create(new EntityRendererProvider.Context(itemRenderer));
    }

    public static ServerLevel stoneFloor(String dimension) {
        ServerLevel level = new ServerLevel(new ResourceKey<>(dimension));
        for (int i = 0; i < 64 * 64; i++) {
            level.blocks.put(new BlockPos(i % 64 - 32, -1, i / 64 - 32), new BlockState("stone"));
        }
        return level;
    }

    // A player at the origin with that look and motion drops the stack.
    public ItemEntity toss(Level level, Vec3 look, Vec3 motion, ItemStack stack) throws Exception {
        Player player = new Player(level, 0, 0, 0);
        player.look = look;
        player.m_20256_(motion);
        ItemEntity item = new ItemEntity(level, 0, 1.3D, 0, stack);
        // No random spread is added, unlike Minecraft's drop, so the resulting motion is exact.
        item.m_20256_(look.m_82490_(0.3D).m_82549_(new Vec3(0, 0.1D, 0)));
        if (level instanceof ServerLevel serverLevel) {
            // Only server levels hold the entity, so only those tosses are moved by tick.
            serverLevel.entities.put(item.m_19879_(), item);
        }
        post(Bus.FORGE, new ItemTossEvent(item, player));
        return item;
    }

    // Moves each living entity, lands it or pulls it down, counts its ticks, then posts END.
    public void tick(ServerLevel level) throws Exception {
        // Unlike Minecraft there is no drag or friction, so horizontal motion is kept as it is. A
        // solid block at the new position lifts the entity onto its top.
        for (Entity entity : level.entities.values()) {
            if (entity.m_6084_()) {
                Vec3 motion = entity.m_20184_();
                entity.x += motion.f_82479_;
                entity.y += motion.f_82480_;
                entity.z += motion.f_82481_;
                BlockPos pos = entity.m_20183_();
                if (!level.m_8055_(pos).m_60795_()) {
                    entity.y = pos.y() + 1;
                }
                entity.onGround = entity.y == Math.floor(entity.y) && !level.m_8055_(entity.m_20183_().m_7495_()).m_60795_();
                entity.m_20334_(motion.f_82479_, entity.onGround ? 0.0D : motion.f_82480_ - 0.04D, motion.f_82481_);
                entity.f_19797_++;
            }
        }
        post(Bus.FORGE, new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
    }

    // Plays a round on the client, or on a dedicated server with the argument "server".
    public static void main(String[] args) throws Exception {
        Dist dist = args.length > 0 && args[0].equals("server") ? Dist.DEDICATED_SERVER : Dist.CLIENT;
        ExampleHost host = new ExampleHost(dist, Path.of("."));
        System.out.println("Loaded on " + dist + ", subscribers " + host.subscribers);
        Item gunItem = new AbstractGunItem() { };
        if (dist == Dist.CLIENT) {
            ItemRenderer itemRenderer = new ItemRenderer();
            ItemEntityRenderer renderer = host.itemEntityRenderer(itemRenderer);
            for (Item item : List.of(gunItem, new Item())) {
                renderer.m_7392_(new ItemEntity(new Level(null, true), 0, 0, 0, new ItemStack(item, 1)), 0, 0, new PoseStack(), null, 0xF000F0);
                ItemRenderer.Drawn drawn = itemRenderer.drawn.remove(0);
                System.out.printf("Rendered %s: shadow radius %.2f, drawn %s at pose%n%s", item == gunItem ? "a gun" : "a non-gun",
                    renderer.f_114477_, drawn.context(), drawn.pose());
            }
        }
        ServerLevel level = stoneFloor("overworld");
        for (double speed : new double[] {0, 0.2}) {
            ItemEntity gun = host.toss(level, new Vec3(0, 0, 1), new Vec3(speed, 0, 0), new ItemStack(gunItem, 1));
            level.particles.clear();
            for (int tick = 1; tick <= 200 && (!gun.m_20096_() || gun.m_20184_().m_82556_() > 0); tick++) {
                host.tick(level);
                System.out.printf("tick %d: at %s, motion %s, on the ground %s%n", tick, new Vec3(gun.x, gun.y, gun.z), gun.m_20184_(), gun.m_20096_());
            }
            System.out.println("At rest; particles sent: " + level.particles.size() + " of " + level.particles.get(0).state().name());
        }
    }
}
