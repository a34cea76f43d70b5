// Stand-in for PermissionsEx (no registry serves it): its permission manager, which Sensors only takes.
package ru.tehkode.permissions;

public class PermissionManager
{
}
