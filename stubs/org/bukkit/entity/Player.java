// Stand-in for the Bukkit server API: a player.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {

	String getDisplayName();

	boolean hasPermission(String permission);

	boolean isOnline();
}
