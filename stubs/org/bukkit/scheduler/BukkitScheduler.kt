// Stand-in for the Spigot/Bukkit server API, not the real one: tasks wait for the server's
// next tick.
package org.bukkit.scheduler

import org.bukkit.plugin.Plugin
import java.util.function.Consumer

interface BukkitTask {
    fun cancel()
}

class BukkitScheduler {
    private val tasks = mutableListOf<Consumer<BukkitTask>>()

    // Every tick until cancelled: this stand-in keeps no other delay or period.
    fun runTaskTimer(plugin: Plugin, task: Consumer<BukkitTask>, delay: Long, period: Long) {
        tasks += task
    }

    // The server's next tick runs what was scheduled before it.
    fun tick() = tasks.toList().forEach { task ->
        task.accept(object : BukkitTask {
            override fun cancel() {
                tasks -= task
            }
        })
    }
}
