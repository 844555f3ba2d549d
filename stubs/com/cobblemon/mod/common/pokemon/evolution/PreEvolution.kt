// Stand-in for Cobblemon's PreEvolution: the species (and form) a species evolves from.
package com.cobblemon.mod.common.pokemon.evolution

import com.cobblemon.mod.common.pokemon.FormData
import com.cobblemon.mod.common.pokemon.Species

class PreEvolution(val species: Species, val form: FormData)
