package io.github.calnetro.plugin.chatcomponents

import net.md_5.bungee.api.chat.BaseComponent
import net.md_5.bungee.api.chat.TextComponent

class ChatComponentsScope {
    val components = mutableListOf<BaseComponent>()

    /**
     * Runs the block in this same scope, so the components it adds land in this list.
     */
    fun text(block: ChatComponentsScope.() -> Unit) = block()

    /**
     * The § colour codes in the string become the colours of its components.
     */
    operator fun String.unaryPlus() {
        components += TextComponent.fromLegacyText(this)
    }
}
