// Stand-in for Bukkit's Material: the block and item types the plug-in names, with their legacy ids.
package org.bukkit;

public enum Material {
	AIR(0), WATER(8), STATIONARY_WATER(9), WOOL(35), CHEST(54), RAW_FISH(349);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
