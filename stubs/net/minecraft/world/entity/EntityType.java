// Stand-in for Minecraft's EntityType.
package net.minecraft.world.entity;

import net.minecraft.world.entity.item.ItemEntity;

public final class EntityType<T> {
    public static final EntityType<ItemEntity> f_20461_ = new EntityType<>();
}
