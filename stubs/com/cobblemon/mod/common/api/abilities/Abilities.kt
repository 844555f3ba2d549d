// Stand-in for Cobblemon's abilities (AbilityTemplate, Ability, PotentialAbility, AbilityPool).
package com.cobblemon.mod.common.api.abilities

import com.cobblemon.mod.common.api.Priority

class AbilityTemplate(val name: String)
class Ability(val template: AbilityTemplate, var forced: Boolean = false, val priority: Priority = Priority.LOWEST) { val name get() = template.name }
class PotentialAbility(val template: AbilityTemplate, val priority: Priority)
/** Normal abilities sit under Priority.LOWEST, hidden ones under Priority.LOW. */
class AbilityPool(val mapping: Map<Priority, List<PotentialAbility>>) {
    fun all() = mapping.values.flatten()
    fun find(name: String) = all().find { it.template.name == name }
}
