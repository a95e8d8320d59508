package io.github.calnetro.plugin

import org.bukkit.Bukkit
import org.bukkit.event.Event
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.bukkit.permissions.Permission
import org.bukkit.plugin.Plugin

/**
 * registerEvent wants a listener even when the executor holds all the handling.
 */
class EmptyListener : Listener

/**
 * Bukkit throws if a permission with this name was already added, so each permission is registered
 * once.
 */
fun register(permission: Permission) = Bukkit.getServer().pluginManager.addPermission(permission)

/**
 * Runs the block, with the event as receiver, for each event of type T.
 */
inline fun <reified T : Event> Plugin.handle(crossinline block: T.() -> Unit) {
    // The executor is handed a plain Event, so the is-check narrows it to T before the block runs.
    // Passing true skips events that are already cancelled.
    Bukkit.getServer().pluginManager.registerEvent(
        T::class.java,
        EmptyListener(),
        EventPriority.NORMAL,
        { _, event -> if (event is T) event.block() },
        this,
        true
    )
}

/**
 * Each %key% in text becomes its value.
 */
fun placeholders(text: String, vararg values: Pair<String, Any>) =
    values.fold(text) { result, (key, value) -> result.replace("%$key%", value.toString()) }
