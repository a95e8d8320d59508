// Stand-in for the Spigot/Bukkit server API, not the real one.
package org.bukkit.permissions

enum class PermissionDefault { OP }

class Permission(val name: String, val default: PermissionDefault)
