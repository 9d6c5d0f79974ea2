// Stand-in for the Minecraft server: the state of a sign block.
package org.bukkit.block;

public class Sign extends BlockState {
}
