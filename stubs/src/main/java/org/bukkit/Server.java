// Stand-in for a Minecraft server: loads plug-ins, hands them events, ticks and commands, reads the console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final File folder;
	private final World world = new World("world");
	private final World nether = new World("world_nether");
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final Map<String, JavaPlugin> commandPlugins = new HashMap<String, JavaPlugin>();
	private final Map<String, String> commandUsages = new HashMap<String, String>();
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final CommandSender console = new CommandSender();

	public Server(File folder) {
		this.folder = folder;
		console.setOp(true);
	}

	public World getWorld(String name) {
		// This stub has only two worlds, world and world_nether, fixed at construction; any other
		// name gives null, as Bukkit does for a world that is not loaded.
		return name.equals("world") ? world : name.equals("world_nether") ? nether : null;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	@SuppressWarnings("unchecked")
	public JavaPlugin loadPlugin(File jarOrClassesFolder) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jarOrClassesFolder.toURI().toURL() }, Server.class.getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(folder, "plugins/" + description.get("name")));
		Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) description.get("commands");
		if (commands != null) {
			for (Map.Entry<String, Map<String, Object>> command : commands.entrySet()) {
				commandPlugins.put(command.getKey(), plugin);
				commandUsages.put(command.getKey(), String.valueOf(command.getValue().get("usage")));
			}
		}
		plugins.add(plugin);
		// An exception from onEnable reaches the caller in this stub, while Bukkit catches and
		// logs an error thrown while enabling a plug-in.
		plugin.onEnable();
		return plugin;
	}

	/**
	 * Like Bukkit, this sends the plugin.yml usage when onCommand returns false. Unlike Bukkit, it
	 * prints a RuntimeException instead of wrapping it in CommandException, and returns nothing
	 * where Bukkit returns whether a command was found.
	 */
	public void dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split("\\s+");
		String name = words[0].toLowerCase();
		JavaPlugin plugin = commandPlugins.get(name);
		if (plugin == null) {
			sender.sendMessage("Unknown command");
			return;
		}
		try {
			if (!plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length))) {
				sender.sendMessage(commandUsages.get(name).replace("<command>", words[0]));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public void placeBlock(Player player, Block block, Material type) {
		Material old = block.getType();
		block.setType(type);
		BlockPlaceEvent event = new BlockPlaceEvent(block, player);
		pluginManager.callEvent(event);
		if (event.isCancelled()) {
			block.setType(old);
		}
	}

	public void breakBlock(Player player, Block block) {
		BlockBreakEvent event = new BlockBreakEvent(block, player);
		pluginManager.callEvent(event);
		if (!event.isCancelled()) {
			block.setType(Material.AIR);
		}
	}

	public void tick() {
		scheduler.tick();
	}

	public void shutdown() {
		for (JavaPlugin plugin : plugins) {
			try {
				plugin.onDisable();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	private Player player(String name) {
		if (!players.containsKey(name)) {
			players.put(name, new Player(name));
		}
		return players.get(name);
	}

	private Block block(String[] words, int from) {
		return new Block(world, Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
	}

	private void console(String line) {
		String[] words = line.split("\\s+");
		switch (words[0]) {
		case "setblock":
			block(words, 1).setType(Material.valueOf(words[4]));
			break;
		case "place":
			placeBlock(player(words[1]), block(words, 2), Material.valueOf(words[5]));
			break;
		case "break":
			breakBlock(player(words[1]), block(words, 2));
			break;
		case "look":
			player(words[1]).look(block(words, 2), BlockFace.valueOf(words[5]));
			break;
		case "op":
			player(words[1]).setOp(true);
			break;
		case "tick":
			for (int n = Integer.parseInt(words[1]); n > 0; n--) {
				tick();
			}
			break;
		case "inv":
			System.out.println(Arrays.toString(((Chest) block(words, 1).getState()).getInventory().getContents()));
			break;
		default:
			if (words.length > 1 && words[1].startsWith("/")) {
				dispatchCommand(player(words[0]), line.substring(line.indexOf('/') + 1));
			} else {
				dispatchCommand(console, line);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		File[] jars = new File("plugins").listFiles();
		for (File jar : jars == null ? new File[0] : jars) {
			if (jar.getName().endsWith(".jar")) {
				server.loadPlugin(jar);
			}
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				if (!line.trim().isEmpty()) {
					server.console(line.trim());
				}
			} catch (RuntimeException e) {
				System.out.println("Cannot read that line: " + e);
			}
		}
		server.shutdown();
	}
}
