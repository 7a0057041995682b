/*
 * Runs on the server thread at the configured period and gives each registered chest a chance to
 * receive one raw fish. Each run reloads the chest list from the handler and traces the wool net
 * from the configured face. It adds base chance plus water count times the multiplier, then rolls.
 * A fish is added only when the roll succeeds and at least one wool block touches that face.
 */
package fr.garnonia.fishingnet;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.inventory.ItemStack;

public class FishingNetSchedule implements Runnable {

	private FishingNet plugin;
	private FishingChestHandler chestHandler;
	private FishingNetConfig configHandler;
	private List<Block> fishingChests;
	
	public FishingNetSchedule(final FishingNet plugin) {
		this.plugin = plugin;
		this.chestHandler = plugin.chestHandler;
		this.configHandler = plugin.configHandler;
	}
	
	@Override
	public void run() {
		// debug message
		System.out.println("SCHEDULER RUNNED");
		System.out.println("----------");
		// debug message
		fishingChests = chestHandler.getAllChest();
		for(Block chest : fishingChests) {
			Set<Block> net = new HashSet<Block>();
			// A fresh set per chest makes the wool cap apply to each chest separately.
			chestHandler.getNetBlocks(chest.getRelative(configHandler.getSTARTING_FACE()), net);
			// For example, 30 + 500 water blocks * 0.01 gives 35.
			double chance = configHandler.getBASE_CHANCE() + chestHandler.getWaterBlocksInRadius(configHandler.getWATER_SEARCH_RADIUS(), chest) * configHandler.getWATER_CHANCE_MULTIPLIER();
			// The roll is 0 to 100 inclusive and succeeds when it is at most the chance, so 35
			// wins on 36 of 101 values.
			int random = new Random().nextInt(101);
			// debug message
			System.out.println("CHANCE: " + chance);
			System.out.println("RANDOM: " + random);
			System.out.println("##########");
			// debug message
			if(chance >= random && net.size() > 0) {
				((Chest) chest.getState()).getInventory().addItem(new ItemStack(Material.RAW_FISH, 1));
				// debug message
				System.out.println("ADDED FISH");
				System.out.println("##########");
				// debug message
			}
		}
	}
	
}
