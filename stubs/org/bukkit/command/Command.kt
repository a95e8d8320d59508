// Stand-in for the Spigot/Bukkit server API, not the real one: commands, their senders and the
// executors and tab completers that a plug-in sets.
package org.bukkit.command

import org.bukkit.permissions.Permission

interface CommandSender {
    fun sendMessage(message: String)

    fun hasPermission(permission: Permission): Boolean
}

fun interface CommandExecutor {
    fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<String>): Boolean
}

fun interface TabCompleter {
    fun onTabComplete(sender: CommandSender, command: Command, alias: String, args: Array<String>): List<String>?
}

open class Command(val name: String)

// A command that plugin.yml declares.
class PluginCommand(name: String) : Command(name) {
    var executor: CommandExecutor? = null
    var tabCompleter: TabCompleter? = null

    /**
     * Skips Bukkit's permission test and usage message.
     */
    fun execute(sender: CommandSender, label: String, args: Array<String>) =
        executor?.onCommand(sender, this, label, args) ?: false

    fun tabComplete(sender: CommandSender, alias: String, args: Array<String>) =
        tabCompleter?.onTabComplete(sender, this, alias, args).orEmpty()
}
