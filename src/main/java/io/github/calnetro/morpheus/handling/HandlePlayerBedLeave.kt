/*
 * Reacts to PlayerBedLeaveEvent: players ignored for sleeping are passed over, anyone else is
 * removed from the shared sleepers collection, and unless a skip is in progress every online
 * player receives the leftBed message with the leaver's placeholders filled in.
 */
package io.github.calnetro.morpheus.handling

import io.github.calnetro.morpheus.isSkippingNow
import io.github.calnetro.morpheus.messages
import io.github.calnetro.morpheus.notificationMode
import io.github.calnetro.morpheus.replaceMorpheusPlaceholders
import io.github.calnetro.morpheus.sleepers
import io.github.calnetro.plugin.chatcomponents.ChatComponentsScope
import io.github.calnetro.plugin.handle
import org.bukkit.Bukkit
import org.bukkit.event.player.PlayerBedLeaveEvent
import org.bukkit.plugin.Plugin

fun Plugin.handlePlayerBedLeave() {
    handle<PlayerBedLeaveEvent> {
        if (player.isSleepingIgnored) return@handle

        sleepers.remove(player.uniqueId.toString())

        // Removal above happens even during a skip; only the announcement is suppressed.
        if (isSkippingNow) return@handle

        val recipients = Bukkit.getServer().onlinePlayers.toList()
        val type = notificationMode.chatMessageType

        // The message is built once and sent to every online player
        val scope = ChatComponentsScope().apply {
            text {
                +messages.leftBed.replaceMorpheusPlaceholders(
                    player,
                )
            }
        }

        // Recipients are copied into a list before sending, and each gets the same component
        // array.
        recipients.forEach {
            it.spigot().sendMessage(
                type,
                *scope.components.toTypedArray()
            )
        }
    }
}
