/*
 * Fills the player, sleeping and notenough placeholders in a message from the shared sleep state.
 */
package io.github.calnetro.morpheus

import io.github.calnetro.plugin.placeholders
import java.text.MessageFormat
import kotlin.math.roundToInt
import org.bukkit.entity.Player

/**
 * With 10 included players, shareOfPlayers 0.5 and 2 sleepers, notenough formats 5 - 2 = 3 through
 * the configured choice pattern, and sleeping becomes 20.
 */
fun String.replaceMorpheusPlaceholders(player: Player): String = placeholders(
    this,
    "player" to player.displayName,
    "sleeping" to (ratio * 100).roundToInt(),
    "notenough" to MessageFormat("{0,choice,${messages.notEnoughPlayersChoiceFormat}}")
        .format(arrayOf((includedPlayers.size * shareOfPlayers).roundToInt() - sleepers.size))
)
