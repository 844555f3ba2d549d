// Stand-in for Cobblemon's Priority (event order and ability priority): only what ElvoNix calls.
package com.cobblemon.mod.common.api

enum class Priority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
