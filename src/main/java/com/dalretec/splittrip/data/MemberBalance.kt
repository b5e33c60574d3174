package com.dalretec.splittrip.data

data class MemberBalance(
    val member: Member,
    val paid: Double,
    val share: Double,
    val settlementsPaid: Double,      // money they've sent away
    val settlementsReceived: Double   // money they've received
) {
    /**
     * Example: paid 300, share 100, received 200, sent 0 gives net 0, meaning fully settled.
     */
    val net: Double get() = paid - share + settlementsPaid - settlementsReceived
}
