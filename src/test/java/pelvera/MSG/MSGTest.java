/*
 * Tests the MSG plugin's private messages, replies, social spy and config file by typing lines
 * into Server.Host and comparing what gets printed. Each sendMessage prints "[name] message" to
 * System.out. start() redirects System.out into a buffer and builds a fresh host in a temporary
 * folder with Alice (holding msg.socialspy), Bob and Carol online. type() empties the buffer
 * first, so each assertion sees only its own lines' output.
 */
package pelvera.MSG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/* Each test runs MSG on the stand-in server and reads what the players and the console are sent */
public class MSGTest {

	private static final String USAGE = "§6Usage: §f/msg <player> <message>\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	private Server.Host server;

	@Before
	public void start() throws Exception{
		// MSG.socialSpies is static and outlives each host, so it is emptied before the joins
		// below refill it.
		MSG.socialSpies.clear();
		// UTF-8 here must match the charset that out.toString decodes with, or the § colour codes
		// come back garbled.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		server = new Server.Host(folder.getRoot());
		type("join Alice msg.socialspy", "join Bob", "join Carol");
	}

	/* Types the lines and returns what was sent meanwhile */
	private String type(String... lines) throws Exception{
		out.reset();
		for(String line : lines){
			server.type(line);
		}
		return out.toString("UTF-8");
	}

	@Test
	public void enableWritesMissingConfigAndKeepsAnExistingOne() throws Exception{
		File config = new File(folder.getRoot(), "MSG/config.yml");
		assertTrue(config.exists());
		// This overwrites the copied default file, and the next enable must read it rather than
		// replace it, giving "Zed is away".
		Files.write(config.toPath(), "MESSAGES:\n  PLAYER-NOT-ONLINE: <PLAYER> is away\n".getBytes());
		// The new host starts with no players, so Zed is offline and the reply goes to the
		// console.
		server = new Server.Host(folder.getRoot());
		assertEquals("[CONSOLE] Zed is away\n", type("msg Zed hi"));
	}

	@Test
	public void msgFromPlayerToPlayer() throws Exception{
		// The spy copy goes out first, then the recipient's line, then the sender's; "carol" finds
		// Carol because player lookup ignores case.
		assertEquals("[Alice] §f[SocialSpy] §6[FROM] §fBob §6[TO] §fCarol: §7hi there\n"
				+ "[Carol] §6[FROM] [§fBob§6]: §fhi there\n"
				+ "[Bob] §6[TO] [§fCarol§6]: §fhi there\n", type("Bob: /msg carol hi there"));
		assertEquals("[Bob] " + USAGE, type("Bob: /msg Carol"));
		assertEquals("[Bob] §6Zed §fis not online.\n", type("Bob: /msg Zed hi"));
	}

	@Test
	public void msgFromPlayerToServerAndServerReply() throws Exception{
		assertEquals("[Alice] §7Bob -> Server: §ahello\n[Bob] §7To Server: §ahello\n", type("Bob: /msg server hello"));
		assertTrue(type("Bob: /msg Console again").endsWith("[Bob] §7To Server: §aagain\n"));
		// The console's reply goes to Bob, the last player who wrote to the server.
		assertEquals("[Alice] §7Server -> Bob: §ayes\n[Bob] §7From Server: §ayes\n", type("reply yes"));
		assertEquals("[Carol] §fYou have no message to reply to.\n", type("Carol: /reply hi"));
		type("quit Bob");
		// The reply target outlives Bob's quit, so the console is told he is offline.
		assertEquals("[CONSOLE] §6Bob §fis not online.\n", type("reply yes"));
	}

	@Test
	public void msgFromConsoleToPlayerAndPlayerReply() throws Exception{
		assertEquals("[CONSOLE] " + USAGE, type("msg Bob"));
		assertTrue(type("msg bob from the console").endsWith("[Bob] §7From Server: §afrom the console\n"));
		assertTrue(type("Bob: /reply ok").endsWith("[Bob] §7To Server: §aok\n"));
	}

	@Test
	public void replyGoesToTheLastWriter() throws Exception{
		type("join Dave");
		// With no message, the usage is shown even before any reply target exists.
		assertEquals("[Carol] " + USAGE, type("Carol: /reply"));
		assertEquals("[Carol] §fYou have no message to reply to.\n", type("Carol: /reply hi"));
		type("Bob: /msg Carol hi", "Dave: /msg Carol yo");
		assertTrue(type("Carol: /reply back").contains("[Dave] §6[FROM] [§fCarol§6]: §fback"));
		type("quit Dave");
		// Carol's target stays Dave after he quits instead of falling back to Bob.
		assertEquals("[Carol] §6Dave §fis not online.\n", type("Carol: /reply again"));
	}

	@Test
	public void socialSpyToggles() throws Exception{
		assertEquals("[Alice] §f[MSG] SocialSpy has been turned off.\n", type("Alice: /socialspy"));
		assertTrue(type("Bob: /msg Carol hi").startsWith("[Carol]"));
		assertEquals("[Alice] §f[MSG] SocialSpy has been turned on.\n", type("Alice: /socialspy"));
		// Bob lacks msg.socialspy, so the command sends him nothing.
		assertEquals("", type("Bob: /socialspy"));
		type("quit Alice");
		assertTrue(MSG.socialSpies.isEmpty());
	}

	@Test
	public void playersOnlineAtEnableStartWithSocialSpyOn() throws Exception{
		MSG.socialSpies.clear();
		// This re-enables the same plugin with players already online; the first line's spy copy
		// shows Alice put back into socialSpies.
		MSG.plugin.onEnable();
		assertTrue(type("Bob: /msg Carol hi").startsWith("[Alice] §f[SocialSpy]"));
	}
}
