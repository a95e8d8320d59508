package io.github.calnetro.morpheus

import io.github.calnetro.morpheus.configuration.Settings
import io.github.calnetro.morpheus.handling.handlePlayerBedEnter
import io.github.calnetro.morpheus.handling.handlePlayerBedLeave
import io.github.calnetro.morpheus.handling.handlePlayerQuit
import io.github.calnetro.plugin.register
import io.github.calnetro.plugin.command.dsl.command
import io.github.calnetro.plugin.json.JsonConfigurablePlugin
import org.bukkit.permissions.Permission
import org.bukkit.permissions.PermissionDefault

class Morpheus : JsonConfigurablePlugin<Settings>(Settings()) {
    override fun onEnable() {
        // Top-level state is reset on every enable, so a reload of the plugin starts with an empty
        // sleeper set instead of stale names.
        plugin = this
        sleepers = mutableSetOf()
        // The node is built from the plugin name at enable time, giving "morpheus.reload", granted
        // to operators by default.
        RELOAD_PERMISSION = Permission("${name.toLowerCase()}.reload", PermissionDefault.OP)
        // Writes the default configuration only when none exists yet, before anything reads
        // messages.
        saveDefaultConfig()
        registerPermission()
        registerCommand()
        registerListeners()
    }

    private fun registerPermission() {
        register(RELOAD_PERMISSION)
    }

    private fun registerCommand() {
        command(PLUGIN_NAME.toLowerCase()) {
            // Runs before any subcommand; cancel() stops senders without the reload permission
            // from reaching the actions below.
            onCommandExecution { sender, _, _ ->
                if (!sender.hasPermission(RELOAD_PERMISSION)) {
                    sender.sendMessage(messages.command.noPermission)
                    cancel()
                }
            }

            default {
                // Any argument other than "rl" or "reload" lands here, so it only reports the
                // unresolved subcommand.
                action { _ -> sendMessage(messages.command.unresolvedSubcommand) }
                tabAction { _, _, _ -> listOf() }
            }

            // Both aliases share one action and offer no tab completions.
            setOf("rl", "reload").subcommand {
                action { _ ->
                    reloadConfig()
                    sendMessage(messages.command.configurationReloaded)
                }

                tabAction { _, _, _ -> listOf() }
            }
        }
    }

    private fun registerListeners() {
        handlePlayerBedEnter()
        handlePlayerBedLeave()
        handlePlayerQuit()
    }
}
