/*
 * Drives the plugin end to end through the Bukkit stubs. Before each test, a fresh server is set
 * and the plugin is loaded from plugin.yml into a temporary folder. The tests join stub players,
 * fire bed, leave and quit events, run commands, and then check the exact lines each player
 * recorded. fire() ticks the scheduler after every event so scheduled tasks get a step.
 * assertShown clears what it checked, so each assertion sees only newer output.
 */
package io.github.calnetro.morpheus

import com.google.gson.Gson
import io.github.calnetro.morpheus.configuration.NotificationMode
import io.github.calnetro.morpheus.configuration.Settings
import org.bukkit.Bukkit
import org.bukkit.Server
import org.bukkit.Statistic
import org.bukkit.World
import org.bukkit.entity.Player
import org.bukkit.event.Event
import org.bukkit.event.player.PlayerBedEnterEvent
import org.bukkit.event.player.PlayerBedEnterEvent.BedEnterResult
import org.bukkit.event.player.PlayerBedLeaveEvent
import org.bukkit.event.player.PlayerQuitEvent
import org.bukkit.permissions.PermissionDefault
import org.bukkit.plugin.java.JavaPlugin
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class MorpheusTest {
    @TempDir
    lateinit var folder: File
    private val world = World()
    private val server = Server(listOf(world))
    private lateinit var morpheus: JavaPlugin
    private val config get() = File(folder, "Morpheus/config.json")

    @BeforeEach
    fun enable() {
        // The server is set before load, because load calls onEnable and register and handle in
        // Plugins.kt reach the server only through Bukkit.getServer().
        Bukkit.setServer(server)
        morpheus = JavaPlugin.load(folder)
    }

    /**
     * Returns only the players who just joined, in order, so tests can destructure or index them.
     */
    private fun join(vararg names: String) = names.map { Player(it) }.also { server.onlinePlayers += it }

    // Fires the event as the server does, then lets the next tick run.
    private fun fire(event: Event) {
        server.pluginManager.callEvent(event)
        // One tick after each event lets a task scheduled by a handler take its first step before
        // output is checked.
        server.scheduler.tick()
    }

    private fun bed(player: Player, result: BedEnterResult = BedEnterResult.OK) = fire(PlayerBedEnterEvent(player, result))

    private fun leave(player: Player) = fire(PlayerBedLeaveEvent(player))

    private fun command(sender: Player, vararg args: String) =
        morpheus.getCommand("morpheus")!!.execute(sender, "morpheus", arrayOf(*args))

    /**
     * Compares the whole ordered list, so an extra or missing line fails, and the player's name
     * labels the failure.
     */
    private fun assertShown(players: List<Player>, vararg lines: String) = players.forEach {
        assertEquals(lines.toList(), it.shown, it.name)
        it.shown.clear()
    }

    private fun List<Player>.clearShown() = forEach { it.shown.clear() }

    /**
     * One sleeper among three players is 33%; the expected text must match exactly, double space
     * included.
     */
    private fun oneShort(name: String) =
        "ACTION_BAR: $name is now sleeping, 33% of player are sleeping.  one player is not enough."

    @Test
    fun `enabling writes the default configuration and registers the permission and the command`() {
        // Both sides go through Gson, so the layout of the pretty-printed file does not matter,
        // only that its values equal a fresh Settings().
        assertEquals(Gson().toJson(Settings()), Gson().toJson(Gson().fromJson(config.readText(), Settings::class.java)))
        val permission = server.pluginManager.permissions.single()
        assertEquals("morpheus.reload" to PermissionDefault.OP, permission.name to permission.default)
        assertNotNull(morpheus.getCommand("morpheus")!!.executor)
    }

    @Test
    fun `going to bed without enough sleepers tells everyone how many are missing`() {
        val players = join("Alex", "Bo", "Cy")
        bed(players[0])
        assertShown(players, oneShort("Alex"))

        leave(players[0])
        val all = players + join("Di", "Ed")
        all.clearShown()
        bed(players[0])
        // With five players, one sleeper is 20% and the count of missing players rises to 2.
        assertShown(all, "ACTION_BAR: Alex is now sleeping, 20% of player are sleeping. 2 players are not enough.")
    }

    @Test
    fun `enough sleepers skip the night`() {
        val players = join("Alex", "Bo", "Cy")
        val (alex, bo, cy) = players
        // A nonzero TIME_SINCE_REST makes the later check of 0 show that the skip reset it.
        players.forEach { it.setStatistic(Statistic.TIME_SINCE_REST, 30000) }
        // From 23000 the first tick gives 23100; World wraps at 24000, so a time of at most 100
        // means morning was reached.
        world.time = 23000
        bed(alex)
        players.clearShown()
        bed(bo)
        // A step a tick: the server is not held until morning.
        assertEquals(23100, world.time)
        repeat(10) { server.scheduler.tick() }
        assertShown(players, "ACTION_BAR: Bo is now sleeping, skipping night.", "TITLE: Good morning, / the night was skipped!")
        assertTrue(world.time <= 100)
        players.forEach { assertEquals(0, it.statistics[Statistic.TIME_SINCE_REST]) }

        // Getting up after the skip is not announced, and nobody is left sleeping.
        leave(alex)
        leave(bo)
        assertShown(players)
        bed(cy)
        // Cy alone gets the one-short line, so neither Alex nor Bo still counts as sleeping.
        assertShown(players, oneShort("Cy"))
    }

    @Test
    fun `getting out of bed is announced and no longer counts`() {
        val players = join("Alex", "Bo", "Cy")
        bed(players[0])
        players.clearShown()
        leave(players[0])
        assertShown(players, "ACTION_BAR: Alex got out of bed, 0% of players are sleeping.")
        bed(players[1])
        assertShown(players, oneShort("Bo"))
    }

    @Test
    fun `a player who quits no longer counts`() {
        val players = join("Alex", "Bo", "Cy", "Di")
        bed(players[0])
        fire(PlayerQuitEvent(players[0]))
        // The stub server does not remove quitters itself, so the test removes them after the
        // event, as the console does.
        server.onlinePlayers -= players[0]
        players.clearShown()
        bed(players[1])
        // Bo is one of the three who remain, which gives the same 33% line.
        assertShown(players.drop(1), oneShort("Bo"))
    }

    @Test
    fun `reload reads the configuration again, for operators only`() {
        val players = join("Alex", "Bo", "Cy")
        val (alex, bo, cy) = players
        alex.isOp = true
        bed(cy)
        players.clearShown()
        // Switching the mode on disk from ACTION_BAR to CHAT makes it visible whether a reload
        // read the file.
        config.writeText(config.readText().replace("ACTION_BAR", "CHAT"))

        command(bo, "reload")
        // Bo is not an operator, and the stub grants a permission whose default is OP only to
        // operators.
        assertShown(listOf(bo), "CHAT: No permission.")
        command(alex, "rl")
        assertShown(listOf(alex), "CHAT: Configuration reloaded.")
        leave(cy)
        // The leave notice now arrives as CHAT, which shows that the reload read the edited file.
        assertShown(players, "CHAT: Cy got out of bed, 0% of players are sleeping.")
        command(alex, "reload")
        assertShown(listOf(alex), "CHAT: Configuration reloaded.")
    }

    @Test
    fun `any other subcommand is unknown and nothing is offered`() {
        val players = join("Alex")
        players[0].isOp = true
        command(players[0], "sleep")
        command(players[0])
        val unknown = "CHAT: Unknown subcommand. Available: reload."
        // An unknown word and no argument at all both get the same reply.
        assertShown(players, unknown, unknown)
        assertEquals(listOf<String>(), morpheus.getCommand("morpheus")!!.tabComplete(players[0], "morpheus", arrayOf("")))
    }

    @Test
    fun `settings set in code are saved at once and used`() {
        val players = join("Alex", "Bo")
        players[0].isOp = true
        notificationMode = NotificationMode.CHAT
        shareOfPlayers = 1F
        enableGoodMorningTitle = false
        // A reload reads config.json, so what is used next was saved.
        command(players[0], "reload")
        players.clearShown()
        bed(players[0])
        bed(players[1])
        assertShown(
            players,
            "CHAT: Alex is now sleeping, 50% of player are sleeping.  one player is not enough.",
            "CHAT: Bo is now sleeping, skipping night."
        )
    }

    @Test
    fun `ignored players and failed bed entries change nothing`() {
        val players = join("Alex", "Bo", "Cy", "Di")
        val (alex, bo, _, di) = players
        di.isSleepingIgnored = true
        bed(di)
        leave(di)
        // A failed bed entry neither counts nor prints anything.
        bed(alex, BedEnterResult.NOT_POSSIBLE_NOW)
        assertShown(players)

        bed(alex)
        // 33% means Di is left out of the total too: Alex is one of three counted players.
        assertShown(players, oneShort("Alex"))
        bed(bo)
        val skipping = "ACTION_BAR: Bo is now sleeping, skipping night."
        assertShown(players.take(3), skipping, "TITLE: Good morning, / the night was skipped!")
        // Di, who is ignored, gets the skip notice but not the good-morning title.
        assertShown(listOf(di), skipping)
    }
}
