/*
 * Listens for chest placement and breakage to keep chest.yml in step with the world. A placed
 * chest is registered only when enough of its six direct neighbours are water. It must also not
 * already be stored, and its placer must own fewer chests than the configured cap. Breaking a
 * registered chest removes its entry. Handler and config are copied from the plugin at
 * construction, so this object must be built after both.
 */
package fr.garnonia.fishingnet;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

public class FishingNetListener implements Listener {
	
	private FishingNet plugin;
	private FishingChestHandler chestHandler;
	private FishingNetConfig configHandler;
	private final BlockFace[] waterChestFaceArray = {
			BlockFace.UP,
			BlockFace.DOWN,
			BlockFace.NORTH,
			BlockFace.SOUTH,
			BlockFace.EAST,
			BlockFace.WEST
	};

	public FishingNetListener(final FishingNet plugin) {
		this.plugin = plugin;
		this.chestHandler = plugin.chestHandler;
		this.configHandler = plugin.configHandler;
	}
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onChestPlace(BlockPlaceEvent e) {
		// Cancelled placements are ignored, so a blocked placement never creates an entry.
		if(e.isCancelled()) { return; }
		if(e.getBlock().getType().equals(Material.CHEST)) {
			final Block chest = e.getBlock();
			// Only face neighbours count; water north and below gives 2, meeting the default of 2.
			int waterBlock = 0;
			for(BlockFace face : waterChestFaceArray) {
				final Material type = chest.getRelative(face).getType();
				if(type.equals(Material.WATER) || type.equals(Material.STATIONARY_WATER)) {
					waterBlock++;
				}
			}
			System.out.println(configHandler);
			if(waterBlock >= configHandler.getWATER_BLOCK_NEEDED_CHEST()) {
				Player player = e.getPlayer();
				// A location that is already stored is left as is, with no message.
				if(chestHandler.getChestId(chest) == -1) {
					// Counts stored entries whose owner name matches case-insensitively; with the
					// default cap 3, a fourth chest is refused.
					if(chestHandler.getNbChestFromPlayer(player) < configHandler.getMAX_CHEST_PER_PLAYER()) {
						player.sendMessage(ChatColor.GOLD + "[FNC] You placed a fishing net chest");
						player.sendMessage(ChatColor.GOLD + "[FNC] Don't forget to add wool adjacent to the chest to catch some fish!");
						chestHandler.registerNewChest(player, chest.getLocation());
						return;
					}
					else {
						player.sendMessage(ChatColor.GOLD + "[FNC] You already have " + configHandler.getMAX_CHEST_PER_PLAYER() + " or more fishing net chest");
						return;
					}
				}
				else {
					return;
				}
			}
			else {
				return;
			}
		}
		else {
			return;
		}
	}
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onChestBreak(BlockBreakEvent e) {
		if(e.isCancelled()) { return; }
		if(e.getBlock().getType().equals(Material.CHEST)) {
			final Block chest = e.getBlock();
			// deleteChest looks the id up again from the location.
			if(chestHandler.getChestId(chest) != -1) {
				chestHandler.deleteChest(chest.getLocation());
			}
		}
	}
	
}
