@file:JvmName("MorpheusKt")

package io.github.calnetro.morpheus

import io.github.calnetro.morpheus.configuration.NotificationMode
import io.github.calnetro.morpheus.configuration.Settings
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.permissions.Permission

const val PLUGIN_NAME = "Morpheus"
lateinit var plugin: Morpheus
lateinit var sleepers: MutableSet<String>
lateinit var RELOAD_PERMISSION: Permission
var isSkippingNow = false
/**
 * Players flagged to have their sleeping ignored count neither toward the total nor toward the
 * ratio.
 */
val includedPlayers: List<Player> get() = Bukkit.getServer().onlinePlayers.toList().filterNot { it.isSleepingIgnored }
/**
 * With no included players this divides by zero and gives NaN or Infinity, not an exception.
 */
val ratio get() = sleepers.size.toFloat() / includedPlayers.size

/**
 * Each setter writes the change straight to disk, so every assignment costs a save.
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
