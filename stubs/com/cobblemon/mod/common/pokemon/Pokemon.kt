// Stand-in for Cobblemon's Pokemon: identity, species, level, IVs, gender, nature, ability, shiny, items,
// persistent data, trainer data, state/entity, store coordinates and an NBT round trip of all of them.
package com.cobblemon.mod.common.pokemon

import com.cobblemon.mod.common.api.abilities.Ability
import com.cobblemon.mod.common.api.abilities.AbilityTemplate
import com.cobblemon.mod.common.api.pokemon.Natures
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.api.pokemon.stats.Stats
import com.cobblemon.mod.common.api.reactive.SettableObservable
import com.cobblemon.mod.common.api.storage.StoreCoordinates
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.activestate.InactivePokemonState
import com.cobblemon.mod.common.pokemon.activestate.PokemonState
import com.cobblemon.mod.common.pokemon.activestate.SentOutState
import net.minecraft.class_1799
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_5250
import net.minecraft.class_7225
import net.minecraft.class_7923
import java.util.UUID

class Pokemon {
    var uuid: UUID = UUID.randomUUID()
    /** Setting the species keeps the gender possible for it and resets a non-forced ability to the species' first one. */
    var species: Species = PokemonSpecies.getByName("bulbasaur") ?: PokemonSpecies.species.first()
        set(v) { field = v; gender = gender; if (!ability.forced) ability = defaultAbility() }
    /**
     * Always the standard form in this stub, unlike Cobblemon, where a Pokémon keeps its own form
     * that can change with its aspects.
     */
    val form get() = species.standardForm
    var level = 1
        set(v) { field = v.coerceIn(1, 100) }
    val ivs = IVs()
    var gender = Gender.GENDERLESS
        set(v) { field = when (species.maleRatio) { -1f -> Gender.GENDERLESS; 0f -> Gender.FEMALE; 1f -> Gender.MALE; else -> if (v == Gender.GENDERLESS) randomGender() else v } }
    var nature: Nature = Natures.getRandomNature()
    var ability: Ability = defaultAbility()
    var shiny = false
    private var friendshipValue = 0
    val friendship get() = friendshipValue
    var nickname: class_5250? = null
    var persistentData = class_2487()
    var tradeable = true
    var originalTrainerType = OriginalTrainerType.NONE
        @JvmName("setOriginalTrainerType\$common") set
    var originalTrainer: String? = null
        @JvmName("setOriginalTrainer\$common") set
    var originalTrainerName: String? = null
    var tetheringId: UUID? = null
    var isBattleClone = false
    var currentHealth = 0
    var state: PokemonState = InactivePokemonState()
    val entity: PokemonEntity? get() = (state as? SentOutState)?.entity
    val storeCoordinates = SettableObservable<StoreCoordinates<*>?>(null)
    val ownerUUID: UUID? get() = storeCoordinates.get()?.store?.ownerUUID
    /**
     * Only "shiny" is ever produced here, unlike Cobblemon, which computes aspects from the
     * species' aspect providers, such as gender and forms.
     */
    val aspects: Set<String> get() = if (shiny) setOf("shiny") else emptySet()
    private var held: class_1799 = class_1799.field_8037
    private var cosmetic: class_1799 = class_1799.field_8037
    init { initialize() }

    /** Random IVs, nature, possible gender, first ability, full health: what a freshly generated Pokémon gets. */
    fun initialize(): Pokemon { for (s in Stats.entries) ivs[s] = (0..31).random(); nature = Natures.getRandomNature(); gender = Gender.GENDERLESS; ability = defaultAbility(); heal(); return this }
    private fun randomGender() = if (Math.random() < species.maleRatio) Gender.MALE else Gender.FEMALE
    private fun defaultAbility(): Ability = (species.abilities.all().minByOrNull { -it.priority.ordinal } ?: return Ability(AbilityTemplate("none"))).let { Ability(it.template, false, it.priority) }

    fun setFriendship(value: Int): Boolean { friendshipValue = value.coerceIn(0, 255); return true }
    fun setIV(stat: Stats, value: Int) { ivs[stat] = value }
    fun heldItem() = held
    fun cosmeticItem() = cosmetic
    fun swapHeldItem(stack: class_1799): class_1799 { val old = held; held = stack; return old }
    fun swapCosmeticItem(stack: class_1799): class_1799 { val old = cosmetic; cosmetic = stack; return old }

    /** Standard stat formula with no EVs; natures raise or lower a stat by 10 %. */
    fun getStat(stat: Stats): Int {
        val core = (2 * (species.baseStats[stat] ?: 50) + (ivs[stat] ?: 0)) * level / 100
        if (stat == Stats.HP) return core + level + 10
        val factor = when (stat) { nature.increasedStat -> 1.1; nature.decreasedStat -> 0.9; else -> 1.0 }
        return ((core + 5) * factor).toInt()
    }
    fun heal() { currentHealth = getStat(Stats.HP) }
    fun isFainted() = currentHealth <= 0
    fun getDisplayName(showTitle: Boolean = false): class_5250 = nickname?.method_27661() ?: species.translatedName
    fun onChange() { storeCoordinates.get()?.store?.changed() }

