// Stand-in for Cobblemon's Moves registry: move names from stubdata/moves.txt (one a line; "tm" after a name marks a TM move).
package com.cobblemon.mod.common.api.moves

import com.cobblemon.mod.common.api.tms.TechnicalMachines

class MoveTemplate(val name: String) { override fun toString() = name }

object Moves {
    internal val lines: List<List<String>> by lazy {
        Moves::class.java.classLoader.getResourceAsStream("stubdata/moves.txt")?.reader()?.readLines().orEmpty()
            .map { it.substringBefore('#').trim().split(Regex("\\s+")) }.filter { it[0].isNotEmpty() }
    }
    private val byName by lazy { lines.associate { it[0].lowercase() to MoveTemplate(it[0].lowercase()) } }
    @JvmStatic fun getByName(name: String): MoveTemplate? = byName[name.lowercase()]
    @JvmStatic fun all() = byName.values
}
