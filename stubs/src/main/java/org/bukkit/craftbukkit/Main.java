// Stand-in for the Minecraft server: the console. java -jar stubs.jar PLUGIN.jar starts the server
// with that plug-in and reads the lines that the README lists from standard input.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;

public class Main {

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), System.out);
		server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Main.class.getClassLoader()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			String[] w = line.trim().split(" +");
			try {
				switch (w[0]) {
					case "" -> { }
					case "join" -> server.join(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 5);
					case "quit" -> server.quit(w[1]);
					case "perm" -> server.getPlayer(w[1]).permissions.add(w[2]);
					case "gamemode" -> server.getPlayer(w[1]).setGameMode(GameMode.valueOf(w[2]));
					case "block" -> block(server, w, 1).setType(Material.valueOf(w[4]));
					case "move" -> server.move(w[1], Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]),
							w.length > 6 ? Float.parseFloat(w[5]) : 0, w.length > 6 ? Float.parseFloat(w[6]) : 0);
					case "toggleflight" -> server.toggleFlight(w[1]);
					case "break" -> server.breakBlock(w[1], block(server, w, 2));
					case "place" -> server.place(w[1], block(server, w, 2), Material.valueOf(w[5]));
					case "drop" -> server.drop(w[1]);
					case "hold" -> server.getPlayer(w[1]).heldSlot = Integer.parseInt(w[2]);
					case "rightclick" -> server.rightClick(w[1], w.length > 4 ? block(server, w, 2) : null);
					case "click" -> server.click(w[1], Integer.parseInt(w[2]));
					case "chat" -> server.chat(w[1], line.trim().split(" +", 3)[2]);
					case "cmd" -> server.command(w[1], line.trim().split(" +", 3)[2]);
					case "tick" -> server.tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
					case "status" -> System.out.println(server.status(w[1]));
					default -> System.out.println("unknown line: " + line);
				}
			} catch (RuntimeException e) {
				System.out.println("error: " + e);
			}
		}
		server.stop();
	}

	/** The block at the coordinates that start at w[from]. */
	private static Block block(Server server, String[] w, int from) {
		return server.world.getBlockAt(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
	}
}
