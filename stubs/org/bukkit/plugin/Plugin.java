// Stand-in for the Bukkit server API: a plugin.
package org.bukkit.plugin;

public interface Plugin {
}
