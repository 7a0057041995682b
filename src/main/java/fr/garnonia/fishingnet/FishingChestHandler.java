package fr.garnonia.fishingnet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Keeps fishing-net chests in chest.yml, one "chest<N>" section per chest holding owner, world and x/y/z,
 * plus an "nbChest" counter that is the next id to hand out.
 */
public class FishingChestHandler {
	
	private FishingNet plugin;
	private File fishingChestFile;
	private FishingNetConfig configHandler;
	private FileConfiguration ymlChest;
	private int nbChest = 0;
	
	/**
	 * The six face-adjacent directions the net flood fill follows; diagonal wool is not connected.
	 */
	private final BlockFace[] netWoolFaceArray = {
			BlockFace.NORTH,
			BlockFace.EAST,
			BlockFace.SOUTH,
			BlockFace.WEST,
			BlockFace.UP,
			BlockFace.DOWN
	};
	
	public FishingChestHandler(FishingNet plugin) {
		this.plugin = plugin;
		this.configHandler = plugin.configHandler;
		fishingChestFile = new File(plugin.getDataFolder(), "chest.yml");
		initFile();
	}
	
	/**
	 * On first run, creates the file and writes the counter so the "nbChest" key exists. In both
	 * cases nbChest is then read back from the file. Any exception is thrown on, so that a file
	 * that cannot be read is never overwritten.
	 */
	private void initFile() {
		try {
			if(!fishingChestFile.exists()) {
				fishingChestFile.getParentFile().mkdirs();
				fishingChestFile.createNewFile();
				ymlChest = new YamlConfiguration();
				ymlChest.load(fishingChestFile);
				updateNbChest();
			}
			else {
				ymlChest = new YamlConfiguration();
				ymlChest.load(fishingChestFile);
			}
			nbChest = ymlChest.getInt("nbChest");
		} 
		catch (Exception e) {
			throw new IllegalStateException("Cannot read " + fishingChestFile, e);
		}
	}
	
	public void registerNewChest(Player owner, Location loc) {
		// Ids come from the counter and are never reused. For example, after chest0 to chest2 the
		// next chest is chest3, even if chest1 was deleted.
		final String thisChest = "chest" + nbChest;
		ymlChest.set(thisChest + ".owner", owner.getName());
		ymlChest.set(thisChest + ".world", loc.getWorld().getName());
		ymlChest.set(thisChest + ".x", loc.getX());
		ymlChest.set(thisChest + ".y", loc.getY());
		ymlChest.set(thisChest + ".z", loc.getZ());
		nbChest++;
		updateNbChest();
		saveYaml();
	}
	
	public void deleteChest(Location loc) {
		int id = getChestId(loc.getBlock());
		// Setting the section to null removes the entry. The counter is not lowered.
		ymlChest.set("chest" + id, null);
		saveYaml();
	}
	
	public void updateNbChest() {
		ymlChest.set("nbChest", nbChest);
		saveYaml();
	}
	
	
	
	/**
	 * Scans ids from nbChest down to 0 and returns the highest id whose stored world and coordinates match
	 * the block, or -1 if none match.
	 */
	public int getChestId(final Block chest) {
		int x = chest.getX();
		int y = chest.getY();
		int z = chest.getZ();
		int xR, yR, zR;
		int nbChestTemp = nbChest;
		while(nbChestTemp >= 0) {
			xR = ymlChest.getInt("chest" + nbChestTemp  + ".x");
			yR = ymlChest.getInt("chest" + nbChestTemp  + ".y");
			zR = ymlChest.getInt("chest" + nbChestTemp  + ".z");
			if(x == xR && y == yR && z == zR && chest.getWorld().getName().equals(ymlChest.getString("chest" + nbChestTemp + ".world", "world"))) {
				return nbChestTemp;
			}
			nbChestTemp--;
		}
		return -1;
	}
	
	/**
	 * nbChest is zeroed first so that initFile writes 0 into the new file and reads 0 back.
	 */
	protected void resetFile() {
		nbChest = 0;
		fishingChestFile.delete();
		initFile();
	}
	
	/**
	 * Entries whose coordinates are all zero are treated as absent and skipped. Blocks are looked up
	 * in the stored world, or in the world named "world" for entries that have none.
	 */
	protected List<Block> getAllChest() {
		List<Block> chests = new ArrayList<Block>();
		Block chest;
		int xR, yR, zR;
		String world;
		int nbChestTemp = nbChest;
		while(nbChestTemp >= 0) {
			xR = ymlChest.getInt("chest" + nbChestTemp  + ".x");
			yR = ymlChest.getInt("chest" + nbChestTemp  + ".y");
			zR = ymlChest.getInt("chest" + nbChestTemp  + ".z");
			world = ymlChest.getString("chest" + nbChestTemp  + ".world", "world");
			if(xR == 0 && yR == 0 && zR == 0) {
				nbChestTemp--;
				continue;
			}
			chest = plugin.getServer().getWorld(world).getBlockAt(new Location(plugin.getServer().getWorld(world), xR, yR, zR));
			chests.add(chest);
			nbChestTemp--;
		}
		return chests;
	}
	
	/**
	 * Counts water in the cube of side 2*radius+1 centred on the anchor, with the anchor included.
	 * Radius 10 checks 21³ = 9261 blocks.
	 */
	protected int getWaterBlocksInRadius(final int radius, final Block anchor) {
		int waterblocks = 0;
		for(int x = -radius; x <= radius; x++) {
			for(int y = -radius; y <= radius; y++) {
				for(int z = -radius; z <= radius; z++) {
					Material iterated = anchor.getRelative(x, y, z).getType();
					if(iterated.equals(Material.WATER) || iterated.equals(Material.STATIONARY_WATER)) {
						waterblocks++;
					}
				}
			}
		}
		return waterblocks;
	}
	
	/**
	 * Depth-first fill over wool joined through the six faces. It stops adding once visited holds
	 * getMAX_NET_BLOCK() blocks, which also bounds the recursion depth. If start is not wool,
	 * nothing is added.
	 */
	protected void getNetBlocks(final Block start, Set<Block> visited) {
		if(start.getType() == Material.WOOL && (visited.size() < configHandler.getMAX_NET_BLOCK()) && !visited.contains(start)) {
			visited.add(start);
			for(BlockFace face : netWoolFaceArray) {
				getNetBlocks(start.getRelative(face), visited);
			}
		}
	}
	
	/**
	 * Skips entries the same way getAllChest does. Owner names are compared case-insensitively.
	 */
	protected int getNbChestFromPlayer(final Player player) {
		List<Block> chests = new ArrayList<Block>();
		Block chest;
		int xR, yR, zR;
		String pseudo;
		int nbChestTemp = nbChest;
		while(nbChestTemp >= 0) {
			xR = ymlChest.getInt("chest" + nbChestTemp  + ".x");
			yR = ymlChest.getInt("chest" + nbChestTemp  + ".y");
			zR = ymlChest.getInt("chest" + nbChestTemp  + ".z");
			pseudo = ymlChest.getString("chest" + nbChestTemp  + ".owner");
			if(xR == 0 && yR == 0 && zR == 0) {
				nbChestTemp--;
				continue;
			}
			chest = plugin.getServer().getWorld("world").getBlockAt(new Location(plugin.getServer().getWorld("world"), xR, yR, zR));
			if(player.getName().equalsIgnoreCase(pseudo)) {
				chests.add(chest);
			}
			nbChestTemp--;
		}
		return chests.size();
	}
	
	protected void saveYaml() {
		try {
			ymlChest.save(fishingChestFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
