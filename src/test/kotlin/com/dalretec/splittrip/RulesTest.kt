/*
 * Checks the core money rules with plain asserts: the payment matcher, equal splitting of a total,
 * phone digit cleanup and rupee formatting. The last test builds a trip with members, expenses and
 * one recorded payment through `db`, then reads back its summary.
 */
package com.dalretec.splittrip

import com.dalretec.splittrip.data.Expense
import com.dalretec.splittrip.data.ExpenseSplit
import com.dalretec.splittrip.data.Member
import com.dalretec.splittrip.data.MemberBalance
import com.dalretec.splittrip.data.SettlementRecord
import com.dalretec.splittrip.data.SettlementStep
import com.dalretec.splittrip.logic.SettlementEngine
import com.dalretec.splittrip.util.fmt
import org.junit.Assert.assertEquals
import org.junit.Test

class RulesTest : AppTest() {
    /**
     * Splits a signed net into two non-negative figures, so net 60 gives (60, 0) and net -40 gives
     * (0, 40); the last two amounts stay zero.
     */
    private fun bal(id: Long, net: Double) =
        MemberBalance(Member(id = id, tripId = 1, name = "m$id", phone = ""), maxOf(net, 0.0), maxOf(-net, 0.0), 0.0, 0.0)

    @Test fun settlementFewestPaymentsHalfRupeeThresholdAndEqualShares() {
        // The debts match the credits exactly, so the expected answer is one payment each: member
        // 3 pays 60 to member 1, and member 4 pays 40 to member 2.
        assertEquals(listOf(SettlementStep(3, 1, 60.0), SettlementStep(4, 2, 40.0)),
            SettlementEngine.compute(listOf(bal(1, 60.0), bal(2, 40.0), bal(3, -60.0), bal(4, -40.0))))
        // An imbalance of 0.5 gives no payment while 0.6 gives one, so half a rupee is the cutoff
        // and is itself ignored.
        assertEquals(emptyList<SettlementStep>(), SettlementEngine.compute(listOf(bal(1, 0.5), bal(2, -0.5))))
        assertEquals(listOf(SettlementStep(2, 1, 0.6)), SettlementEngine.compute(listOf(bal(1, 0.6), bal(2, -0.6))))
        // 100 / 3 rounds to 33.33 three times, which is 99.99, so the leftover paisa goes to the
        // first share. Six times 1283.33 is 7699.98, so the first two shares each get one extra
        // paisa. Zero people gives an empty list.
        assertEquals(listOf(33.34, 33.33, 33.33), SettlementEngine.equalShares(100.0, 3))
        assertEquals(listOf(1283.34, 1283.34, 1283.33, 1283.33, 1283.33, 1283.33), SettlementEngine.equalShares(7700.0, 6))
        assertEquals(emptyList<Double>(), SettlementEngine.equalShares(100.0, 0))
    }

    @Test fun phoneDigitsDropIndianPrefixes() {
        // A leading +91 or 0 is dropped when ten digits remain, while a 91 that would leave eight
        // digits, or a 0 that would leave twelve, is kept.
        fun d(p: String) = Member(tripId = 1, name = "x", phone = p).digits()
        assertEquals("9876543210", d("+91 98765-43210"))
        assertEquals("9876543210", d("098765 43210"))
        assertEquals("9198765432", d("91987 65432"))
        assertEquals("0919876543210", d("0919876543210"))
    }

    @Test fun fmtShowsWholeRupeesOrPaise() {
        // Whole amounts print with grouping and no paise; 99.999 rounds to 100 and so also drops
        // them.
        assertEquals("₹13,100", fmt(13100.0))
        assertEquals("₹12.50", fmt(12.5))
        assertEquals("₹100", fmt(99.999))
        assertEquals("₹2,183.33", fmt(13100.0 / 6))
    }

    /**
     * A paid 300 shared by three and got 100 back, so A nets +100. B paid 60 shared with C and
     * owes 100 for the first expense, then paid A 100, so B nets +30. C owes 100 + 30, so C nets
     * -130. The total and per-person figures ignore the recorded payment.
     */
    @Test fun summarySumsBalancesPerPersonAndRecords() {
        val t = db.addTrip("T", "")
        val (a, b, c) = listOf("A", "B", "C").map { db.addMember(Member(tripId = t, name = it, phone = "")) }
        db.addExpense(Expense(tripId = t, title = "x", amount = 300.0, paidById = a, category = "Food", splitType = "Equal"),
            listOf(a, b, c).map { ExpenseSplit(0, it, 100.0) })
        db.addExpense(Expense(tripId = t, title = "y", amount = 60.0, paidById = b, category = "Fuel", splitType = "Equal"),
            listOf(b, c).map { ExpenseSplit(0, it, 30.0) })
        db.addSettlement(SettlementRecord(tripId = t, fromId = b, toId = a, amount = 100.0))
        val s = db.getSummary(t)
        assertEquals(360.0, s.total, 0.0)
        assertEquals(120.0, s.perPerson, 0.0)
        assertEquals(listOf(100.0, 30.0, -130.0), s.balances.map { it.net })
        assertEquals(listOf(SettlementStep(c, a, 100.0), SettlementStep(c, b, 30.0)), s.steps)
        assertEquals(1, s.records.size)
    }
}
