/*
 * Runs the FishingNet plug-in built in target/classes on the in-memory Server, with one temporary
 * folder per test. Each test checks what the plug-in writes to config.yml and chest.yml, the chat
 * lines it sends and the raw fish it adds to chests. A test calls start before any helper that
 * needs the server, since block, waterChest, command and tick all use the one start creates. Steve
 * is the only player; his messages collect in got, which command clears before dispatching so it
 * returns just that command's replies.
 */
package fr.garnonia.fishingnet;

import static org.bukkit.ChatColor.GOLD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FishingNetTest {
	/**
	 * JUnit gives each test a new empty folder. file resolves names under plugins/FishingNet
	 * there, the data folder the tests expect the plug-in to use.
	 */
	@TempDir
	File dir;
	Server server;
	/**
	 * block reads this on each call, so setting it to world_nether moves every later helper into
	 * the second world.
	 */
	String world = "world";
	final List<String> got = new ArrayList<String>();
	final Player steve = new Player("Steve") {
		@Override
		public void sendMessage(String message) {
			got.add(message);
		}
	};

	/**
	 * Writing config.yml before the plug-in loads lets it start from those values. An empty string
	 * writes no file, so enable starts from defaults alone.
	 */
	void start(String config) throws Exception {
		if (!config.isEmpty()) {
			write("config.yml", config);
		}
		server = new Server(dir);
		server.loadPlugin(new File("target/classes"));
	}

	File file(String name) {
		return new File(dir, "plugins/FishingNet/" + name);
	}

	void write(String name, String text) throws Exception {
		file(name).getParentFile().mkdirs();
		Files.write(file(name).toPath(), text.getBytes("UTF-8"));
	}

	FileConfiguration read(String name) throws Exception {
		FileConfiguration yml = new YamlConfiguration();
		yml.load(file(name));
		return yml;
	}

	Block block(int x, int y, int z) {
		return new Block(server.getWorld(world), x, y, z);
	}

	/**
	 * Puts WATER west and STATIONARY_WATER east of x, y, z, then places the chest as Steve so the
	 * plug-in's place handler runs. Two water blocks beside it meet the default of 2 needed.
	 */
	void waterChest(int x, int y, int z) {
		block(x - 1, y, z).setType(Material.WATER);
		block(x + 1, y, z).setType(Material.STATIONARY_WATER);
		server.placeBlock(steve, block(x, y, z), Material.CHEST);
	}

	List<String> command(String line) {
		got.clear();
		server.dispatchCommand(steve, line);
		return got;
	}

	/**
	 * Sums the RAW_FISH amounts over the chest's stacks, 0 if there are none. On a block that is
	 * not a chest the cast fails.
	 */
	int fish(int x, int y, int z) {
		int fish = 0;
		for (ItemStack stack : ((Chest) block(x, y, z).getState()).getInventory().getContents()) {
			fish += stack.getType() == Material.RAW_FISH ? stack.getAmount() : 0;
		}
		return fish;
	}

	void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			server.tick();
		}
	}

	@Test
	void enableWritesMissingDefaultsKeepsValuesAndCreatesTheChestFile() throws Exception {
		start("max_net_block: 5\n");
		FileConfiguration config = read("config.yml");
		// Only max_net_block was given, so 5 is kept and the other seven values are the defaults
		// written on enable.
		assertEquals(Arrays.asList(5, 2, 10, "DOWN", 3, 30, 0.01, 3), Arrays.asList(config.get("max_net_block"),
				config.get("water_block_needed_chest_creation"), config.get("water_search_radius"), config.get("starting_net_face"),
				config.get("max_chest_per_player"), config.get("base_chance"), config.get("water_chance_multiplier"),
				config.get("scheduler_delay_in_second")));
		assertEquals(0, read("chest.yml").get("nbChest"));
	}

	@Test
	void aChestFileThatCannotBeReadStopsTheEnableAndIsKept() throws Exception {
		// An open flow sequence of 10 bytes. The length check below shows that nothing overwrote
		// it.
		write("chest.yml", "nbChest: [");
		assertThrows(IllegalStateException.class, () -> start(""));
		// start assigned server, and loadPlugin listed the plug-in, before onEnable threw, so this
		// still calls its onDisable.
		server.shutdown();
		assertEquals(10, file("chest.yml").length());
	}

	@Test
	void aChestPlacedBesideWaterIsRecorded() throws Exception {
		start("");
		waterChest(5, 64, 7);
		FileConfiguration chests = read("chest.yml");
		assertEquals(Arrays.asList(1, "Steve", 5, 64, 7), Arrays.asList(chests.get("nbChest"), chests.get("chest0.owner"),
				chests.getInt("chest0.x"), chests.getInt("chest0.y"), chests.getInt("chest0.z")));
		assertEquals(Arrays.asList(GOLD + "[FNC] You placed a fishing net chest",
				GOLD + "[FNC] Don't forget to add wool adjacent to the chest to catch some fish!"), got);
	}

	@Test
	void placingRecordsNoChestWithTooLittleWaterTwiceAtOnePlaceOrOverTheLimit() throws Exception {
		start("max_chest_per_player: 2\n");
		waterChest(10, 64, 5);
		server.placeBlock(steve, block(10, 64, 5), Material.CHEST);
		block(6, 64, 5).setType(Material.WATER);
		// The chest at 5 has only the water at 6 beside it, one short of 2, even though the water
		// at 9 and 11 lies within the default radius of 10. nbChest stays 1.
		server.placeBlock(steve, block(5, 64, 5), Material.CHEST);
		assertEquals(1, read("chest.yml").get("nbChest"));
		waterChest(15, 64, 5);
		got.clear();
		// With the limit at 2 the chest at 15 was the second, so this one is refused, and the
		// clear above leaves only its reply in got.
		waterChest(20, 64, 5);
		assertEquals(2, read("chest.yml").get("nbChest"));
		assertEquals(Arrays.asList(GOLD + "[FNC] You already have 2 or more fishing net chest"), got);
	}

	@Test
	void breakingARecordedChestDropsItsRecordAndIdsAreNotReused() throws Exception {
		start("");
		waterChest(5, 64, 5);
		waterChest(10, 64, 5);
		server.breakBlock(steve, block(5, 64, 5));
		waterChest(15, 64, 5);
		FileConfiguration chests = read("chest.yml");
		assertNull(chests.get("chest0"));
		// After chest0 is broken the next chest is chest2 and nbChest is 3, so nbChest counts
		// every chest recorded, not those left.
		assertEquals(Arrays.asList(3, 10, 15), Arrays.asList(chests.get("nbChest"), chests.getInt("chest1.x"), chests.getInt("chest2.x")));
	}

	@Test
	void eachRunAddsOneFishEveryDelayInSeconds() throws Exception {
		start("base_chance: 100\nscheduler_delay_in_second: 1\n");
		waterChest(5, 64, 5);
		block(5, 63, 5).setType(Material.WOOL);
		// With this scheduler, one fish after 20 ticks and a second on tick 21 fit a first run on
		// the first tick and then one run every 20 ticks.
		tick(20);
		assertEquals(1, fish(5, 64, 5));
		tick(1);
		assertEquals(2, fish(5, 64, 5));
		world = "world_nether";
		waterChest(5, 64, 5);
		block(5, 63, 5).setType(Material.WOOL);
		tick(20);
		assertEquals(1, fish(5, 64, 5));
	}

	@Test
	void noFishForAnEmptyNetOrAChanceBelowTheRoll() throws Exception {
		start("base_chance: -1\nwater_chance_multiplier: 60\nwater_search_radius: 1\n");
		waterChest(5, 64, 5);
		waterChest(10, 64, 5);
		waterChest(15, 64, 5);
		block(10, 63, 5).setType(Material.WOOL);
		block(15, 63, 5).setType(Material.WOOL);
		block(14, 64, 5).setType(Material.AIR);
		block(16, 64, 5).setType(Material.AIR);
		tick(1);
		// The expected 0, 1, 0 comes from three cases. The chest at 5 has no wool. The chest at 10
		// has wool and two water blocks within radius 1. The chest at 15 has wool, but its water
		// became AIR, leaving only the negative base_chance.
		assertEquals(Arrays.asList(0, 1, 0), Arrays.asList(fish(5, 64, 5), fish(10, 64, 5), fish(15, 64, 5)));
	}

	@Test
	void debugShowsTheChestLookedAtAcrossAirOrWater() throws Exception {
		start("");
		waterChest(5, 64, 5);
		block(5, 63, 5).setType(Material.WOOL);
		block(30, 64, 5).setType(Material.CHEST);
		steve.setOp(true);
		List<String> shown = Arrays.asList(GOLD + "[FNC] Chest located at x: 5 ### y: 64 ### z: 5",
				GOLD + "[FNC] This fishing net contains 1 wool block", GOLD + "[FNC] There is 2 water block in a radius of 10");
		steve.look(block(5, 64, 9), BlockFace.NORTH);
		assertEquals(shown, command("fnc debug"));
		// Stepping west from x 8 passes air at 7 and STATIONARY_WATER at 6 before reaching the
		// chest, so these lines need the plug-in's transparent set to let water through.
		steve.look(block(8, 64, 5), BlockFace.WEST);
		assertEquals(shown, command("fnc debug"));
		steve.look(block(30, 64, 9), BlockFace.NORTH);
		assertEquals(Arrays.asList(GOLD + "This is not a fishing net chest"), command("fnc debug"));
	}

	@Test
	void theNetStartsOnTheFaceJoinsOnlyThroughFacesAndIsCutAtMaxAndWaterIsCountedInTheCube() throws Exception {
		start("starting_net_face: UP\nwater_search_radius: 1\n");
		waterChest(5, 64, 5);
		block(6, 63, 6).setType(Material.WATER);
		block(7, 64, 5).setType(Material.WATER);
		block(5, 63, 5).setType(Material.WOOL);
		// Twenty wool blocks stand above the chest from y 65 to 84, more than the 16 the debug
		// line expects.
		for (int y = 65; y < 85; y++) {
			block(5, y, 5).setType(Material.WOOL);
		}
		waterChest(20, 64, 5);
		block(20, 65, 5).setType(Material.WOOL);
		// This wool touches the one at 20, 65, 5 only by an edge, so the net at 20 holds 1.
		block(21, 66, 6).setType(Material.WOOL);
		steve.setOp(true);
		steve.look(block(5, 64, 9), BlockFace.NORTH);
		// The radius-1 cube holds 3 water blocks: 4 and 6 beside the chest, plus the corner block
		// at 6, 63, 6. The water at 7, 64, 5 is two away.
		assertEquals(Arrays.asList(GOLD + "[FNC] This fishing net contains 16 wool block", GOLD + "[FNC] There is 3 water block in a radius of 1"),
				command("fnc debug").subList(1, 3));
		steve.look(block(20, 64, 9), BlockFace.NORTH);
		assertEquals(GOLD + "[FNC] This fishing net contains 1 wool block", command("fnc debug").get(1));
	}

	@Test
	void reloadAppliesTheEditedConfig() throws Exception {
		start("");
		// Changes the saved water_block_needed_chest_creation from 2 to 1 in the file text, so one
		// water block at 6 is then enough.
		write("config.yml", new String(Files.readAllBytes(file("config.yml").toPath()), "UTF-8").replace("creation: 2", "creation: 1"));
		steve.setOp(true);
		assertEquals(Arrays.asList(GOLD + "[FNC] Config file reloaded"), command("fnc reload"));
		block(6, 64, 5).setType(Material.WATER);
		server.placeBlock(steve, block(5, 64, 5), Material.CHEST);
		assertEquals(1, read("chest.yml").get("nbChest"));
	}

	@Test
	void purgefileStartsTheChestFileOver() throws Exception {
		start("");
		waterChest(5, 64, 5);
		steve.setOp(true);
		assertEquals(Arrays.asList(GOLD + "[FNC] Chest file reset"), command("fnc purgefile"));
		assertEquals(0, read("chest.yml").get("nbChest"));
		assertNull(read("chest.yml").get("chest0"));
	}

	@Test
	void aNonOperatorOrNoArgumentGetsTheUsage() throws Exception {
		start("");
		assertEquals(Arrays.asList("/fnc <purgefile|debug|reload>"), command("fnc reload"));
		steve.setOp(true);
		assertEquals(Arrays.asList("/fnc <purgefile|debug|reload>"), command("fnc"));
	}

	@Test
	void disableSavesTheChestFile() throws Exception {
		start("");
		waterChest(5, 64, 5);
		// With the file deleted, it can only reappear if onDisable writes out the chest records
		// held in memory.
		file("chest.yml").delete();
		server.shutdown();
		assertEquals("Steve", read("chest.yml").get("chest0.owner"));
	}
}
