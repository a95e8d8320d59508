/*
 * Keeps shared sleep state for a Bukkit server and exposes the plugin's JSON settings as top-level
 * properties. The Morpheus plugin's onEnable fills the global plugin, sleepers and permission
 * values, then registers the permission, the command and the bed and quit handlers. The ratio of
 * sleepers to included players is worked out again on each read.
 */
package io.github.calnetro.morpheus

import io.github.calnetro.morpheus.configuration.NotificationMode
import io.github.calnetro.morpheus.configuration.Settings
import io.github.calnetro.morpheus.handling.handlePlayerBedEnter
import io.github.calnetro.morpheus.handling.handlePlayerBedLeave
import io.github.calnetro.morpheus.handling.handlePlayerQuit
import io.github.calnetro.plugin.register
import io.github.calnetro.plugin.command.dsl.command
import io.github.calnetro.plugin.json.JsonConfigurablePlugin
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.permissions.Permission
import org.bukkit.permissions.PermissionDefault

const val PLUGIN_NAME = "Morpheus"
/**
 * These lateinit globals are set only in onEnable, and reading one before that throws.
 */
lateinit var plugin: Morpheus
lateinit var sleepers: MutableSet<String>
lateinit var RELOAD_PERMISSION: Permission
var isSkippingNow = false
/**
 * Recomputed on every access from the online players, leaving out those whose sleeping is ignored.
 */
val includedPlayers: List<Player> get() = Bukkit.getServer().onlinePlayers.toList().filterNot { it.isSleepingIgnored }
/**
 * With 3 sleepers among 4 included players this gives 0.75; with no included players the float
 * division gives NaN or Infinity instead of throwing.
 */
val ratio get() = sleepers.size.toFloat() / includedPlayers.size

/**
 * Each setter writes into plugin.jsonConfig and saves at once, so a change lasts without a
 * separate save.
 */
var enableGoodMorningTitle: Boolean
    get() = plugin.jsonConfig.enableGoodMorningTitle
    set(value) {
        plugin.jsonConfig.enableGoodMorningTitle = value
        plugin.saveConfig()
    }

var messages: Settings.Messages
    get() = plugin.jsonConfig.messages
    set(value) {
        plugin.jsonConfig.messages = value
        plugin.saveConfig()
    }

var notificationMode: NotificationMode
    get() = plugin.jsonConfig.notificationMode
    set(value) {
        plugin.jsonConfig.notificationMode = value
        plugin.saveConfig()
    }

var shareOfPlayers: Float
    get() = plugin.jsonConfig.shareOfPlayers
    set(value) {
        plugin.jsonConfig.shareOfPlayers = value
        plugin.saveConfig()
    }

class Morpheus : JsonConfigurablePlugin<Settings>(Settings()) {
    override fun onEnable() {
        plugin = this
        sleepers = mutableSetOf()
        // For a plugin named Morpheus the node is "morpheus.reload", granted to operators by
        // default.
        RELOAD_PERMISSION = Permission("${name.toLowerCase()}.reload", PermissionDefault.OP)
        // Globals are assigned before the listeners are registered because the handlers read them.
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
            // Runs before any action; a sender without the reload permission gets the noPermission
            // message and cancel() is called.
            onCommandExecution { sender, _, _ ->
                if (!sender.hasPermission(RELOAD_PERMISSION)) {
                    sender.sendMessage(messages.command.noPermission)
                    cancel()
                }
            }

            default {
                action { _ -> sendMessage(messages.command.unresolvedSubcommand) }
                tabAction { _, _, _ -> listOf() }
            }

            // Both aliases share one action, which reloads the configuration and then confirms it
            // to the sender.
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
