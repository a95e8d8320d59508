/*
 * On quit, drops the player's UUID string from the shared sleepers collection, passing over
 * players ignored for sleeping.
 */
package io.github.calnetro.morpheus.handling

import io.github.calnetro.morpheus.sleepers
import io.github.calnetro.plugin.handle
import org.bukkit.event.player.PlayerQuitEvent
import org.bukkit.plugin.Plugin

fun Plugin.handlePlayerQuit() {
    handle<PlayerQuitEvent> {
        if (player.isSleepingIgnored)
            return@handle

        sleepers.remove(player.uniqueId.toString())
    }
}
