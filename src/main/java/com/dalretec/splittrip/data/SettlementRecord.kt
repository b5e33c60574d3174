/*
 * A recorded payment from one member id to another within a trip, flagged when sent via UPI.
 */
package com.dalretec.splittrip.data

data class SettlementRecord(
    val id: Long = 0,
    val tripId: Long,
    val fromId: Long,
    val toId: Long,
    val amount: Double,
    val timestamp: Long = System.currentTimeMillis(),
    val viaUpi: Boolean = false
)
