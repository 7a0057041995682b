// Stand-in for Bukkit's Player: a name, operator or not, and where its eyes are and look.
package org.bukkit.entity;

import java.util.HashSet;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	private final String name;
	private Block eyes;
	private BlockFace facing;

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	public void look(Block eyes, BlockFace facing) {
		this.eyes = eyes;
		this.facing = facing;
	}

	/**
	 * Steps straight along one face from the eyes block, not along Bukkit's true line of sight.
	 */
	public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
		Block block = eyes;
		for (int i = 0; i < maxDistance && (transparent == null ? block.getType() == Material.AIR
				: transparent.contains((byte) block.getType().getId())); i++) {
			block = block.getRelative(facing);
		}
		return block;
	}
}
