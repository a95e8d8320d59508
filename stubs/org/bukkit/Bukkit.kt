// Stand-in for the Spigot/Bukkit server API, not the real one: the server, its world and
// statistics, with only the members that the plug-in calls.
package org.bukkit

import org.bukkit.entity.Player
import org.bukkit.plugin.PluginManager
import org.bukkit.scheduler.BukkitScheduler

object Bukkit {
    /**
     * Unset, this throws, whereas Bukkit's getServer returns null.
     */
    private lateinit var server: Server

    fun getServer() = server

    fun setServer(server: Server) {
        this.server = server
    }
}

class Server(val worlds: List<World>) {
    val onlinePlayers = mutableListOf<Player>()
    val scheduler = BukkitScheduler()
    val pluginManager = PluginManager()
}

class World {
    // The relative time of day, kept within one day as a server does.
    var time = 0L
        set(value) {
            field = Math.floorMod(value, 24000L)
        }
}

enum class Statistic { TIME_SINCE_REST }
