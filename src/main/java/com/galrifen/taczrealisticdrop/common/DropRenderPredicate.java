/*
 * Decides whether a stack is a TacZ gun by checking its item against a class looked up by name
 * once, when this class loads, so TacZ is needed neither to compile nor to run.
 */
package com.galrifen.taczrealisticdrop.common;

import net.minecraft.world.item.ItemStack;

public final class DropRenderPredicate {

    /**
     * Null when TacZ is absent, which makes every check return false.
     */
    private static final Class<?> TACZ_ABSTRACT_GUN_ITEM = resolveAbstractGunClass();

    private DropRenderPredicate() {
        // 避免被误实例化
    }

    /**
     * isInstance matches any subclass of the gun class, so every TacZ gun type counts.
     */
    public static boolean shouldRenderAsRealisticDrop(ItemStack stack) {
        // An empty stack never counts, whatever its item.
        if (stack.m_41619_()) {
            return false;
        }

        if (TACZ_ABSTRACT_GUN_ITEM == null) {
            // 未安装 TacZ 时保持原版物品渲染，避免误影响其他模组
            return false;
        }

        // 仅 TacZ 的枪械命中该分支；其余物品继续走原版渲染逻辑
        return TACZ_ABSTRACT_GUN_ITEM.isInstance(stack.m_41720_());
    }

    private static Class<?> resolveAbstractGunClass() {
        try {
            return Class.forName("com.tacz.guns.api.item.gun.AbstractGunItem");
        } catch (ClassNotFoundException ignored) {
            return null;
        }
    }
}
