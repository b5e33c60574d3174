/*
 * Maps members to a fixed palette of avatar colours and formats timestamps as short English
 * day-and-month labels.
 */
package com.dalretec.splittrip.ui

import com.dalretec.splittrip.data.Member
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

val AVATAR_COLORS = listOf(
    0xFFC6F135.toInt(),
    0xFFFF5C8A.toInt(),
    0xFFFFD93D.toInt(),
    0xFF8B5CF6.toInt(),
    0xFF38BDF8.toInt(),
    0xFFFF8A3D.toInt()
)

/**
 * The index wraps around the palette, so colorIndex 7 picks the second colour (7 % 6 = 1).
 */
fun avatarColor(member: Member): Int =
    AVATAR_COLORS[member.colorIndex % AVATAR_COLORS.size]

private val dateFmt = SimpleDateFormat("d MMM", Locale.ENGLISH)
fun dateStr(ts: Long): String = dateFmt.format(Date(ts))
