// Stand-in for Cobblemon's player extension functions (PlayerExtensionsKt).
package com.cobblemon.mod.common.util

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.battles.BattleRegistry
import net.minecraft.class_3222

fun class_3222.party() = Cobblemon.storage.getParty(this)
fun class_3222.pc() = Cobblemon.storage.getPC(this)
val class_3222.battleState: PokemonBattle? get() = BattleRegistry.getBattleByParticipatingPlayer(this)
