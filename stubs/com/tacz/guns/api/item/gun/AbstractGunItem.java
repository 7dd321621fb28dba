// Stand-in for TacZ's AbstractGunItem.
package com.tacz.guns.api.item.gun;

import net.minecraft.world.item.Item;

public abstract class AbstractGunItem extends Item {
}
