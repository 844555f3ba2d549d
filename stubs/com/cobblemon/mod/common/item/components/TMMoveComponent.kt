// Stand-in for Cobblemon's TMMoveComponent: the move a TM item teaches.
package com.cobblemon.mod.common.item.components

data class TMMoveComponent(val moveName: String)
