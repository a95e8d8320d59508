package io.github.calnetro.morpheus.configuration

import net.md_5.bungee.api.ChatMessageType

/**
 * Each mode carries the BungeeCord chat message type used when sending notifications, so adding a
 * mode needs a matching ChatMessageType.
 */
enum class NotificationMode(val chatMessageType: ChatMessageType) {
    ACTION_BAR(ChatMessageType.ACTION_BAR),
    CHAT(ChatMessageType.CHAT);
}
