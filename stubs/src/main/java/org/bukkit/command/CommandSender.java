// Stand-in for Bukkit's CommandSender: the console here, a player through Player.
package org.bukkit.command;

public class CommandSender {
	private boolean op;

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public void sendMessage(String message) {
		System.out.println(message);
	}
}
