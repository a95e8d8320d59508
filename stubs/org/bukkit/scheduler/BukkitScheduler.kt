// Stand-in for the Spigot/Bukkit server API, not the real one: tasks wait for the server's
// next tick.
package org.bukkit.scheduler

import org.bukkit.plugin.Plugin
import java.util.function.Consumer

interface BukkitTask

class BukkitScheduler {
    private val tasks = mutableListOf<Consumer<BukkitTask>>()

    fun runTask(plugin: Plugin, task: Consumer<BukkitTask>) {
        tasks += task
    }

    // The server's next tick runs what was scheduled before it.
    fun tick() {
        val due = tasks.toList()
        tasks.clear()
        due.forEach { it.accept(object : BukkitTask {}) }
    }
}
