/*
 * Starts the plugin on a fresh server in a temporary folder before each test. Each test then plays
 * joins, moves, commands, chats and clicks through Server's methods. It checks what players and
 * the console received and reads player state straight from CraftPlayer's public fields: received
 * texts, hidden names, effects, permissions and inventory. Server keeps players in a map by name,
 * so a name joining again after quitting gets a new CraftPlayer.
 */
package me.jallaro.hubessentials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Part 001 loaded from its plugin.yml into the stand-in server, driven as the console drives it. */
public class HubEssentialsTest {

	/**
	 * Section-sign colour codes put before most plugin replies; tests compare whole strings, so
	 * this must match the prefix in the jar's messages.yml.
	 */
	private static final String PREFIX = "§8[§6HubEssentials§8] ";

	/**
	 * Each test gets an empty folder, so saved files never carry over between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Server server;

	@Before
	public void start() throws Exception {
		// A null out keeps Server silent; the constructor also makes this the server Bukkit's
		// static methods return, so calling start() again inside a test moves every static lookup
		// to the new server.
		server = new Server(folder.getRoot(), null);
		// load reads plugin.yml from the test class path, builds the main class and runs onEnable,
		// which saves messages.yml when it is absent.
		server.load(getClass().getClassLoader());
	}

	/**
	 * The newest text the player got, chat or packet; it fails with an index error for a player
	 * who received nothing.
	 */
	private static String last(CraftPlayer player) {
		return player.received.get(player.received.size() - 1);
	}

	@Test
	public void enableSavesTheDefaultMessages() {
		assertTrue(new File(folder.getRoot(), "plugins/HubEssentials/messages.yml").exists());
	}

	@Test
	public void anEditedMessagesFileIsKeptAndReadWithTheJarCopyForMissingKeys() throws Exception {
		File messages = new File(folder.getRoot(), "plugins/HubEssentials/messages.yml");
		// This overwrites the file saved by the first start; saving with replace false leaves it
		// in place, so the restart reads this edited copy.
		Files.writeString(messages.toPath(), "commands:\n  prefix: '&a[Hub] '\n");
		start();
		CraftPlayer a = server.join("A", 5);
		server.command("A", "chat on");
		// '&a' becomes the section-sign code, and the rest of the line still comes from the jar's
		// copy, since the file holds only the prefix.
		assertEquals("§a[Hub] §7Chat enabled.", last(a));

		// With no commands key at all, both the prefix and the message fall back to the jar's
		// copy.
		Files.writeString(messages.toPath(), "other: 1\n");
		start();
		server.command("console", "chat");
		// Index 0 works because the new server's console list starts empty.
		assertEquals(PREFIX + "§4You need to be a player to do this!", server.console.get(0));
	}

	@Test
	public void joinSetsUpThePlayerWithoutABroadcast() {
		CraftPlayer a = server.join("A", 5);
		CraftPlayer b = server.join("B", 5);
		assertEquals(GameMode.ADVENTURE, b.getGameMode());
		assertEquals(0, b.effects.get(PotionEffectType.SPEED).getAmplifier());
		assertEquals(1, b.effects.get(PotionEffectType.JUMP).getAmplifier());
		assertEquals(Collections.nCopies(151, ""), b.received.subList(0, 151));
		// 2 is the number online after B joins, 100 is Server.getMaxPlayers, and Hub is its
		// getServerName.
		assertEquals("            §7You have connected to §eHub§7, §6(2/100)", b.received.get(153));
		// A's count equals B's even though Server would send a non-null join message to everyone
		// online, so B's join sent A nothing.
		assertEquals(155, b.received.size());
		assertEquals(155, a.received.size());
	}

	@Test
	public void pastFiftyPlayersTheNewcomerAndEveryoneHideFromEachOther() {
		// Fifty joins stay within the auto-hide limit, so no one hides anyone yet.
		for (int i = 1; i <= 50; i++) {
			server.join("P" + i, 5);
		}
		assertTrue(server.getPlayer("P1").hidden.isEmpty());
		assertTrue(server.getPlayer("P50").hidden.isEmpty());
		// The 51st join hides all 50 earlier players from the newcomer, and the newcomer from each
		// of them.
		CraftPlayer newcomer = server.join("P51", 5);
		assertEquals(50, newcomer.hidden.size());
		assertEquals(Set.of("P51"), server.getPlayer("P1").hidden);
	}

