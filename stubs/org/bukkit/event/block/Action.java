// Stand-in for the Bukkit API (no registry serves it): only the members that Sensors calls.
package org.bukkit.event.block;

public enum Action
{
	RIGHT_CLICK_BLOCK
}
