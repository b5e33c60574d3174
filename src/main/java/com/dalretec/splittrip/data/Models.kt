/*
 * Fixed option lists for expense categories and the four split types.
 */
package com.dalretec.splittrip.data

val CATEGORIES = listOf("Stay", "Food", "Travel", "Fuel", "Tickets", "Shopping", "Other")
val SPLIT_TYPES = listOf("Equal", "Unequal (₹)", "Shares", "Percent (%)")