    /** Spawns this Pokémon's entity at the position; null when it is already out. */
    fun sendOut(level: class_3218, position: class_243, illusion: Any?, mutation: (PokemonEntity) -> Unit = {}): PokemonEntity? {
        if (state is SentOutState) return null
        val e = PokemonEntity(level, this); e.method_5814(position.field_1352, position.field_1351, position.field_1350); mutation(e); level.method_8649(e)
        state = SentOutState(e); return e
    }
    /** Takes the entity out of the world and puts the Pokémon back to its inactive state. */
    fun recall() { entity?.method_31472(); state = InactivePokemonState() }

    fun saveToNBT(registryAccess: class_7225.class_7874, nbt: class_2487 = class_2487()): class_2487 {
        nbt.method_25927("UUID", uuid); nbt.method_10582("Species", species.resourceIdentifier.toString()); nbt.method_10569("Level", level)
        nbt.method_10582("Gender", gender.name); nbt.method_10582("Nature", nature.name.toString()); nbt.method_10582("Ability", ability.name)
        nbt.method_10556("AbilityForced", ability.forced); nbt.method_10556("Shiny", shiny); nbt.method_10569("Friendship", friendship)
        nbt.method_10569("Health", currentHealth); nbt.method_10556("Tradeable", tradeable); nbt.method_10556("BattleClone", isBattleClone)
        nbt.method_10582("OTType", originalTrainerType.name); originalTrainer?.let { nbt.method_10582("OT", it) }; originalTrainerName?.let { nbt.method_10582("OTName", it) }
        nickname?.let { nbt.method_10582("Nickname", it.getString()) }; tetheringId?.let { nbt.method_25927("Tethering", it) }
        nbt.method_10566("IVs", class_2487().also { t -> for ((s, v) in ivs) t.method_10569(s.name, v) })
        nbt.method_10566("HeldItem", item(held)); nbt.method_10566("CosmeticItem", item(cosmetic)); nbt.method_10566("PersistentData", persistentData.method_10553())
        return nbt
    }
    fun loadFromNBT(registryAccess: class_7225.class_7874, nbt: class_2487): Pokemon {
        if (nbt.method_25928("UUID")) uuid = nbt.method_25926("UUID"); species = PokemonSpecies.getByIdentifier(class_2960.method_60654(nbt.method_10558("Species"))) ?: species
        level = nbt.method_10550("Level"); gender = Gender.entries.find { it.name == nbt.method_10558("Gender") } ?: gender; nature = Natures.getNature(nbt.method_10558("Nature")) ?: nature
        val name = nbt.method_10558("Ability"); ability = species.abilities.find(name)?.let { Ability(it.template, nbt.method_10577("AbilityForced"), it.priority) } ?: Ability(AbilityTemplate(name), nbt.method_10577("AbilityForced"))
        shiny = nbt.method_10577("Shiny"); setFriendship(nbt.method_10550("Friendship")); currentHealth = nbt.method_10550("Health")
        tradeable = nbt.method_10577("Tradeable"); isBattleClone = nbt.method_10577("BattleClone"); originalTrainerType = OriginalTrainerType.valueOf(nbt.method_10558("OTType").ifEmpty { "NONE" })
        originalTrainer = nbt.method_10558("OT").ifEmpty { null }; originalTrainerName = nbt.method_10558("OTName").ifEmpty { null }
        nickname = nbt.method_10558("Nickname").takeIf { it.isNotEmpty() }?.let { class_2561.method_43470(it) }; tetheringId = if (nbt.method_25928("Tethering")) nbt.method_25926("Tethering") else null
        val iv = nbt.method_10562("IVs"); for (s in Stats.entries) if (iv.method_10545(s.name)) ivs[s] = iv.method_10550(s.name)
        held = item(nbt.method_10562("HeldItem")); cosmetic = item(nbt.method_10562("CosmeticItem")); persistentData = nbt.method_10562("PersistentData").method_10553()
        return this
    }
    /**
     * Keeps only the item id and count, so any other item data is lost on a save and load, unlike
     * Cobblemon, which saves the whole stack.
     */
    private fun item(s: class_1799) = class_2487().also { if (!s.method_7960()) { it.method_10582("id", class_7923.field_41178.method_10221(s.method_7909()).toString()); it.method_10569("count", s.method_7947()) } }
    private fun item(t: class_2487): class_1799 = if (!t.method_10545("id")) class_1799.field_8037 else class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(t.method_10558("id")))).also { it.method_7939(t.method_10550("count")) }
}
