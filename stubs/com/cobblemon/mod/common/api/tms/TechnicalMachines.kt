// Stand-in for Cobblemon's TechnicalMachines: one TM per move marked "tm" in stubdata/moves.txt.
package com.cobblemon.mod.common.api.tms

import com.cobblemon.mod.common.api.moves.MoveTemplate
import com.cobblemon.mod.common.api.moves.Moves

class TechnicalMachine(val moveName: String)

object TechnicalMachines {
    val moveToTM: Map<MoveTemplate, TechnicalMachine> by lazy { Moves.lines.filter { "tm" in it.drop(1) }.mapNotNull { Moves.getByName(it[0]) }.associateWith { TechnicalMachine(it.name) } }
}
