// Stand-in for the Bukkit API (no registry serves it): only the members that Sensors calls.
package org.bukkit.command;

public interface CommandSender
{
	void sendMessage(String message);
}