	@Test
	public void aPlayerWhoQuitIsNoLongerRecordedForAutoHide() {
		for (int i = 1; i <= 50; i++) {
			server.join("P" + i, 5);
		}
		server.quit("P1");
		server.join("P51", 5);
		server.join("P52", 5);
		// With P1 gone before P51 and P52 joined, the count settles at 50.
		int tasks = server.getScheduler().getPendingTasks().size();
		assertEquals(50, tasks);
		// P1 joining again leaves the count unchanged.
		server.join("P1", 5);
		assertEquals(tasks, server.getScheduler().getPendingTasks().size());
		server.quit("P2");
		// Quitting P2 removes exactly one pending task.
		assertEquals(tasks - 1, server.getScheduler().getPendingTasks().size());
	}

	@Test
	public void doubleJumpLaunchesThePlayerInsteadOfFlying() {
		CraftPlayer a = server.join("A", 5);
		// Before this block is set, a move at y 64 grants no jump, as
		// noJumpIsGrantedInTheAirWhenOffOrInCreative shows.
		server.world.getBlockAt(0, 63, 0).setType(Material.STONE);
		server.command("A", "doublejump on");
		// Yaw -90 faces +X, so Location.getDirection gives (1, 0, 0).
		server.move("A", 0, 64, 0, -90, 0);
		assertTrue(a.getAllowFlight());
		// Server fires the toggle only while flight is allowed; the plugin cancels it, takes
		// flight away and launches the player.
		server.toggleFlight("A");
		assertFalse(a.getAllowFlight());
		assertFalse(a.isFlying());
		// This is 1.5 times the direction along X with a fixed 1.00 upward.
		assertEquals("(1.50, 1.00, 0.00)", a.velocity.toString());
		assertTrue(a.received.containsAll(List.of("(effect MOBSPAWNER_FLAMES)", "(effect SMOKE)", "(sound ENDERDRAGON_WINGS)")));
	}

	@Test
	public void aJumpHeldAtQuitOrAtFlyDoesNotBlockTheNextOne() {
		server.world.getBlockAt(0, 63, 0).setType(Material.STONE);
		server.join("A", 5);
		server.command("A", "doublejump on");
		// The move grants the jump, and A quits while still holding it.
		server.move("A", 0, 64, 0, 0, 0);
		server.quit("A");
		// A new CraftPlayer with the same name; the move below grants the jump again, so the quit
		// left nothing behind.
		CraftPlayer a = server.join("A", 5);
		server.move("A", 0, 64, 0, 0, 0);
		assertTrue(a.getAllowFlight());
		a.permissions.add("hubessentials.fly");
		server.command("A", "fly");
		assertTrue(a.isFlying());
		assertEquals(PREFIX + "§7Flying mode enabled.", last(a));
		// Flying is turned off, and the following move must grant the jump once more.
		server.command("A", "fly");
		server.move("A", 0, 64, 0, 0, 0);
		assertTrue(a.getAllowFlight());
	}

	@Test
	public void noJumpIsGrantedInTheAirWhenOffOrInCreative() {
		CraftPlayer a = server.join("A", 5);
		server.command("A", "doublejump on");
		// No block is under y 64 yet, so no jump is granted.
		server.move("A", 0, 64, 0, 0, 0);
		assertFalse(a.getAllowFlight());
		server.world.getBlockAt(0, 63, 0).setType(Material.STONE);
		server.command("A", "doublejump off");
		server.move("A", 0, 64, 0, 0, 0);
		assertFalse(a.getAllowFlight());
		server.command("A", "doublejump on");
		// Creative gets no jump, even with double jump on and stone underfoot.
		a.setGameMode(GameMode.CREATIVE);
		server.move("A", 0, 64, 0, 0, 0);
		assertFalse(a.getAllowFlight());
	}

	@Test
	public void commandsShowTheirUsageAndRejectWrongArguments() {
		CraftPlayer a = server.join("A", 5);
		for (String command : List.of("chat", "players", "doublejump")) {
			// With no argument, the plugin sends its own usage line; Server's fallback for a false
			// result would be just a slash and the name.
			server.command("A", command);
			assertEquals("§c/" + command + " <on/off>", last(a));
		}
		for (String command : List.of("players maybe", "doublejump maybe")) {
			server.command("A", command);
			assertEquals(PREFIX + "§cWrong arguments!", last(a));
		}
	}

