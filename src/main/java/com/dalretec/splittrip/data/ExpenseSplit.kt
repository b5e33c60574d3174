package com.dalretec.splittrip.data

/**
 * Ties one member to one expense by their ids, with that member's share of it.
 */
data class ExpenseSplit(
    val expenseId: Long,
    val memberId: Long,
    val share: Double           // this member's share of this expense
)
