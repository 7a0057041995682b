/*
 * Bukkit plugin entry point that builds the config, the chest store, the block listener and the
 * repeating fishing task, then handles the "fnc" admin command. The order in onEnable matters
 * because each helper copies fields from the plugin in its constructor. The chest handler and
 * listener read configHandler, and the listener and scheduler read chestHandler, so config must
 * come first and the chest handler second. The command offers "purgefile" to wipe the chest file,
 * "debug" to inspect the targeted chest and "reload" to re-read config.yml.
 */
package fr.garnonia.fishingnet;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class FishingNet extends JavaPlugin {
	
	protected FishingChestHandler chestHandler;
	protected FishingNetListener fishingListener;
	protected FishingNetSchedule chestScheduler;
	protected FishingNetConfig configHandler;
	
	@Override
	public void onEnable() {
		configHandler = new FishingNetConfig(this);
		chestHandler = new FishingChestHandler(this);
		fishingListener = new FishingNetListener(this);
		chestScheduler = new FishingNetSchedule(this);
		getServer().getPluginManager().registerEvents(fishingListener, this);
		// The period is given in ticks at 20 per second, with the first run at tick 0; the default
		// of 3 seconds gives 60 ticks.
		getServer().getScheduler().scheduleSyncRepeatingTask(this, chestScheduler, 0, configHandler.getSCHEDULER_DELAY_IN_SECOND() * 20);
	}
	
	@Override
	public void onDisable() {
		// Writes the in-memory chest data to chest.yml on shutdown.
		chestHandler.saveYaml();
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// Only ops with at least one argument get here; every other case falls through to return
		// false.
		if(cmd.getName().equalsIgnoreCase("fnc") && sender.isOp() && args.length > 0) {
			if(args[0].equalsIgnoreCase("purgefile")) {
				chestHandler.resetFile();
				sender.sendMessage(ChatColor.GOLD + "[FNC] Chest file reset");
				return true;
			}
			if(args[0].equalsIgnoreCase("debug") && sender instanceof Player) {
				Player player = (Player) sender;
				HashSet<Byte> exception = new HashSet<Byte>();
				exception.add((byte) 0);
				exception.add((byte) 8);
				exception.add((byte) 9);
				// The sight line passes through the block ids in the set and stops at 20 blocks.
				Block block = player.getTargetBlock(exception, 20);
				if(block.getType().equals(Material.CHEST)) {
					// Only chests with a stored entry are inspected; unregistered chests get the
					// message below.
					if(chestHandler.getChestId(block) != -1) {
						Set<Block> net = new HashSet<Block>();
						// Traces the net from the configured neighbour face, the same way the
						// scheduler does, so the count matches what fishing sees.
						chestHandler.getNetBlocks(block.getRelative(configHandler.getSTARTING_FACE()), net);
						final int radius = configHandler.getWATER_SEARCH_RADIUS();
						player.sendMessage(ChatColor.GOLD + "[FNC] Chest located at x: " + block.getX() + " ### y: " + block.getY() + " ### z: " + block.getZ());
						player.sendMessage(ChatColor.GOLD + "[FNC] This fishing net contains " + net.size() + " wool block");
						player.sendMessage(ChatColor.GOLD + "[FNC] There is " + chestHandler.getWaterBlocksInRadius(radius, block) + " water block in a radius of " + radius);
						return true;
					}
					else {
						player.sendMessage(ChatColor.GOLD + "This is not a fishing net chest");
						return true;
					}
				}
			}
			// A non-player "debug" sender, or a target that is not a chest, also reaches this
			// check and ends with false.
			if(args[0].equalsIgnoreCase("reload")) {
				sender.sendMessage(ChatColor.GOLD + "[FNC] Config file reloaded");
				// reloadFile must run before loadConfig, or the cached values are rebuilt from the
				// old file.
				configHandler.reloadFile();
				configHandler.loadConfig();
				return true;
			}
		}
		return false;
	}

}
