package com.dalretec.splittrip.logic

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.dalretec.splittrip.R

/**
 * Accent colour options. Each option carries the pill drawable to lay behind text
 * and its paired foreground colour, so text stays readable on any choice.
 */
enum class Accent(
    val key: String,
    val label: String,
    @DrawableRes val pillRes: Int,
    val color: Int,
    @ColorInt val textColor: Int
) {
    LIME("lime", "Lime", R.drawable.btn_pill_lime, 0xFFC6F135.toInt(), 0xFF101014.toInt()),
    PINK("pink", "Pink", R.drawable.btn_pill_pink, 0xFFFF5C8A.toInt(), Color.WHITE),
    YELLOW("yellow", "Sunshine", R.drawable.btn_pill_yellow, 0xFFFFD93D.toInt(), 0xFF101014.toInt()),
    PURPLE("purple", "Grape", R.drawable.btn_pill_purple, 0xFF8B5CF6.toInt(), Color.WHITE),
    SKY("sky", "Sky", R.drawable.btn_pill_sky, 0xFF38BDF8.toInt(), 0xFF101014.toInt());

    companion object {
        /** Always resolves to a real accent so an unknown stored key falls back to Lime. */
        fun fromKey(key: String?): Accent = entries.firstOrNull { it.key == key } ?: LIME
    }
}