	@Test
	public void flyTogglesFlightWithThePermission() {
		CraftPlayer a = server.join("A", 5);
		a.permissions.add("hubessentials.fly");
		// The first /fly both allows and starts flight; the second ends both.
		server.command("A", "fly");
		assertTrue(a.getAllowFlight());
		assertTrue(a.isFlying());
		assertEquals(PREFIX + "§7Flying mode enabled.", last(a));
		server.command("A", "fly");
		assertFalse(a.getAllowFlight());
		assertFalse(a.isFlying());
	}

	@Test
	public void flyIsRefusedWithoutThePermissionOrInCreative() {
		CraftPlayer a = server.join("A", 5);
		server.command("A", "fly");
		assertEquals(PREFIX + "§cYou need hubessentials.fly permission to fly!", last(a));
		a.permissions.add("hubessentials.fly");
		// With the node but in creative, the mode check refuses.
		a.setGameMode(GameMode.CREATIVE);
		server.command("A", "fly");
		assertEquals(PREFIX + "§cYou need to be in survival mode!", last(a));
		assertFalse(a.getAllowFlight());
	}

	@Test
	public void aSilencedPlayerReceivesNoChatUntilChatIsOn() {
		CraftPlayer a = server.join("A", 5);
		CraftPlayer b = server.join("B", 5);
		server.command("A", "chat off");
		server.chat("B", "hi");
		// B, the sender, still sees the line, while A's newest text stays the confirmation, so A
		// was left out of the recipients.
		assertEquals("<B> hi", last(b));
		assertEquals(PREFIX + "§7Chat diabled.", last(a));
		server.command("A", "chat on");
		server.chat("B", "again");
		assertEquals("<B> again", last(a));
	}

	@Test
	public void playersOffHidesEveryoneEveryTickUntilOnOrQuit() {
		CraftPlayer a = server.join("A", 5);
		server.join("B", 5);
		server.command("A", "players off");
		// Repeating off does not add a second task.
		server.command("A", "players off");
		assertEquals(1, server.getScheduler().getPendingTasks().size());
		// Hiding is applied on the tick, not on the command.
		server.tick(1);
		assertEquals(Set.of("B"), a.hidden);
		// C joins after the command, and the next tick hides C too, so the task covers later
		// joiners.
		server.join("C", 5);
		server.tick(1);
		assertEquals(Set.of("B", "C"), a.hidden);
		// On shows everyone again on the next tick, and the task is gone.
		server.command("A", "players on");
		server.tick(1);
		assertTrue(a.hidden.isEmpty());
		assertTrue(server.getScheduler().getPendingTasks().isEmpty());
		server.command("A", "players off");
		// Quitting with players off also cancels the task.
		server.quit("A");
		assertTrue(server.getScheduler().getPendingTasks().isEmpty());
	}

	@Test
	public void withoutPermissionsBreakPlaceDropAndInteractAreCancelled() {
		CraftPlayer a = server.join("A", 5);
		Block ground = server.world.getBlockAt(0, 63, 0);
		ground.setType(Material.STONE);
		// The held slot starts at 0, so drop() targets this bone.
		a.inventory.setItem(0, new ItemStack(Material.BONE));
		server.breakBlock("A", ground);
		server.place("A", server.world.getBlockAt(0, 64, 0), Material.STONE);
		server.drop("A");
		assertEquals(Material.STONE, ground.getType());
		assertEquals(Material.AIR, server.world.getBlockAt(0, 64, 0).getType());
		assertNotNull(a.inventory.getItem(0));
		// A click on a block and a click in the air are both cancelled without the interact node.
		assertTrue(server.rightClick("A", ground).isCancelled());
		assertTrue(server.rightClick("A", null).isCancelled());

		// Granting all four nodes lets each action through.
		for (String node : List.of("break", "place", "drop", "interact")) {
			a.permissions.add("hubessentials." + node);
		}
		server.breakBlock("A", ground);
		server.drop("A");
		assertEquals(Material.AIR, ground.getType());
		assertNull(a.inventory.getItem(0));
		assertFalse(server.rightClick("A", null).isCancelled());
	}

	@Test
	public void aClickOnASignGoesThroughWithoutPermission() {
		server.join("A", 5);
		Block sign = server.world.getBlockAt(1, 64, 1);
		// Sign posts pass the interact check without any node.
		sign.setType(Material.SIGN_POST);
		assertFalse(server.rightClick("A", sign).isCancelled());
	}

	@Test
	public void theConsoleIsToldToBeAPlayer() {
		// The console is no player, so it gets only this one line.
		server.command("console", "fly");
		assertEquals(List.of(PREFIX + "§4You need to be a player to do this!"), server.console);
	}
}
