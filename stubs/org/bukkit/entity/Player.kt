// Stand-in for the Spigot/Bukkit server API, not the real one: a player that records what it
// was shown, in order, as plain text with its kind.
package org.bukkit.entity

import net.md_5.bungee.api.ChatColor
import net.md_5.bungee.api.ChatMessageType
import net.md_5.bungee.api.chat.BaseComponent
import org.bukkit.Statistic
import org.bukkit.command.CommandSender
import org.bukkit.permissions.Permission
import org.bukkit.permissions.PermissionDefault
import java.util.UUID

class Player(val name: String) : CommandSender {
    val uniqueId: UUID = UUID.randomUUID()
    val displayName get() = name
    var isSleepingIgnored = false
    var isOp = false
    val statistics = mutableMapOf<Statistic, Int>()
    val shown = mutableListOf<String>()

    /**
     * Only the permission's default is weighed here, against isOp; Bukkit's Permissible also
     * honours permissions set on the player.
     */
    override fun hasPermission(permission: Permission) = when (permission.default) {
        PermissionDefault.OP -> isOp
    }

    override fun sendMessage(message: String) {
        shown += "CHAT: ${ChatColor.stripColor(message)}"
    }

    fun sendTitle(title: String, subtitle: String, fadeIn: Int, stay: Int, fadeOut: Int) {
        shown += "TITLE: ${ChatColor.stripColor(title)} / ${ChatColor.stripColor(subtitle)}"
    }

    fun setStatistic(statistic: Statistic, value: Int) {
        statistics[statistic] = value
    }

    fun spigot() = Spigot()

    inner class Spigot {
        fun sendMessage(type: ChatMessageType, vararg components: BaseComponent) {
            shown += "$type: ${BaseComponent.toPlainText(*components)}"
        }
    }
}
