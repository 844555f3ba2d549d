// Stand-in for Cobblemon's PoseType.
package com.cobblemon.mod.common.entity

enum class PoseType { STAND, WALK, SLEEP, PROFILE, PORTRAIT, SHOULDER_LEFT, SHOULDER_RIGHT, NONE }
