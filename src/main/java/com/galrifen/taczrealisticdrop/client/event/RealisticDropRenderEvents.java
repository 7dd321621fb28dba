/*
 * Registers RealisticDropItemEntityRenderer on the mod bus, client only, as the renderer for the
 * entity type given, so every entity of that type is drawn through it. That renderer then decides
 * per item whether to draw it differently.
 */
package com.galrifen.taczrealisticdrop.client.event;

import com.galrifen.taczrealisticdrop.TaczRealisticDropMod;
import com.galrifen.taczrealisticdrop.client.renderer.RealisticDropItemEntityRenderer;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = TaczRealisticDropMod.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class RealisticDropRenderEvents {

    private RealisticDropRenderEvents() {
        // 避免被误实例化
    }

    /**
     * Forge calls this while renderers are being registered; the constructor reference builds the
     * renderer later, once a provider context exists.
     */
    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // 覆盖原版物品实体渲染器，以便实现真实掉落渲染逻辑
        event.registerEntityRenderer(EntityType.f_20461_, RealisticDropItemEntityRenderer::new);
    }
}
