// Stand-in for the Bukkit API (no registry serves it): only the members that Sensors calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockBreakEvent extends BlockEvent
{
	private final Player player;
	private boolean cancel;

	public BlockBreakEvent(Block block, Player player)
	{
		super(block);
		this.player = player;
	}

	public Player getPlayer() { return player; }
	public boolean isCancelled() { return cancel; }
	public void setCancelled(boolean cancel) { this.cancel = cancel; }
}
