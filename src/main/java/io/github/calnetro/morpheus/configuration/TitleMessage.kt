package io.github.calnetro.morpheus.configuration

import org.bukkit.entity.Player

data class TitleMessage(
        val title: String,
        val subtitle: String,
        val fadeIn: Int,
        val stay: Int,
        val fadeOut: Int) {
    /**
     * Fade and stay durations are passed to Bukkit in ticks, so 20 is one second each.
     */
    fun send(player: Player) = player.sendTitle(title, subtitle, fadeIn, stay, fadeOut)
}
