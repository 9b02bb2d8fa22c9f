// Stand-in for the Bukkit server API: the static way to the running server.
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {

	static Server server;

	public static Server getServer(){
		return server;
	}

	/* The online player of that name, in any case, or null */
	public static Player getPlayer(String name){
		for(Player p : server.getOnlinePlayers()){
			if(p.getName().equalsIgnoreCase(name)){
				return p;
			}
		}
		return null;
	}
}
