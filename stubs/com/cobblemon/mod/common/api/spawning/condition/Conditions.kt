// Stand-in for Cobblemon's spawning conditions: basic (ground) and fishing.
package com.cobblemon.mod.common.api.spawning.condition

abstract class SpawningCondition
class BasicSpawningCondition : SpawningCondition()
class FishingSpawningCondition : SpawningCondition()
