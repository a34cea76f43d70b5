// Stand-in for PermissionsEx (no registry serves it): the plug-in named PermissionsEx. The stand-in
// server answers hasPermission from the nodes given on its console, as PermissionsEx would.
package ru.tehkode.permissions.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.PermissionManager;

public class PermissionsEx extends JavaPlugin
{
	private static final PermissionManager manager = new PermissionManager();

	public static PermissionManager getPermissionManager() { return manager; }
}
