// Stand-in for the Bukkit server API: hands the server's events to registered listeners.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {

	void registerEvents(Listener listener, Plugin plugin);
}
