// Stand-in for the Spigot/Bukkit server API, not the real one: the player events that the
// plug-in listens to.
package org.bukkit.event.player

import org.bukkit.entity.Player
import org.bukkit.event.Event

abstract class PlayerEvent(val player: Player) : Event()

class PlayerBedEnterEvent(player: Player, val bedEnterResult: BedEnterResult) : PlayerEvent(player) {
    enum class BedEnterResult { OK, NOT_POSSIBLE_NOW }
}

class PlayerBedLeaveEvent(player: Player) : PlayerEvent(player)

class PlayerQuitEvent(player: Player) : PlayerEvent(player)
