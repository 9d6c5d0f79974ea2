/*
 * Builds a fresh server and plugin for each test in a temporary folder, and keeps the plugin so
 * tests can read its options inventory. Where a test needs other settings, it restarts with a
 * written config.yml. Tests then play joins, moves, commands, chats, menu clicks and ticks through
 * Server. They check what players received, plus their effects, hidden names, inventory and the
 * scheduler's pending tasks. Task counts include the menu refill task scheduled at enable, so
 * several tests compare against a count taken just before the step rather than a fixed number.
 */
package me.jallaro.hubessentials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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

/** Part 002 loaded from its plugin.yml into the stand-in server, driven as the console drives it. */
public class HubEssentialsTest {

	/**
	 * Section-sign colour prefix of the plugin's replies, matched whole.
	 */
	private static final String PREFIX = "§8[§6HubEssentials§8] ";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Server server;

	/**
	 * The instance Server.load created, kept so tests can read and clear optionsInv.
	 */
	private HubEssentials plugin;

	@Before
	public void start() throws Exception {
		server = new Server(folder.getRoot(), null);
		// load returns the new main-class instance; Server also keeps it to pass commands to.
		plugin = (HubEssentials) server.load(getClass().getClassLoader());
	}

	/** Starts again with this config.yml; the jar's copy answers for the keys it lacks. */
	private void start(String config) throws Exception {
		// The file is written before the restart, so onEnable finds it and keeps it. Tests pass
		// flow-style YAML such as {autoHide: 0}, which sets only that nested key.
		File file = new File(folder.getRoot(), "plugins/HubEssentials/config.yml");
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), config);
		// Players, console text and tasks of the previous server are not carried over, so names
		// such as A can join again.
		start();
	}

	private static String last(CraftPlayer player) {
		return player.received.get(player.received.size() - 1);
	}

	private static List<String> titles(CraftPlayer player) {
		// PlayerConnection prints each packet in parentheses, so title packets read (title ...)
		// and (subtitle ...) among the chat texts.
		return player.received.stream().filter(text -> text.startsWith("(title") || text.startsWith("(subtitle")).toList();
	}

	private int effect(CraftPlayer player, PotionEffectType type) {
		// -1 marks an absent effect, since amplifier 0 is a real first level.
		return player.effects.containsKey(type) ? player.effects.get(type).getAmplifier() : -1;
	}

	@Test
	public void enableSavesTheFilesAndRefillsTheMenuEvery80Ticks() {
		assertTrue(new File(folder.getRoot(), "plugins/HubEssentials/config.yml").exists());
		assertTrue(new File(folder.getRoot(), "plugins/HubEssentials/messages.yml").exists());
		assertEquals("Options", plugin.optionsInv.getTitle());
		// The refill runs on the first tick and fills slot 28.
		server.tick(1);
		assertNotNull(plugin.optionsInv.getItem(28));
		plugin.optionsInv.clear();
		// Ticks 2 to 80 leave the cleared menu empty; tick 81, 80 after the first run, refills it.
		server.tick(79);
		assertNull(plugin.optionsInv.getItem(28));
		server.tick(1);
		assertNotNull(plugin.optionsInv.getItem(28));
	}

	@Test
	public void stopCancelsEveryTask() {
		server.join("A", 5);
		// Players off adds a repeating task, and stop must cancel it along with the refill task.
		server.command("A", "players off");
		server.stop();
		assertTrue(server.getScheduler().getPendingTasks().isEmpty());
	}

	@Test
	public void joinSetsUpThePlayerWithTheWatchAndTitles() {
		// The protocol 47 player gets title packets; the protocol 5 player gets none.
		CraftPlayer a = server.join("A", 47);
		CraftPlayer b = server.join("B", 5);
		assertEquals(GameMode.ADVENTURE, a.getGameMode());
		assertEquals(0, effect(a, PotionEffectType.SPEED));
		assertEquals(1, effect(a, PotionEffectType.JUMP));
		// First come 151 blank lines; the welcome line is at index 152.
		assertEquals(Collections.nCopies(151, ""), a.received.subList(0, 151));
		assertEquals("§7Welcome to the §cHub§7!", a.received.get(152));
		assertEquals(List.of("(title §6HubEssentials)", "(subtitle §7Welcome to the Hub!)"), titles(a));
		// 156 is the 154 chat texts a protocol 5 player gets plus the two title packets; B's join
		// added nothing to A.
		assertEquals(156, a.received.size());
		// Slot 4 holds the watch that opens the options menu.
		assertEquals(Material.WATCH, b.inventory.getItem(4).getType());
		assertEquals("§aOptions", b.inventory.getItem(4).getItemMeta().getDisplayName());
		assertEquals(List.of(), titles(b));
		assertEquals(154, b.received.size());
	}

	@Test
	public void theTitleFlagsPickWhatIsSent() throws Exception {
		// A title flag that is off still sends its packet, empty; only with both flags off are no
		// title packets sent.
		start("players: {join: {messages: {title: true, subTitle: false}}}");
		assertEquals(List.of("(title §6HubEssentials)", "(subtitle )"), titles(server.join("A", 47)));
		start("players: {join: {messages: {title: false, subTitle: true}}}");
		assertEquals(List.of("(title )", "(subtitle §7Welcome to the Hub!)"), titles(server.join("A", 47)));
		start("players: {join: {messages: {title: false, subTitle: false}}}");
		assertEquals(List.of(), titles(server.join("A", 47)));
	}

	@Test
	public void aClientLeftOutByTheChatFlagsMissesOnlyTheJoinChat() throws Exception {
		// With enabled18 false, the protocol 47 client gets just the two titles, while the
		// protocol 5 client's 154 chat texts still arrive.
		start("players: {join: {messages: {chat: {enabled17: true, enabled18: false}}}}");
		CraftPlayer client18 = server.join("A", 47);
		CraftPlayer client17 = server.join("B", 5);
		assertEquals(List.of("(title §6HubEssentials)", "(subtitle §7Welcome to the Hub!)"), client18.received);
		// The watch is given even when the join chat is skipped.
		assertNotNull(client18.inventory.getItem(4));
		assertEquals(154, client17.received.size());

		// The flags are reversed, and autoHide 1 makes the second join pass the limit. B gets no
		// text at all, still gets the watch, and hides A.
		start("players: {autoHide: 1, join: {messages: {chat: {enabled17: false, enabled18: true}}}}");
		client18 = server.join("A", 47);
		client17 = server.join("B", 5);
		assertEquals(156, client18.received.size());
		assertEquals(List.of(), client17.received);
		assertNotNull(client17.inventory.getItem(4));
		assertEquals(Set.of("A"), client17.hidden);
	}

	@Test
	public void pastAutoHidePlayersTheNewcomerAndEveryoneHideFromEachOther() {
		// Fifty joins fit the default limit; the 51st passes it.
		for (int i = 1; i <= 50; i++) {
			server.join("P" + i, 5);
		}
		assertTrue(server.getPlayer("P50").hidden.isEmpty());
		CraftPlayer newcomer = server.join("P51", 5);
		assertEquals(50, newcomer.hidden.size());
		assertEquals(Set.of("P51"), server.getPlayer("P1").hidden);
		// P1 quitting ends exactly one pending task.
		int tasks = server.getScheduler().getPendingTasks().size();
		server.quit("P1");
		assertEquals(tasks - 1, server.getScheduler().getPendingTasks().size());
	}

	@Test
	public void autoHideZeroHidesNoOne() throws Exception {
		// 0 turns auto-hide off rather than hiding everyone.
		start("players: {autoHide: 0}");
		CraftPlayer a = server.join("A", 5);
		server.join("B", 5);
		assertTrue(a.hidden.isEmpty());
	}

	@Test
	public void aPlayerWhoQuitsLeavesTheListsAndTheirVisibilityTaskEnds() {
		server.join("A", 5);
		server.join("B", 5);
		server.world.getBlockAt(0, 63, 0).setType(Material.STONE);
		// A goes into the silenced and double-jump lists here, and into players off below, before
		// quitting.
		server.command("A", "chat off");
		server.command("A", "doublejump on");
		// Setting the field skips opening through the watch; slot 12 is the players-off item, as
		// the menu test shows.
		server.getPlayer("A").openInventory = plugin.optionsInv;
		server.click("A", 12);
		int tasks = server.getScheduler().getPendingTasks().size();
		server.quit("A");
		// Only A's visibility task ends; the refill task remains.
		assertEquals(tasks - 1, server.getScheduler().getPendingTasks().size());

		// After rejoining, A gets B's chat and no jump on stone, so the quit cleared those
		// entries.
		CraftPlayer a = server.join("A", 5);
		server.chat("B", "hi");
		assertEquals("<B> hi", last(a));
		server.move("A", 0, 64, 0, 0, 0);
		assertFalse(a.getAllowFlight());
	}

	@Test
	public void doubleJumpLaunchesThePlayerInsteadOfFlying() {
		CraftPlayer a = server.join("A", 5);
		server.world.getBlockAt(0, 63, 0).setType(Material.STONE);
		server.command("A", "doublejump on");
		// Yaw -90 faces +X, so the expected velocity is 1.5 along X with 1.00 upward.
		server.move("A", 0, 64, 0, -90, 0);
		assertTrue(a.getAllowFlight());
		// Flight is allowed, so Server fires the toggle; the plugin cancels it and launches A
		// instead.
		server.toggleFlight("A");
		assertFalse(a.getAllowFlight());
		assertFalse(a.isFlying());
		assertEquals("(1.50, 1.00, 0.00)", a.velocity.toString());
		assertTrue(a.received.containsAll(List.of("(effect MOBSPAWNER_FLAMES)", "(effect SMOKE)", "(sound ENDERDRAGON_WINGS)")));
	}

	@Test
	public void commandsShowTheirUsageAndRejectWrongArguments() {
		CraftPlayer a = server.join("A", 5);
		// Each bare command gets the plugin's own usage line, not Server's slash-and-name
		// fallback.
		for (String command : List.of("chat", "players", "doublejump")) {
			server.command("A", command);
			assertEquals("§c/" + command + " <on/off>", last(a));
		}
		for (String command : List.of("players maybe", "doublejump maybe")) {
			server.command("A", command);
			assertEquals(PREFIX + "§cWrong arguments!", last(a));
		}
	}

	@Test
	public void flyNeedsThePermissionAndTogglesOutsideCreative() {
		CraftPlayer a = server.join("A", 5);
		// With no node and no config flag, /fly is refused with the permission message.
		server.command("A", "fly");
		assertEquals(PREFIX + "§cYou don't have permissions for /fly command!", last(a));
		a.permissions.add("hubessentials.fly");
		server.command("A", "fly");
		assertTrue(a.getAllowFlight());
		assertTrue(a.isFlying());
		server.command("A", "fly");
		assertFalse(a.getAllowFlight());
		// Creative refuses even with the node, and flight stays off.
		a.setGameMode(GameMode.CREATIVE);
		server.command("A", "fly");
		assertEquals(PREFIX + "§cYou need to be in survival mode!", last(a));
		assertFalse(a.getAllowFlight());
	}

	@Test
	public void aConfigPermissionFlagOpensOrClosesItsCommand() throws Exception {
		// fly: true opens /fly to everyone; chat: false leaves /chat to holders of
		// hubessentials.chat.
		start("permissions: {fly: true, chat: false}");
		CraftPlayer a = server.join("A", 5);
		server.command("A", "fly");
		assertTrue(a.getAllowFlight());
		server.command("A", "chat off");
		assertEquals(PREFIX + "§cYou don't have permissions for /chat command!", last(a));
		a.permissions.add("hubessentials.chat");
		server.command("A", "chat off");
		assertEquals(PREFIX + "§7Chat diabled.", last(a));
	}

	@Test
	public void aSilencedPlayerReceivesNoChatUntilChatIsOn() {
		CraftPlayer a = server.join("A", 5);
		CraftPlayer b = server.join("B", 5);
		server.command("A", "chat off");
		// B, the sender, still gets the line, while A's newest text stays the confirmation, so A
		// was not a recipient.
		server.chat("B", "hi");
		assertEquals("<B> hi", last(b));
		assertEquals(PREFIX + "§7Chat diabled.", last(a));
		server.command("A", "chat on");
		server.chat("B", "again");
		assertEquals("<B> again", last(a));
	}

	@Test
	public void playersOffHidesEveryoneEveryTickUntilOn() throws Exception {
		CraftPlayer a = server.join("A", 5);
		server.join("B", 5);
		server.command("A", "players off");
		// Repeating off does not add a second task.
		server.command("A", "players off");
		server.tick(1);
		assertEquals(Set.of("B"), a.hidden);
		int tasks = server.getScheduler().getPendingTasks().size();
		server.command("A", "players on");
		server.tick(1);
		assertTrue(a.hidden.isEmpty());
		// On ends the task, so there is one task fewer than while off.
		assertEquals(tasks - 1, server.getScheduler().getPendingTasks().size());

		// With the flag off, the node alone must grant /players.
		start("permissions: {players: false}");
		server.join("A", 5).permissions.add("hubessentials.players");
		server.command("A", "players off");
		server.command("A", "players off");
		server.command("A", "players on");
		// Only the new server's refill task is left, so the repeated offs made no extra task and
		// on ended theirs.
		assertEquals(1, server.getScheduler().getPendingTasks().size());
	}

	@Test
	public void protectionCancelsWhatNeitherAFlagNorAPermissionAllows() throws Exception {
		CraftPlayer a = server.join("A", 5);
		Block ground = server.world.getBlockAt(0, 63, 0);
		ground.setType(Material.STONE);
		a.inventory.setItem(0, new ItemStack(Material.BONE));
		// Break, place and drop are cancelled without a node or flag, and the bone in held slot 0
		// stays.
		server.breakBlock("A", ground);
		server.place("A", server.world.getBlockAt(0, 64, 0), Material.STONE);
		server.drop("A");
		assertEquals(Material.STONE, ground.getType());
		assertEquals(Material.AIR, server.world.getBlockAt(0, 64, 0).getType());
		assertNotNull(a.inventory.getItem(0));
		// A click in the air is cancelled, but a click on a wall sign goes through.
		assertTrue(server.rightClick("A", null).isCancelled());
		Block sign = server.world.getBlockAt(1, 64, 1);
		sign.setType(Material.WALL_SIGN);
		assertFalse(server.rightClick("A", sign).isCancelled());
		// The drop node alone lets the drop through.
		a.permissions.add("hubessentials.drop");
		server.drop("A");
		assertNull(a.inventory.getItem(0));

		// A canBreakBlock flag lets a break through without the node.
		start("permissions: {canBreakBlock: true}");
		server.join("A", 5);
		server.breakBlock("A", ground);
		assertEquals(Material.AIR, ground.getType());
	}

	@Test
	public void theConsoleIsToldToBeAPlayer() {
		server.command("console", "chat on");
		// Even a valid on or off argument stops at the player check.
		assertEquals(List.of(PREFIX + "§4You need to be a player to do this!"), server.console);
	}

	@Test
	public void theWatchOpensTheOptionsMenuWhoseClicksSetTheOptions() {
		CraftPlayer a = server.join("A", 5);
		CraftPlayer b = server.join("B", 5);
		// One tick fills the menu before it is used.
		server.tick(1);
		// Holding slot 4, the watch, and right-clicking the air opens the shared options
		// inventory.
		a.heldSlot = 4;
		server.rightClick("A", null);
		assertSame(plugin.optionsInv, a.openInventory);
		// Slot 28 gives SPEED II; the item stays because Server empties a clicked slot only when
		// the click is not cancelled.
		server.click("A", 28);
		assertEquals(1, effect(a, PotionEffectType.SPEED));
		assertNotNull(plugin.optionsInv.getItem(28));
		// Slot 1 removes speed entirely, not back to the join's level 0.
		server.click("A", 1);
		assertEquals(-1, effect(a, PotionEffectType.SPEED));
		// Slot 43 gives JUMP III, and slot 7 removes jump.
		server.click("A", 43);
		assertEquals(2, effect(a, PotionEffectType.JUMP));
		server.click("A", 7);
		assertEquals(-1, effect(a, PotionEffectType.JUMP));
		// Slot 12 turns players off and slot 30 turns them back on; each change shows after a
		// tick.
		server.click("A", 12);
		server.tick(1);
		assertEquals(Set.of("B"), a.hidden);
		server.click("A", 30);
		server.tick(1);
		assertTrue(a.hidden.isEmpty());
		// Slot 14 silences A, whose reply here has no plugin prefix; slot 32 turns chat back on.
		server.click("A", 14);
		server.chat("B", "hi");
		assertEquals("<B> hi", last(b));
		assertEquals("§cYou Have Disable §4Chat§c!", last(a));
		server.click("A", 32);
		server.chat("B", "again");
		assertEquals("<B> again", last(a));
	}

	@Test
	public void snowSandAndClayUnderfootGiveTheirEffects() {
		CraftPlayer a = server.join("A", 5);
		// A snow block underfoot gives SLOW III and SLOW_DIGGING III, with snow particles.
		server.world.getBlockAt(0, 63, 0).setType(Material.SNOW_BLOCK);
		server.move("A", 0, 64, 0, 0, 0);
		assertEquals(2, effect(a, PotionEffectType.SLOW));
		assertEquals(2, effect(a, PotionEffectType.SLOW_DIGGING));
		assertTrue(a.received.containsAll(List.of("(effect CLOUD)", "(effect SNOW_SHOVEL)", "(effect SNOWBALL_BREAK)")));
		server.world.getBlockAt(0, 63, 0).setType(Material.SAND);
		server.move("A", 0, 64, 0, 0, 0);
		assertEquals(-1, effect(a, PotionEffectType.SLOW));
		assertEquals(0, effect(a, PotionEffectType.SPEED));
		assertEquals(2, effect(a, PotionEffectType.FAST_DIGGING));
		a.removePotionEffect(PotionEffectType.SPEED);
		// Once speed is removed, sand adds its own SPEED III.
		server.move("A", 0, 64, 0, 0, 0);
		assertEquals(2, effect(a, PotionEffectType.SPEED));
		server.world.getBlockAt(0, 63, 0).setType(Material.CLAY);
		// Clay brings back SLOW III, with water particles.
		server.move("A", 0, 64, 0, 0, 0);
		assertEquals(2, effect(a, PotionEffectType.SLOW));
		assertTrue(a.received.containsAll(List.of("(effect WATERDRIP)", "(effect SPLASH)")));
	}
}
