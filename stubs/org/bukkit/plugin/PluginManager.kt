// Stand-in for the Spigot/Bukkit server API, not the real one: keeps permissions and event
// executors, and fires events to the executors registered for their class.
package org.bukkit.plugin

import org.bukkit.event.Event
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.bukkit.permissions.Permission

interface Plugin

fun interface EventExecutor {
    fun execute(listener: Listener, event: Event)
}

class PluginManager {
    val permissions = mutableListOf<Permission>()
    private val executors = mutableListOf<Triple<Class<out Event>, Listener, EventExecutor>>()

    fun addPermission(permission: Permission) {
        permissions += permission
    }

    fun registerEvent(
        event: Class<out Event>,
        listener: Listener,
        priority: EventPriority,
        executor: EventExecutor,
        plugin: Plugin,
        ignoreCancelled: Boolean
    ) {
        // Priority and ignoreCancelled are ignored here, unlike in Bukkit.
        executors += Triple(event, listener, executor)
    }

    fun callEvent(event: Event) = executors.filter { it.first == event.javaClass }
        .forEach { (_, listener, executor) -> executor.execute(listener, event) }
}
