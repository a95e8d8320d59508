package io.github.calnetro.morpheus.configuration

class Settings {
    var messages = Messages()

    var notificationMode: NotificationMode = NotificationMode.ACTION_BAR

    var enableGoodMorningTitle = true

    /**
     * Fraction of players, from 0 to 1, that must sleep; 0.5 means half.
     */
    var shareOfPlayers = 0.5F

    class Messages {
        var command = Command()

        var leftBed = "§f%player% §7got out of bed, %sleeping%% of players are sleeping."

        var goodMorningTitle = TitleMessage(
                title = "§2Good morning,",
                subtitle = "§2the night was skipped!",
                fadeIn = 20,
                stay = 20,
                fadeOut = 20)

        var wentToBed = "§f%player% §7is now sleeping, skipping night."

        /**
         * %notenough% is filled from notEnoughPlayersChoiceFormat; the doubled %% leaves a literal
         * percent sign after the number.
         */
        var wentToBedNotEnough = "§f%player% §7is now sleeping, %sleeping%% of player are sleeping. %notenough%."

        /**
         * A java.text.ChoiceFormat pattern: a count of exactly 1 picks the first branch, anything
         * above 1 picks the second with {0} replaced by the count.
         */
        var notEnoughPlayersChoiceFormat = "1# §fone §7player is not enough|1<§f{0} §7players are not enough"

        class Command {
            var noPermission = "§4No permission."

            var configurationReloaded = "§7Configuration reloaded."

            var unresolvedSubcommand = "§7Unknown subcommand. Available: reload."
        }
    }
}
