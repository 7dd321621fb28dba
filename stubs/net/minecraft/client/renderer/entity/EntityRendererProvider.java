// Stand-in for Minecraft's EntityRendererProvider.
package net.minecraft.client.renderer.entity;

public interface EntityRendererProvider<T> {
    /**
     * This always builds an ItemEntityRenderer rather than any EntityRenderer.
     */
    ItemEntityRenderer create(Context context);

    record Context(ItemRenderer m_174025_) {
    }
}
