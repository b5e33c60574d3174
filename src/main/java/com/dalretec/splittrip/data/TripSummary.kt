/*
 * Bundles a trip's total, per-person share, member balances, settlement steps and settlement
 * records.
 */
package com.dalretec.splittrip.data

data class TripSummary(
    val total: Double,
    val perPerson: Double,
    val balances: List<MemberBalance>,
    val steps: List<SettlementStep>,
    val records: List<SettlementRecord>
)
