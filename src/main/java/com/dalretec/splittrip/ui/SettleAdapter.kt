/*
 * Shows a trip's settlement list, where each SettleRow becomes either a pending payment card or a
 * recorded-payment line. getItemViewType maps the row's subtype to a view type, onCreateViewHolder
 * inflates the matching binding, and onBindViewHolder casts the holder back, so these three must
 * stay in step. Every button only forwards the row's step or record to a constructor callback; the
 * adapter changes no data itself.
 */
package com.dalretec.splittrip.ui

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalretec.splittrip.data.Member
import com.dalretec.splittrip.data.SettlementRecord
import com.dalretec.splittrip.data.SettlementStep
import com.dalretec.splittrip.databinding.ItemRecordBinding
import com.dalretec.splittrip.databinding.ItemSettlementBinding
import com.dalretec.splittrip.util.fmt

class SettleAdapter(
    private val rows: List<SettleRow>,
    private val membersById: Map<Long, Member>,
    private val onPay: (SettlementStep) -> Unit,
    private val onMarkPaid: (SettlementStep) -> Unit,
    private val onShowQr: (SettlementStep) -> Unit,
    private val onShareLink: (SettlementStep) -> Unit,
    private val onNudge: (SettlementStep) -> Unit,
    private val onUndo: (SettlementRecord) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), EntranceAnimatable {

    /**
     * Part of EntranceAnimatable; when false, binds skip the animation and leave lastAnimated
     * unchanged.
     */
    override var entranceEnabled = true
    /**
     * Highest position animated so far; -1 means none, so position 0 qualifies on the first bind.
     */
    private var lastAnimated = -1

    companion object {
        private const val TYPE_STEP = 0
        private const val TYPE_RECORD = 1
    }

    /**
     * The when over the sealed SettleRow is exhaustive, so a new row subtype needs a view type
     * here and a branch in both create and bind.
     */
    override fun getItemViewType(pos: Int): Int = when (rows[pos]) {
        is SettleRow.Step -> TYPE_STEP
        is SettleRow.Record -> TYPE_RECORD
    }

    override fun getItemCount() = rows.size

    class StepVH(val b: ItemSettlementBinding) : RecyclerView.ViewHolder(b.root)
    class RecVH(val b: ItemRecordBinding) : RecyclerView.ViewHolder(b.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_STEP)
            StepVH(ItemSettlementBinding.inflate(inflater, parent, false))
        else RecVH(ItemRecordBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        // Only positions beyond the highest one already animated play the animation: after binding
        // 0, 1 and 2, scrolling back to 1 plays nothing.
        if (entranceEnabled && pos > lastAnimated) {
            animateListItem(holder.itemView, pos)
            lastAnimated = pos
        }
        when (val row = rows[pos]) {
            is SettleRow.Step -> {
                // The cast holds because getItemViewType gave Step rows TYPE_STEP, which
                // onCreateViewHolder turns into a StepVH.
                val b = (holder as StepVH).b
                val from = membersById[row.step.fromId]
                val to = membersById[row.step.toId]

                b.tvFromAvatar.text = from?.initial() ?: "?"
                from?.let {
                    b.tvFromAvatar.backgroundTintList = ColorStateList.valueOf(avatarColor(it))
                    b.tvFromAvatar.setTextColor(
                        if (it.colorIndex % 6 == 3) 0xFFFFFFFF.toInt() else 0xFF101014.toInt()
                    )
                }
                b.tvRoute.text = "${from?.name ?: "?"}  →  ${to?.name ?: "?"}"
                // A missing payee yields an empty line; otherwise a blank upiId appends a notice,
                // e.g. "Pay to <phone>  •  UPI ID not saved".
                b.tvToPhone.text =
                    if (to == null) "" else "Pay to ${to.phone}" +
                            if (to.upiId.isBlank()) "  •  UPI ID not saved" else "  •  ${to.upiId}"
                b.tvAmount.text = fmt(row.step.amount)

                // Listeners are set again on every bind so a recycled holder forwards the step of
                // its current row.
                b.btnPayUpi.setOnClickListener { onPay(row.step) }
                b.btnMarkPaid.setOnClickListener { onMarkPaid(row.step) }
                b.btnShowQr.setOnClickListener { onShowQr(row.step) }
                b.btnShareLink.setOnClickListener { onShareLink(row.step) }
                b.btnNudge.setOnClickListener { onNudge(row.step) }
                pressDown(b.btnPayUpi); pressDown(b.btnMarkPaid)
                pressDown(b.btnShowQr); pressDown(b.btnShareLink); pressDown(b.btnNudge)
            }
            is SettleRow.Record -> {
                val b = (holder as RecVH).b
                val from = membersById[row.record.fromId]?.name ?: "?"
                val to = membersById[row.record.toId]?.name ?: "?"
                b.tvRecord.text = "✓  ${fmt(row.record.amount)} paid: $from → $to" +
                        "  •  ${dateStr(row.record.timestamp)}"
                b.btnUndo.setOnClickListener { onUndo(row.record) }
                pressDown(b.btnUndo)
            }
        }
    }
}
