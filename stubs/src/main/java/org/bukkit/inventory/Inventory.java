// Stand-in for Bukkit's Inventory: stacks of items, the same type stacking together.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
	private final List<ItemStack> stacks = new ArrayList<ItemStack>();

	public void addItem(ItemStack... items) {
		next: for (ItemStack item : items) {
			for (ItemStack stack : stacks) {
				if (stack.getType() == item.getType()) {
					stack.amount += item.amount;
					continue next;
				}
			}
			stacks.add(new ItemStack(item.getType(), item.amount));
		}
	}

	public ItemStack[] getContents() {
		return stacks.toArray(new ItemStack[0]);
	}
}
