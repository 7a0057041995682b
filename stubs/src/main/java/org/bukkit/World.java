// Stand-in for Bukkit's World: its name, the block types (AIR where none was set) and each chest's inventory.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.inventory.Inventory;

public class World {
	private final Map<Block, Material> types = new HashMap<Block, Material>();
	private final Map<Block, Inventory> inventories = new HashMap<Block, Inventory>();
	private final String name;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(Location loc) {
		return new Block(this, (int) Math.floor(loc.getX()), (int) Math.floor(loc.getY()), (int) Math.floor(loc.getZ()));
	}

	/**
	 * An unset block reads as AIR in this stub, whereas a Bukkit world generates terrain.
	 */
	public Material getType(Block block) {
		Material type = types.get(block);
		return type == null ? Material.AIR : type;
	}

	public void setType(Block block, Material type) {
		types.put(block, type);
		if (type != Material.CHEST) {
			inventories.remove(block);
		}
	}

	public Inventory getInventory(Block block) {
		if (!inventories.containsKey(block)) {
			inventories.put(block, new Inventory());
		}
		return inventories.get(block);
	}
}
