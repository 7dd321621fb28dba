// Stand-in for Forge's ItemTossEvent.
package net.minecraftforge.event.entity.item;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Unlike Forge's cancelable ItemTossEvent, this record offers no way to cancel.
 */
public record ItemTossEvent(ItemEntity getEntity, Player getPlayer) {
}
