package com.dalretec.splittrip.ui

/**
 * Pre-filled values for an expense dialog. A null [amount] means no amount is pre-filled.
 */
data class ExpensePrefill(
    val title: String,
    val amount: Double?,
    val category: String = "Other",
    val payeeLine: String,
    val saveLabel: String = "Log & pay"
)
