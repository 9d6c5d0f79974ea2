// Stand-in for the Minecraft server: a command of the plug-in's plugin.yml. The plug-in reads only its label.
package org.bukkit.command;

public class Command {
}
