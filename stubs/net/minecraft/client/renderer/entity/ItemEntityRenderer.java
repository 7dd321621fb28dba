// Stand-in for Minecraft's ItemEntityRenderer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemDisplayContext;

public class ItemEntityRenderer {
    private final ItemRenderer itemRenderer;
    public float f_114477_ = 0.15F;

    public ItemEntityRenderer(EntityRendererProvider.Context context) { this.itemRenderer = context.m_174025_(); }

    public void m_7392_(ItemEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // The model is drawn once with the pose untouched; Minecraft's renderer also bobs, spins
        // and draws more models for larger stacks.
        itemRenderer.m_269128_(entity.m_32055_(), ItemDisplayContext.GROUND, packedLight, OverlayTexture.f_118083_,
            poseStack, buffer, entity.m_9236_(), entity.m_19879_());
    }
}
