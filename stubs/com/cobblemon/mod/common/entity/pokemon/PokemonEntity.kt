// Stand-in for Cobblemon's PokemonEntity: a Pokémon sent out into the world.
package com.cobblemon.mod.common.entity.pokemon

import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_1299
import net.minecraft.class_1311
import net.minecraft.class_1314
import net.minecraft.class_1937
import net.minecraft.class_2943
import net.minecraft.class_2945
import java.util.UUID

class PokemonEntity(type: class_1299<out PokemonEntity>, world: class_1937) : class_1314(type, world) {
    constructor(world: class_1937, pokemon: Pokemon) : this(TYPE, world) { this.pokemon = pokemon }
    var pokemon = Pokemon()
    var battleId: UUID? = null
    val isBattling get() = battleId != null
    /** Anything in here (evolution, a move) keeps the entity busy. */
    val busyLocks = ArrayList<Any>()
    val isBusy get() = busyLocks.isNotEmpty()
    val isEvolving: Boolean get() = method_5841().method_12789(EVOLUTION_STARTED)
    val ownerUUID get() = pokemon.ownerUUID

    override fun method_5693(builder: class_2945.class_9222) { super.method_5693(builder); builder.method_56912(EVOLUTION_STARTED, false) }

    companion object {
        val EVOLUTION_STARTED = class_2945.method_12791(PokemonEntity::class.java, class_2943.field_13323)
        @JvmField val TYPE: class_1299<PokemonEntity> = class_1299.class_1300.method_5903(::PokemonEntity, class_1311.field_17715).method_17687(0.6f, 0.6f).method_5905("cobblemon:pokemon")
    }
}
