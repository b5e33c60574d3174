package com.dalretec.splittrip.data

/** One simplified "pay this person, this much" step */
data class SettlementStep(
    val fromId: Long,
    val toId: Long,
    val amount: Double
)
