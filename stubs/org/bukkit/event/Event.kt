// Stand-in for the Spigot/Bukkit server API, not the real one.
package org.bukkit.event

abstract class Event

interface Listener

enum class EventPriority { NORMAL }

class EventException(cause: Throwable?) : Exception(cause)
