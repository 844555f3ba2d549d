// Stand-in for Cobbreeding's BreedingUtilities: which eggs two parents can have and the egg's
// properties (species, IVs, nature, ability, gender, shiny) inherited from them.
package taldavio.cobbreeding

import com.cobblemon.mod.common.CobblemonItems
import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.api.pokemon.Natures
import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.api.pokemon.egg.EggGroup
import com.cobblemon.mod.common.api.pokemon.stats.Stats
import com.cobblemon.mod.common.pokemon.FormData
import com.cobblemon.mod.common.pokemon.Gender
import com.cobblemon.mod.common.pokemon.IVs
import com.cobblemon.mod.common.pokemon.Pokemon
import kotlin.random.Random

object BreedingUtilities {
    private const val SHINY_RATE = 8192f
    private val POWER = mapOf(CobblemonItems.POWER_WEIGHT to Stats.HP, CobblemonItems.POWER_BRACER to Stats.ATTACK, CobblemonItems.POWER_BELT to Stats.DEFENCE,
        CobblemonItems.POWER_LENS to Stats.SPECIAL_ATTACK, CobblemonItems.POWER_BAND to Stats.SPECIAL_DEFENCE, CobblemonItems.POWER_ANKLET to Stats.SPEED)

    private fun isDitto(p: Pokemon) = EggGroup.DITTO in p.species.eggGroups
    private fun holds(p: Pokemon, item: Any) = p.heldItem().method_7909() == item
    private tailrec fun base(form: FormData): FormData = when (val pre = form.preEvolution) { null -> form; else -> base(pre.form) }
    /** The parent the egg's species and ability follow: the one that is not Ditto, otherwise the female. */
    private fun mother(a: Pokemon, b: Pokemon) = when { isDitto(a) -> b; isDitto(b) -> a; a.gender == Gender.FEMALE -> a; else -> b }

    /**
     * Eggs (first stage of the mother's line) with their chances. An undiscovered parent never breeds; Ditto breeds
     * with anything else, genderless ones included; otherwise a male and a female sharing an egg group. Two Dittos
     * give any first-stage species only when dittoAndDittoRandomEgg is on.
     */
    @JvmStatic fun getPossibleEggs(parents: List<Pokemon>): Map<FormData, Float> {
        if (parents.size != 2) return emptyMap()
        val (a, b) = parents
        val c = Cobbreeding.config
        if (isDitto(a) && isDitto(b)) {
            if (!c.dittoAndDittoRandomEgg) return emptyMap()
            val pool = PokemonSpecies.species.filter { it.preEvolution == null && EggGroup.DITTO !in it.eggGroups && (c.dittoAndDittoAllowUndiscovered || EggGroup.UNDISCOVERED !in it.eggGroups) }
            return pool.associate { it.standardForm to 1f / pool.size }
        }
        if (parents.any { EggGroup.UNDISCOVERED in it.species.eggGroups }) return emptyMap()
        val ok = isDitto(a) || isDitto(b) || setOf(a.gender, b.gender) == setOf(Gender.MALE, Gender.FEMALE) && a.species.eggGroups.any { it in b.species.eggGroups }
        return if (ok) mapOf(base(mother(a, b).form) to 1f) else emptyMap()
    }

    /**
     * IVs: a parent's power item passes its stat (one of the two at random when both hold one), then other stats
     * from a random parent until 3 (5 with a Destiny Knot) are inherited; the rest are random. An Everstone passes
     * its holder's nature. The ability follows the mother (see [mother]): a forced one passes when
     * forcedAbilitiesEnabled; a hidden one passes at 60 % when hiddenAbilitiesEnabled; otherwise her ability at
     * 80 % if the egg's species has it, else a random non-hidden one.
     */
    @JvmStatic @JvmOverloads fun chooseEgg(parents: List<Pokemon>, random: Random = Random.Default): PokemonProperties? {
        val eggs = getPossibleEggs(parents)
        if (eggs.isEmpty()) return null
        var roll = random.nextFloat() * eggs.values.sum()
        val form = eggs.entries.firstOrNull { roll -= it.value; roll < 0 }?.key ?: eggs.keys.last()
        val (a, b) = parents
        val mother = mother(a, b)
        val c = Cobbreeding.config
        val props = PokemonProperties()
        props.species = form.species.resourceIdentifier.toString()
        props.level = 1

        val ivs = IVs()
        for (s in Stats.entries) ivs[s] = random.nextInt(IVs.MAX_VALUE + 1)
        val inherited = mutableSetOf<Stats>()
        parents.filter { POWER.containsKey(it.heldItem().method_7909()) }.randomOrNull(random)?.let { p -> val s = POWER.getValue(p.heldItem().method_7909()); ivs[s] = p.ivs[s] ?: 0; inherited += s }
        val count = if (parents.any { holds(it, CobblemonItems.DESTINY_KNOT) }) 5 else 3
        for (s in Stats.entries.filter { it !in inherited }.shuffled(random).take(count - inherited.size)) ivs[s] = parents.random(random).ivs[s] ?: 0
        props.ivs = ivs

        props.nature = (parents.filter { holds(it, CobblemonItems.EVERSTONE) }.randomOrNull(random)?.nature ?: Natures.all.random(random)).name.method_12832()

        val parentAbility = mother.ability
        val hidden = form.abilities.mapping[Priority.LOW].orEmpty()
        val normal = form.abilities.all() - hidden.toSet()
        props.ability = when {
            parentAbility.forced && c.forcedAbilitiesEnabled -> parentAbility.name
            parentAbility.priority == Priority.LOW && c.hiddenAbilitiesEnabled && hidden.isNotEmpty() && random.nextFloat() < 0.6f -> hidden.random(random).template.name
            else -> normal.find { it.template.name == parentAbility.name }?.takeIf { random.nextFloat() < 0.8f }?.template?.name ?: normal.randomOrNull(random)?.template?.name
        }

        props.gender = if (form.maleRatio < 0) Gender.GENDERLESS else if (random.nextFloat() < form.maleRatio) Gender.MALE else Gender.FEMALE

        var chance = c.shinyMethod["always"] ?: 1f
        if (a.originalTrainer != null && b.originalTrainer != null && a.originalTrainer != b.originalTrainer) chance *= c.shinyMethod["masuda"] ?: 1f
        if (a.shiny || b.shiny) chance *= c.shinyMethod["crystal"] ?: 1f
        props.shiny = random.nextFloat() < chance / SHINY_RATE
        return props
    }
}
