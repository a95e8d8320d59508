// Stand-in for a Spigot server's console, not the real server: one world, the plug-in loaded
// from plugin.yml into plugins/, and players driven by lines on standard input.
package server

import org.bukkit.Bukkit
import org.bukkit.Server
import org.bukkit.World
import org.bukkit.entity.Player
import org.bukkit.event.player.PlayerBedEnterEvent
import org.bukkit.event.player.PlayerBedLeaveEvent
import org.bukkit.event.player.PlayerQuitEvent
import org.bukkit.plugin.java.JavaPlugin
import java.io.File

fun main() {
    val server = Server(listOf(World()))
    Bukkit.setServer(server)
    val plugin = JavaPlugin.load(File("plugins"))

    generateSequence(::readLine).filter { it.isNotBlank() }.forEach { line ->
        val words = line.trim().split(Regex("\\s+"))
        runCatching {
            val player by lazy {
                server.onlinePlayers.find { it.name == words[1] } ?: error("unknown player: ${words[1]}")
            }
            when (words[0]) {
                "join" -> server.onlinePlayers += Player(words[1])
                "op" -> player.isOp = true
                "ignore" -> player.isSleepingIgnored = true
                "bed" -> server.pluginManager.callEvent(
                    PlayerBedEnterEvent(player, PlayerBedEnterEvent.BedEnterResult.valueOf(words.getOrElse(2) { "OK" }))
                )
                "leave" -> server.pluginManager.callEvent(PlayerBedLeaveEvent(player))
                "quit" -> {
                    server.pluginManager.callEvent(PlayerQuitEvent(player))
                    server.onlinePlayers -= player
                }
                "cmd", "tab" -> {
                    val command = plugin.getCommand(words[2]) ?: error("unknown command: ${words[2]}")
                    val args = words.drop(3).toTypedArray()
                    if (words[0] == "cmd") command.execute(player, words[2], args)
                    else println("tab: ${command.tabComplete(player, words[2], args).joinToString(" ")}")
                }
                "time" -> {
                    words.getOrNull(1)?.let { server.worlds.first().time = it.toLong() }
                    println("time: ${server.worlds.first().time}")
                }
                else -> error("unknown word: ${words[0]}")
            }
            // Time advances one tick per input line here, while a Spigot server ticks about twenty
            // times a second by itself, so a night skip moves on only as lines are entered.
            server.scheduler.tick()
        }.onFailure { println(it.message) }

        server.onlinePlayers.forEach { player ->
            player.shown.forEach { println("${player.name} $it") }
            player.shown.clear()
        }
    }
}
