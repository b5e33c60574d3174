package com.dalretec.splittrip.ui

import com.dalretec.splittrip.data.SettlementRecord
import com.dalretec.splittrip.data.SettlementStep

/** A shared row type so step rows and settled-payment rows live in one animated list. */
sealed interface SettleRow {
    /**
     * Step wraps a payment still due, and Record wraps one already marked paid.
     */
    data class Step(val step: SettlementStep) : SettleRow
    data class Record(val record: SettlementRecord) : SettleRow
}
