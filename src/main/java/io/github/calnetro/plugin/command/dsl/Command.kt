/*
 * Turns a DSL block into the handling of one plugin.yml command. command() builds a CommandScope
 * and installs it as both executor and tab completer. On execution the onCommandExecution hook
 * runs first and may cancel; otherwise pick() chooses a SubcommandScope by the first argument and
 * runs its action with the remaining arguments. Tab completion goes through pick() the same way
 * but skips the hook.
 */
package io.github.calnetro.plugin.command.dsl

import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.command.TabCompleter
import org.bukkit.plugin.java.JavaPlugin

/**
 * Sets the executor and the tab completer of the command that plugin.yml declares as name.
 */
fun JavaPlugin.command(name: String, block: CommandScope.() -> Unit) {
    val scope = CommandScope().apply(block)
    // getCommand gives null for a name that plugin.yml does not declare, and the !! then throws.
    getCommand(name)!!.apply {
        executor = scope
        tabCompleter = scope
    }
}

class CommandExecution {
    var cancelled = false

    fun cancel() {
        cancelled = true
    }
}

class SubcommandScope {
    internal var onAction: CommandSender.(Array<String>) -> Unit = {}
    internal var onTab: (CommandSender, Command, Array<String>) -> List<String> = { _, _, _ -> listOf() }

    fun action(block: CommandSender.(Array<String>) -> Unit) {
        onAction = block
    }

    fun tabAction(block: (CommandSender, Command, Array<String>) -> List<String>) {
        onTab = block
    }
}

/**
 * The first argument picks a subcommand by any of its aliases; anything else, no argument
 * included, goes to default. Either gets the arguments after the first.
 */
class CommandScope : CommandExecutor, TabCompleter {
    private var onExecution: CommandExecution.(CommandSender, Command, Array<String>) -> Unit = { _, _, _ -> }
    private val subcommands = mutableMapOf<String, SubcommandScope>()
    private var fallback = SubcommandScope()

    fun onCommandExecution(block: CommandExecution.(CommandSender, Command, Array<String>) -> Unit) {
        onExecution = block
    }

    fun default(block: SubcommandScope.() -> Unit) {
        fallback = SubcommandScope().apply(block)
    }

    fun Set<String>.subcommand(block: SubcommandScope.() -> Unit) {
        val subcommand = SubcommandScope().apply(block)
        // Every alias in the set maps to the same SubcommandScope; a later set that repeats an
        // alias replaces its entry.
        forEach { subcommands[it] = subcommand }
    }

    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<String>): Boolean {
        // A new CommandExecution is made on each call, so a cancel never carries over; returning
        // true even when cancelled keeps Bukkit from printing the usage text.
        if (CommandExecution().apply { onExecution(sender, command, args) }.cancelled) return true
        pick(args).onAction(sender, args.drop(1).toTypedArray())
        return true
    }

    override fun onTabComplete(sender: CommandSender, command: Command, alias: String, args: Array<String>) =
        pick(args).onTab(sender, command, args.drop(1).toTypedArray())

    /**
     * With no arguments, firstOrNull is null and matches no key, so fallback runs; for example
     * ["rl", "x"] picks the scope for rl, which gets ["x"].
     */
    private fun pick(args: Array<String>) = subcommands[args.firstOrNull()] ?: fallback
}
