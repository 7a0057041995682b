/*
 * Reads the plugin's config.yml and caches each setting in a field exposed by a getter. At
 * construction, defaults are registered and copied into the file, so missing keys get written and
 * existing values are kept. loadConfig refreshes only the cached fields; reloadFile must run first
 * to pick up edits made on disk.
 */
package fr.garnonia.fishingnet;

import org.bukkit.block.BlockFace;
import org.bukkit.configuration.file.FileConfiguration;

public class FishingNetConfig {

	private FishingNet plugin;
	private FileConfiguration config;
	/**
	 * Caps how many wool blocks getNetBlocks visits for one chest.
	 */
	private int MAX_NET_BLOCK;
	/**
	 * Count of water blocks directly touching a placed chest needed to register it.
	 */
	private int WATER_BLOCK_NEEDED_CHEST;
	private int WATER_SEARCH_RADIUS;
	private BlockFace STARTING_FACE;
	private int MAX_CHEST_PER_PLAYER;
	private int BASE_CHANCE;
	/**
	 * Added to the chance once per water block in the search cube. With the default radius 10 the
	 * cube holds 21^3 = 9261 blocks, so the default 0.01 adds at most 92.61.
	 */
	private double WATER_CHANCE_MULTIPLIER;
	/**
	 * Read only in onEnable when the task is scheduled, so a reload changes this value but not the
	 * running period.
	 */
	private int SCHEDULER_DELAY_IN_SECOND;
	
	public FishingNetConfig(final FishingNet plugin) {
		this.plugin = plugin;
		createConfig();
		loadConfig();
	}
	
	protected void reloadFile() {
		// reloadConfig replaces the plugin's config object, so the field is refetched to avoid
		// reading the stale one.
		plugin.reloadConfig();
		config = plugin.getConfig();
	}
	
	protected void loadConfig() {
		MAX_NET_BLOCK = config.getInt("max_net_block");
		WATER_BLOCK_NEEDED_CHEST = config.getInt("water_block_needed_chest_creation");
		WATER_SEARCH_RADIUS = config.getInt("water_search_radius");
		MAX_CHEST_PER_PLAYER = config.getInt("max_chest_per_player");
		// The match is case-sensitive, and any other text, such as "north", falls back to DOWN.
		switch(config.getString("starting_net_face")) {
			case "NORTH":
				STARTING_FACE = BlockFace.NORTH;
				break;
			case "EAST":
				STARTING_FACE = BlockFace.EAST;
				break;
			case "SOUTH":
				STARTING_FACE = BlockFace.SOUTH;
				break;
			case "WEST":
				STARTING_FACE = BlockFace.WEST;
				break;
			case "UP":
				STARTING_FACE = BlockFace.UP;
				break;
			case "DOWN":
				STARTING_FACE = BlockFace.DOWN;
				break;
			default:
				STARTING_FACE = BlockFace.DOWN;
		}
		BASE_CHANCE = config.getInt("base_chance");
		WATER_CHANCE_MULTIPLIER = config.getDouble("water_chance_multiplier");
		SCHEDULER_DELAY_IN_SECOND = config.getInt("scheduler_delay_in_second");
		
	}

	private void createConfig() {
		config = plugin.getConfig();
		addDefaultConfig();
		// copyDefaults makes saveConfig write defaults only for keys the file lacks.
		plugin.getConfig().options().copyDefaults(true);
		plugin.saveConfig();
	}

	private void addDefaultConfig() {
		config.addDefault("max_net_block", 16);
		config.addDefault("water_block_needed_chest_creation", 2);
		config.addDefault("water_search_radius", 10);
		config.addDefault("starting_net_face", "DOWN");
		config.addDefault("max_chest_per_player", 3);
		config.addDefault("base_chance", 30);
		config.addDefault("water_chance_multiplier", 0.01);
		config.addDefault("scheduler_delay_in_second", 3);
	}

	public int getMAX_NET_BLOCK() {
		return MAX_NET_BLOCK;
	}

	public int getWATER_BLOCK_NEEDED_CHEST() {
		return WATER_BLOCK_NEEDED_CHEST;
	}

	public int getWATER_SEARCH_RADIUS() {
		return WATER_SEARCH_RADIUS;
	}

	public BlockFace getSTARTING_FACE() {
		return STARTING_FACE;
	}

	public int getMAX_CHEST_PER_PLAYER() {
		return MAX_CHEST_PER_PLAYER;
	}

	public int getBASE_CHANCE() {
		return BASE_CHANCE;
	}

	public double getWATER_CHANCE_MULTIPLIER() {
		return WATER_CHANCE_MULTIPLIER;
	}

	public int getSCHEDULER_DELAY_IN_SECOND() {
		return SCHEDULER_DELAY_IN_SECOND;
	}
	
}
