// Stand-in for Cobblemon's BagItem (an item usable from the battle bag).
package com.cobblemon.mod.common.item.battle

interface BagItem
