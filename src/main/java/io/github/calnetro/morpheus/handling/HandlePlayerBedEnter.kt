/*
 * Handles players getting into bed: a listener on PlayerBedEnterEvent records each successful,
 * non-ignored sleeper in the shared sleepers collection, tells every online player, and compares
 * ratio with shareOfPlayers. When the threshold is met it sets isSkippingNow, calls skipNight and
 * clears sleepers. skipNight starts a repeating task that fast-forwards the first world and then
 * greets players. Any failure in the handler reaches Bukkit as an EventException.
 */
package io.github.calnetro.morpheus.handling

import io.github.calnetro.morpheus.enableGoodMorningTitle
import io.github.calnetro.morpheus.isSkippingNow
import io.github.calnetro.morpheus.messages
import io.github.calnetro.morpheus.notificationMode
import io.github.calnetro.morpheus.plugin
import io.github.calnetro.morpheus.ratio
import io.github.calnetro.morpheus.replaceMorpheusPlaceholders
import io.github.calnetro.morpheus.shareOfPlayers
import io.github.calnetro.morpheus.sleepers
import io.github.calnetro.plugin.EmptyListener
import io.github.calnetro.plugin.chatcomponents.ChatComponentsScope
import org.bukkit.Bukkit
import org.bukkit.Statistic
import org.bukkit.event.EventException
import org.bukkit.event.EventPriority
import org.bukkit.event.player.PlayerBedEnterEvent
import org.bukkit.plugin.Plugin
import org.bukkit.scheduler.BukkitTask
import java.lang.reflect.InvocationTargetException
import java.util.function.Consumer

private fun skipNight() {
    val scheduler = Bukkit.getServer().scheduler

    // runTaskTimer defers the skip to the main thread, so it runs after this event handler returns.
    scheduler.runTaskTimer(
        plugin,
        Consumer<BukkitTask> { task ->
            // Fast-forward the first world's clock a step each tick, so the server keeps running,
            // until it reaches morning
            if (Bukkit.getServer().worlds.first().time > 100) {
                Bukkit.getServer().worlds.first().time += 100
                return@Consumer
            }
            task.cancel()

            // The online players are copied to a list before the loop.
            Bukkit.getServer().onlinePlayers.toList().forEach {
                // Sets each player's rest counter back to zero, as if everyone had slept.
                it.setStatistic(Statistic.TIME_SINCE_REST, 0)

                if (enableGoodMorningTitle && !it.isSleepingIgnored)
                    messages.goodMorningTitle.send(it)
            }
        },
        0,
        1
    )
}

/**
 * Registers through an EmptyListener and a lambda executor. The final true means events already
 * cancelled by other handlers are never delivered here.
 */
internal fun Plugin.handlePlayerBedEnter() {
    Bukkit.getServer().pluginManager.registerEvent(
        PlayerBedEnterEvent::class.java,
        EmptyListener(),
        EventPriority.NORMAL,
        { _, event ->
            runCatching {
                // The executor receives a plain Event, so the cast has to be checked.
                if (event is PlayerBedEnterEvent) {
                    // Only an accepted bed entry counts, not one rejected by the server.
                    if (event.bedEnterResult != PlayerBedEnterEvent.BedEnterResult.OK)
                        return@registerEvent

                    val player = event.player

                    if (player.isSleepingIgnored) {
                        return@registerEvent
                    }

                    // Cleared on every counted entry and set again below only when the threshold
                    // is met.
                    isSkippingNow = false
                    sleepers.add(event.player.uniqueId.toString())

                    val playerList = Bukkit.getServer().onlinePlayers.toList()
                    val chatMessageType = notificationMode.chatMessageType

                    ChatComponentsScope().run {
                        text {
                            +if (ratio >= shareOfPlayers)
                                messages.wentToBed.replaceMorpheusPlaceholders(player = event.player)
                            else
                                messages.wentToBedNotEnough.replaceMorpheusPlaceholders(player = event.player)
                        }

                        playerList.forEach {
                            it.spigot().sendMessage(chatMessageType, *components.toTypedArray())
                        }
                    }

                    if (ratio >= shareOfPlayers)  {
                        isSkippingNow = true
                        skipNight()
                        // Cleared right after scheduling. The skip itself runs on later ticks, so
                        // this happens before the clock moves.
                        sleepers.clear()
                    }
                }
            }.exceptionOrNull()?.let {
                // Reports the underlying cause instead of the reflection wrapper.
                if (it is InvocationTargetException)
                    throw EventException(it.cause)

                throw EventException(it)
            }
        },
        this@handlePlayerBedEnter,
        true
    )
}
