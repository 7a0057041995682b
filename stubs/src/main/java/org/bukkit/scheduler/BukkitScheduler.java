// Stand-in for Bukkit's scheduler: repeating tasks that the server runs on its ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final List<Runnable> tasks = new ArrayList<Runnable>();
	private final List<long[]> nextAndPeriod = new ArrayList<long[]>();
	private long now;

	/**
	 * The plugin argument is not checked here, while Bukkit rejects a null or disabled plugin.
	 */
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.add(task);
		nextAndPeriod.add(new long[] { now + delay, period });
		return tasks.size();
	}

	public void tick() {
		for (int i = 0; i < tasks.size(); i++) {
			long[] when = nextAndPeriod.get(i);
			if (when[0] <= now) {
				when[0] = now + when[1];
				try {
					tasks.get(i).run();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
		now++;
	}
}
