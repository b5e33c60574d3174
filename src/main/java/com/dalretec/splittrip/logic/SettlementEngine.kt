package com.dalretec.splittrip.logic

import com.dalretec.splittrip.data.MemberBalance
import com.dalretec.splittrip.data.SettlementStep
import com.dalretec.splittrip.util.round2

/**
 * Min-cash-flow settlement: given each member's net balance, produce a set of
 * transfers that zeroes everyone out, greedily matching the largest debtor with the
 * largest creditor.
 */
object SettlementEngine {

    fun compute(balances: List<MemberBalance>): List<SettlementStep> {
        data class Node(val id: Long, var amount: Double)
        // Balances within ₹0.50 of zero count as settled and get no transfer.
        val creditors = balances.filter { it.net > 0.5 }
            .map { Node(it.member.id, round2(it.net)) }.sortedByDescending { it.amount }.toMutableList()
        val debtors = balances.filter { it.net < -0.5 }
            .map { Node(it.member.id, round2(-it.net)) }.sortedByDescending { it.amount }.toMutableList()

        val steps = mutableListOf<SettlementStep>()
        var i = 0
        var j = 0
        // When pay is taken, the smaller of the two amounts drops to zero, so at least one index
        // advances each pass. This gives at most debtors + creditors − 1 steps.
        while (i < debtors.size && j < creditors.size) {
            val d = debtors[i]
            val c = creditors[j]
            val pay = minOf(d.amount, c.amount)
            if (pay > 0.5) steps.add(SettlementStep(fromId = d.id, toId = c.id, amount = round2(pay)))
            d.amount = round2(d.amount - pay)
            c.amount = round2(c.amount - pay)
            if (d.amount <= 0.5) i++
            if (c.amount <= 0.5) j++
        }
        return steps
    }

    /** Equal split of [amount] paise-safely across [count] shares; remainder goes to first shares. */
    fun equalShares(amount: Double, count: Int): List<Double> {
        if (count <= 0) return emptyList()
        // Splitting in whole paise keeps the total exact. For example, 100.00 across 3 gives 10000
        // paise, base 3333 and remainder 1, so the shares are 33.34, 33.33 and 33.33.
        val paise = Math.round(amount * 100)
        val base = paise / count
        val remainder = (paise % count).toInt()
        return List(count) { idx -> (base + if (idx < remainder) 1 else 0) / 100.0 }
    }
}
