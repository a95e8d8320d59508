// Stand-in for the Spigot/Bukkit server API, not the real one: a plug-in's main class and the
// loader that sets it up from plugin.yml as a server does.
package org.bukkit.plugin.java

import org.bukkit.command.PluginCommand
import org.bukkit.plugin.Plugin
import org.yaml.snakeyaml.Yaml
import java.io.File

abstract class JavaPlugin : Plugin {
    lateinit var name: String
        private set
    lateinit var dataFolder: File
        private set
    private var commands = mapOf<String, PluginCommand>()

    fun getCommand(name: String) = commands[name]

    open fun onEnable() {}

    /**
     * Empty here, whereas Bukkit's versions write and read config.yml.
     */
    open fun saveConfig() {}

    open fun saveDefaultConfig() {}

    open fun reloadConfig() {}

    companion object {
        // Reads plugin.yml from the classpath, creates its main class with its data folder
        // under pluginsFolder and its declared commands, then enables it.
        fun load(pluginsFolder: File): JavaPlugin {
            val description: Map<String, Any> = JavaPlugin::class.java.getResourceAsStream("/plugin.yml")!!
                .use { Yaml().load(it) }
            val plugin = Class.forName(description["main"] as String).getDeclaredConstructor()
                .newInstance() as JavaPlugin
            plugin.name = description["name"] as String
            plugin.dataFolder = File(pluginsFolder, plugin.name)
            plugin.commands = (description["commands"] as Map<*, *>).keys
                .associate { it as String to PluginCommand(it) }
            plugin.onEnable()
            return plugin
        }
    }
}
