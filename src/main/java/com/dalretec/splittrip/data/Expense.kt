/*
 * One trip expense with its payer, category and split type; timestamp defaults to creation time.
 */
package com.dalretec.splittrip.data

data class Expense(
    val id: Long = 0,
    val tripId: Long,
    val title: String,
    val amount: Double,
    val paidById: Long,
    val category: String,
    val splitType: String,
    val timestamp: Long = System.currentTimeMillis()
)
