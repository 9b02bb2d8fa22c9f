/*
 * Private messaging between players and the server console, with replies and a SocialSpy mirror.
 * onCommand parses /msg, /reply and /socialspy, joins the argument words into one message, and
 * routes it to sendPM (player to player), PMtoConsole (player to server) or Consoletarget (server
 * to player). Each of those three copies the message to every online player whose socialSpies
 * entry is true, logs it, and records in lastRecieved who the recipient should reply to. Join and
 * quit events keep socialSpies in step with online players holding msg.socialspy, and onEnable
 * must run first because it sets the static plugin and logger the other methods read.
 */
package pelvera.MSG;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class MSG extends JavaPlugin implements Listener {

	/**
	 * Set in onEnable; onCommand reads config strings through it.
	 */
	public static MSG plugin;
	
    /**
     * A key with false means SocialSpy was turned off by /socialspy; an absent key means the
     * player got no entry at join or enable, so /socialspy cannot toggle it.
     */
    public static Map <Player, Boolean> socialSpies;
	
	/**
	 * Key is the name of whoever received a message, value the name to reply to, or "Console" for
	 * the server; the key "Console" itself holds the last player who messaged the server.
	 */
	public Map <String, String> lastRecieved = new HashMap <String, String> ();
	
    public static Logger logger;
    
    /**
     * Prefix used only on the config status log lines.
     */
    public String logName = "[MSG]";
    
	static {		
		socialSpies = new HashMap <Player, Boolean> ();
	}
    /**
     * Refreshed from the online list at enable and before each SocialSpy loop.
     */
    public Collection<? extends Player> players;

	
	public void onEnable(){		
		plugin = this;
	    	// Whether config.yml exists decides if the bundled defaults are written.
	    	File config = new File(getDataFolder() + File.separator + "config.yml");
	    	if(!config.exists()){
	    		getLogger().info(logName + "Creating config file.");
	    		// Runs only on first start, so the MESSAGES.* strings read by onCommand exist on
	    		// disk.
	    		getConfig().options().copyDefaults(true);
	    		saveDefaultConfig();
	    	}
	    	else{getLogger().info(logName + "Config file loaded.");}
		
		// Assigned here, so the relay methods must not run before enable.
		logger = getLogger();
		getServer().getPluginManager().registerEvents(this, this);
		players = Bukkit.getServer().getOnlinePlayers();
		
			for(Player p : players){
				if(p.hasPermission("msg.socialspy")){
					// Players already online at enable start with SocialSpy on, as players
					// joining later do.
					socialSpies.put(p, true);
				}	
		}
	}
	/**
	 * put overwrites, so a permitted player always starts with SocialSpy on after joining.
	 */
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e){
		if(e.getPlayer().hasPermission("msg.socialspy")){
			socialSpies.put(e.getPlayer(), true);
		}
	}
	/**
	 * Dropping the entry on quit keeps departed Player objects out of the map.
	 */
	@EventHandler
	public void onPlayerLeave(PlayerQuitEvent e){
		if(socialSpies.containsKey(e.getPlayer())){
			socialSpies.remove(e.getPlayer());
		}
	}
	

	/**
	 * Returning false makes Bukkit also show the command's usage text after the configured
	 * message.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		Player player = null;
		if(sender instanceof Player){
			player = (Player)sender;
		}

		
		String toSend = null;
		/* /MSG Command */
		if(cmd.getName().equalsIgnoreCase("msg")){
			// From the console, /msg can only target a player, and the message goes out as coming
			// from the server.
			if(player == null)
			{
				if(args.length < 2){
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("MESSAGES.CORRECTUSAGE-MSG")));
					return false;
				}
				Player target = Bukkit.getPlayer(args[0]);
				if(target == null || !target.isOnline()){
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("MESSAGES.PLAYER-NOT-ONLINE").replace("<PLAYER>", args[0])));
				}
				else{					
					// Joins the remaining words with spaces, e.g. args ["Steve","hi","there"]
					// gives "hi there".
					toSend = args[1];
					for(int i = 2; i != args.length; i ++){
						toSend = toSend + " " + args[i];
					}
					Consoletarget(target, toSend);
				}
			}
			else{
				if(args.length < 2){
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("MESSAGES.CORRECTUSAGE-MSG")));
					return false;
				}
				toSend = args[1];
				for(int i = 2; i != args.length; i ++){
					toSend = toSend + " " + args[i];
				}
				Player target = Bukkit.getPlayer(args[0]);
				// Checked before the online test, so "console" or "server" in any case always
				// reaches the server.
				if(args[0].equalsIgnoreCase("console") || args[0].equalsIgnoreCase("server")){
					PMtoConsole(sender, toSend);
				}
				else if(target == null || !target.isOnline()){
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("MESSAGES.PLAYER-NOT-ONLINE").replace("<PLAYER>", args[0])));
				}
				
				else{
					sendPM(sender, target, toSend);
				}
			}
		}
		/* /REPLY Command */
		if(cmd.getName().equalsIgnoreCase("reply")){
			if(args.length < 1){
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("MESSAGES.CORRECTUSAGE-MSG")));
				return false;
			}
			// No target word here, so the message starts at index 0.
			toSend = args[0];
			for(int i = 1; i != args.length; i ++){
				toSend = toSend + " " + args[i];
			}
			// The sender's own name as key says who last messaged them.
			if(lastRecieved.containsKey(sender.getName())){
				if(lastRecieved.get(sender.getName()).equalsIgnoreCase("Console")){
					PMtoConsole(sender, toSend);
				}
				else{
					Player target = Bukkit.getPlayer(lastRecieved.get(sender.getName()));
					if(target == null || !target.isOnline()){
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("MESSAGES.PLAYER-NOT-ONLINE").replaceAll("<PLAYER>", lastRecieved.get(sender.getName()))));
					}
	
					else{
						sendPM(sender, target, toSend);
					}
				}
			}
			else{
				// When the console replies, the reply goes from the server to the player stored
				// under the "Console" key, which is the last player who messaged the server.
				if(player == null && lastRecieved.containsKey("Console")){
					Player target = Bukkit.getPlayer(lastRecieved.get("Console"));
					if(target == null || !target.isOnline()){
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("MESSAGES.PLAYER-NOT-ONLINE").replace("<PLAYER>", lastRecieved.get("Console"))));
					}
					else{
						Consoletarget(target, toSend);
					}
				}
				else{
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("NO-MESSAGE-TO-REPLY-TO")));
				}
			}
		}
		// The console only gets a log note; a player toggles only an entry that already exists.
		if(cmd.getName().equalsIgnoreCase("socialspy")){
			if(player == null)
			{
				logger.info("All messages already were sent to console!");
				return false;
			}
			// Flips the stored flag: true becomes false and false becomes true.
			if(socialSpies.containsKey(sender)){
				if(socialSpies.get(sender)){
					socialSpies.put((Player) sender, false);
					sender.sendMessage(ChatColor.WHITE + "[MSG] SocialSpy has been turned off.");
					logger.info(sender.getName() + " has turned their SocialSpy off.");
					return true;
					
				}
				else{
					socialSpies.put((Player) sender, true);
					sender.sendMessage(ChatColor.WHITE + "[MSG] SocialSpy has been turned on.");
					logger.info(sender.getName() + " has turned their SocialSpy on.");
					return true;
				}
			}
		}
		
		return true;
		}
	

	/* Method to send a PM to a player */
	public boolean sendPM(CommandSender fromPlayer, Player target, String message){
		// onCommand passes only player senders here.
		Player sender = null;
		if(fromPlayer instanceof Player){
			sender = (Player)fromPlayer;
		}
		players = Bukkit.getServer().getOnlinePlayers();
		for(Player p : players){
			// Copies go to every online player with a true entry, including the sender or target
			// if they have one.
			if(socialSpies.containsKey(p) && socialSpies.get(p)){
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f[SocialSpy] &6[FROM] &f" + sender.getDisplayName() + " &6[TO] &f" + target.getDisplayName() + ": &7" + message));
			}
		}
		
		target.sendMessage(ChatColor.GOLD + "[FROM] [" + ChatColor.WHITE + sender.getDisplayName() + ChatColor.GOLD + "]: " + ChatColor.WHITE + message);
		sender.sendMessage(ChatColor.GOLD + "[TO] [" + ChatColor.WHITE + target.getDisplayName() + ChatColor.GOLD + "]: " + ChatColor.WHITE + message);
		logger.info(sender.getDisplayName() + " -> " + target.getDisplayName() + ": " + message);
		// Overwrites any earlier entry, so the target's /reply goes to the most recent sender.
		lastRecieved.put(target.getName(), sender.getName());
		return false;
	}
	
	/* Method to send PM to the   server/console */
	public boolean PMtoConsole(CommandSender fromPlayer, String message){
		Player sender = null;
		if(fromPlayer instanceof Player){
			sender = (Player)fromPlayer;
		}
		players = Bukkit.getServer().getOnlinePlayers();
		for(Player p : players){
			if(socialSpies.containsKey(p) && socialSpies.get(p)){
				p.sendMessage(ChatColor.GRAY + sender.getDisplayName() + " " + "-> Server" + ": " + ChatColor.GREEN + message);
			}
		}
		sender.sendMessage(ChatColor.GRAY + "To Server" + ": " + ChatColor.GREEN + message);
		logger.info(sender.getDisplayName() + " -> Server: " + message);
		// Lets a console /reply reach the last player who messaged the server.
		lastRecieved.put("Console", sender.getName());
		return false;
	}
	/* Method to send a PM from the console/server to player */
	public boolean Consoletarget(Player target, String message){
		// The server gets only the log line below, not a separate copy.
		players = Bukkit.getServer().getOnlinePlayers();
		for(Player p : players){
			if(socialSpies.containsKey(p) && socialSpies.get(p)){
				p.sendMessage(ChatColor.GRAY + "Server -> " + target.getDisplayName() + ": " + ChatColor.GREEN + message);
			}
		}
		logger.info("Server -> " + target.getDisplayName() + ": " + message);
		target.sendMessage(ChatColor.GRAY + "From Server" + ": " + ChatColor.GREEN + message);
		// Lets the target /reply back to the server.
		lastRecieved.put(target.getName(), "Console");
		return false;
	}
}
