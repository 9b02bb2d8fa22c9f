// Stand-in for the Bukkit server API: the server, which loads the plugin and runs the lines typed into it.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public interface Server {

	Collection<? extends Player> getOnlinePlayers();

	PluginManager getPluginManager();

	/* The start: loads the plugin, then runs each line typed until stop */
	static void main(String[] args) throws Exception{
		Host host = new Host(new File("plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()){
			try{
				host.type(line);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	class Host implements Server, PluginManager {

		private final List<Player> players = new ArrayList<Player>();

		private final List<Listener> listeners = new ArrayList<Listener>();

		private final CommandSender console = new Sender("CONSOLE");

		private final Map<?, ?> commands;

		private final JavaPlugin plugin;

		/* Enables the main class that plugin.yml names */
		public Host(File pluginsFolder) throws Exception{
			Bukkit.server = this;
			Map<?, ?> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
			commands = (Map<?, ?>) description.get("commands");
			plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
			plugin.enable(new File(pluginsFolder, (String) description.get("name")));
		}

		public Collection<? extends Player> getOnlinePlayers(){
			return players;
		}

		public PluginManager getPluginManager(){
			return this;
		}

		public void registerEvents(Listener listener, Plugin plugin){
			listeners.add(listener);
		}

		/* Runs "join NAME [PERMISSION...]", "quit NAME", "NAME: /COMMAND ARGS..." or the console's "COMMAND ARGS..." */
		public void type(String line) throws Exception{
			String[] words = line.trim().split(" +");
			CommandSender sender = console;
			if(words[0].equals("join")){
				Player player = new Online(words[1], Arrays.asList(words).subList(2, words.length));
				players.add(player);
				fire(new PlayerJoinEvent(player));
				return;
			}
			if(words[0].equals("quit")){
				Player player = Bukkit.getPlayer(words[1]);
				fire(new PlayerQuitEvent(player));
				players.remove(player);
				return;
			}
			if(words[0].endsWith(":")){
				sender = Bukkit.getPlayer(words[0].substring(0, words[0].length() - 1));
				words = Arrays.copyOfRange(words, 1, words.length);
			}
			String label = words[0].replaceFirst("^/", "");
			for(Object name : commands.keySet()){
				if(label.equalsIgnoreCase(name.toString())){
					// The boolean from onCommand is dropped, so a false return sends nothing,
					// unlike Bukkit, which then shows the command's usage from plugin.yml; aliases
					// are not matched here either.
					plugin.onCommand(sender, new Command(name.toString()), label, Arrays.copyOfRange(words, 1, words.length));
					return;
				}
			}
			sender.sendMessage("Unknown command: " + label);
		}

		/* Hands the event to each registered @EventHandler method that takes it */
		private void fire(Object event) throws Exception{
			for(Listener listener : listeners){
				for(Method method : listener.getClass().getMethods()){
					// Handlers run in registration and reflection order, ignoring the priority
					// that Bukkit sorts them by.
					if(method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)){
						method.invoke(listener, event);
					}
				}
			}
		}

		private static class Sender implements CommandSender {

			private final String name;

			Sender(String name){
				this.name = name;
			}

			public String getName(){
				return name;
			}

			public void sendMessage(String message){
				System.out.println("[" + name + "] " + message);
			}
		}

		private class Online extends Sender implements Player {

			private final List<String> permissions;

			Online(String name, List<String> permissions){
				super(name);
				this.permissions = permissions;
			}

			public String getDisplayName(){
				return getName();
			}

			public boolean hasPermission(String permission){
				// Only the permissions typed after the name on join count, unlike Bukkit, where
				// permission defaults and operator status also grant them.
				return permissions.contains(permission);
			}

			public boolean isOnline(){
				return players.contains(this);
			}
		}
	}
}
