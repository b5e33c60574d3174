package com.dalretec.splittrip.logic

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.dalretec.splittrip.R

/**
 * Category marks shown on each expense (drawable/ic_cat_*), with their badge colour and tint.
 */
object CategoryIcons {

    /** The vector drawable that represents [category]; unknown labels get the generic icon. */
    @DrawableRes
    fun iconRes(category: String): Int = when (category) {
        "Travel" -> R.drawable.ic_cat_travel
        "Shopping" -> R.drawable.ic_cat_shopping
        "Food" -> R.drawable.ic_cat_food
        "Fuel" -> R.drawable.ic_cat_fuel
        "Stay" -> R.drawable.ic_cat_stay
        "Tickets" -> R.drawable.ic_cat_tickets
        else -> R.drawable.ic_cat_other
    }

    /** Sticker colour (ARGB) for the circular category badge behind the mark. */
    @ColorInt
    fun color(category: String): Int = when (category) {
        "Travel" -> 0xFF38BDF8.toInt()
        "Shopping" -> 0xFFFF8A3D.toInt()
        "Food" -> 0xFFFF5C8A.toInt()
        "Fuel" -> 0xFFFFD93D.toInt()
        "Stay" -> 0xFF8B5CF6.toInt()
        "Tickets" -> 0xFFC6F135.toInt()
        else -> 0xFF8A8A96.toInt()
    }

    /** Dark mark on the bright yellow/lime backgrounds, white on everything else. */
    @ColorInt
    fun iconTint(category: String): Int = when (category) {
        "Fuel", "Tickets" -> 0xFF101014.toInt()
        else -> Color.WHITE
    }
}
