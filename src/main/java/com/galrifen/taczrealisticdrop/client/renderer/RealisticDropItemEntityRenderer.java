/*
 * Draws dropped TacZ guns with a configured tilt and scale and no shadow, and hands every other
 * item, or everything when the config flag is off, to the inherited item-entity rendering. Config
 * values are read on every call, so changes apply without re-registering, and DropRenderPredicate
 * makes the gun check.
 */
package com.galrifen.taczrealisticdrop.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.galrifen.taczrealisticdrop.common.DropRenderPredicate;
import com.galrifen.taczrealisticdrop.config.RealisticDropClientConfig;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemEntityRenderer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemDisplayContext;

public class RealisticDropItemEntityRenderer extends ItemEntityRenderer {

    // 掉落物的默认阴影半径（用于视觉阴影渲染）
    private static final float DEFAULT_ITEM_SHADOW_RADIUS = 0.15F;
    /**
     * Item renderer taken from the provider context, used to draw the gun model directly instead
     * of through the parent class.
     */
    private final ItemRenderer itemRenderer;

    public RealisticDropItemEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
        // 复用原版 ItemRenderer，以保持与官方一致的烘焙模型与材质行为
        this.itemRenderer = context.m_174025_();
    }

    /**
     * One renderer instance serves all entities of its type, so the shadow radius is per instance;
     * the reset at entry also keeps one gun's zero from carrying over to the next non-gun item.
     */
    @Override
    public void m_7392_(ItemEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // 在方法入口显式重置阴影半径，避免配置切换后沿用上一次的禁用阴影
        this.f_114477_ = DEFAULT_ITEM_SHADOW_RADIUS;

        if (!RealisticDropClientConfig.VALUES.enabled.get()) {
            // 功能关闭时完全回退到原版渲染行为，不引入额外表现
            super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
            return;
        }

        if (!DropRenderPredicate.shouldRenderAsRealisticDrop(entity.m_32055_())) {
            // 仅枪械走真实掉落渲染，其余物品保持原版流程
            super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
            return;
        }

        // 禁用阴影，避免枪械真实姿态下的底部阴影干扰视觉
        this.f_114477_ = 0.0F;
        // The push here and the pop at the end keep the tilt and scale limited to this gun so they
        // do not leak into later draws.
        poseStack.m_85836_();
        // Rotates by the configured degree count about the fixed axis constant, then scales all
        // three axes by one configured factor.
        poseStack.m_252781_(Axis.f_252403_.m_252977_(RealisticDropClientConfig.VALUES.tiltDegrees.get().floatValue()));

        float scale = RealisticDropClientConfig.VALUES.scale.get().floatValue();
        poseStack.m_85841_(scale, scale, scale);

        // Draws a single model in the ground display context with no overlay, passing the level
        // and entity id; no bobbing or spin is applied here, only tilt and scale.
        this.itemRenderer.m_269128_(
            entity.m_32055_(),
            ItemDisplayContext.GROUND,
            packedLight,
            OverlayTexture.f_118083_,
            poseStack,
            buffer,
            entity.m_9236_(),
            entity.m_19879_());

        poseStack.m_85849_();
    }
}
