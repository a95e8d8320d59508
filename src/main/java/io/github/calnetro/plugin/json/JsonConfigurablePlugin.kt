package io.github.calnetro.plugin.json

import com.google.gson.GsonBuilder
import org.bukkit.plugin.java.JavaPlugin
import java.io.File

/**
 * Keeps the configuration as config.json in the data folder instead of Bukkit's config.yml.
 */
abstract class JsonConfigurablePlugin<T : Any>(private val default: T) : JavaPlugin() {
    private val gson = GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()
    private val configFile get() = File(dataFolder, "config.json")
    /**
     * Null until the first read. reloadConfig replaces it.
     */
    private var loaded: T? = null

    /**
     * Read on first use, so values edited on disk before that count.
     */
    val jsonConfig: T get() = loaded ?: read()

    override fun saveDefaultConfig() {
        // An existing file is kept, so edits made on disk survive a restart.
        if (!configFile.exists()) write(default)
    }

    override fun saveConfig() = write(jsonConfig)

    override fun reloadConfig() {
        read()
    }

    /**
     * A missing config.json makes readText throw, so saveDefaultConfig has to run before the first
     * read.
     */
    private fun read() = gson.fromJson(configFile.readText(), default.javaClass).also { loaded = it }

    private fun write(config: T) {
        // writeText fails when the folder does not exist yet.
        dataFolder.mkdirs()
        configFile.writeText(gson.toJson(config))
    }
}
