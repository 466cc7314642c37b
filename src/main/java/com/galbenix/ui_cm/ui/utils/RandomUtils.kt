/*
 * Returns 0 until n, so n must be positive or nextInt throws IllegalArgumentException.
 */
package com.galbenix.ui_cm.ui.utils

import kotlin.random.Random

object RandomUtils {
    fun getRandomNumber(n: Int) = Random.nextInt(n)
}
