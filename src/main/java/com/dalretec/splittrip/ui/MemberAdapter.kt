/*
 * Binds a fixed list of member balances to row cards, showing each member's avatar, contact
 * details, saved UPI ID, net balance and paid/share totals. Taps and long presses on a card pass
 * that row's member to the callbacks given to the constructor. Each bind also attaches press
 * feedback and, when entranceEnabled is true, plays an entrance animation through animateListItem
 * the first time a position is bound; lastAnimated records how far that has reached, so scrolling
 * back does not replay it.
 */
package com.dalretec.splittrip.ui

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalretec.splittrip.data.Member
import com.dalretec.splittrip.data.MemberBalance
import com.dalretec.splittrip.databinding.ItemMemberBinding
import com.dalretec.splittrip.util.fmt

class MemberAdapter(
    private val balances: List<MemberBalance>,
    private val onClick: (Member) -> Unit,
    private val onLongClick: (Member) -> Unit
) : RecyclerView.Adapter<MemberAdapter.VH>(),
    EntranceAnimatable {

    class VH(val b: ItemMemberBinding) : RecyclerView.ViewHolder(b.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val inflater = LayoutInflater.from(parent.context)
        return VH(ItemMemberBinding.inflate(inflater, parent, false))
    }

    override fun getItemCount(): Int = balances.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val bal = balances[position]
        val m = bal.member
        holder.b.tvAvatar.text = m.initial()
        holder.b.tvAvatar.backgroundTintList =
            ColorStateList.valueOf(avatarColor(m))
        // Avatar text is white only when colorIndex % 6 == 3 and near-black otherwise; for
        // example, colorIndex 9 gives 9 % 6 = 3, so the text is white.
        holder.b.tvAvatar.setTextColor(
            if (m.colorIndex % 6 == 3) 0xFFFFFFFF.toInt() else 0xFF101014.toInt()
        )

        holder.b.tvName.text = m.name
        holder.b.tvPhone.text = if (m.phone.isBlank()) "No phone number"
        else m.phone

        // Saved UPI ID, with a hint that tapping the card edits it.
        holder.b.tvUpi.text =
            if (m.upiId.isBlank()) "UPI ID not saved — tap to edit"
            else "UPI: ${m.upiId}  •  tap to edit"

        // A ±0.5 dead band treats tiny leftover amounts as settled: net 0.4 shows "settled", net
        // 12 shows "gets" plus fmt(12), and net -3 shows "owes" plus fmt(3), with the sign flipped
        // so the amount reads as positive.
        holder.b.tvBalance.text = when {
            bal.net > 0.5 -> "gets ${fmt(bal.net)}"
            bal.net < -0.5 -> "owes ${fmt(-bal.net)}"
            else -> "settled"
        }
        // The colour uses the same thresholds as the label above, so the text and its colour
        // always match.
        holder.b.tvBalance.setTextColor(
            when {
                bal.net > 0.5 -> 0xFF16A34A.toInt()
                bal.net < -0.5 -> 0xFFE11D48.toInt()
                else -> 0xFF101014.toInt()
            }
        )

        holder.b.tvPaidShare.text =
            "paid ${fmt(bal.paid)}  •  share ${fmt(bal.share)}"

        // Listeners are set again on every bind, so a recycled card reports the member of the row
        // it now shows, not the row it showed before.
        holder.b.root.setOnClickListener { onClick(m) }
        holder.b.root.setOnLongClickListener { onLongClick(m); true }

        // Press feedback on the row card. Rebound per ViewHolder, so no stale
        // listener lingers as the RecyclerView recycles rows.
        holder.b.root.pressDown()

        // First-load entrance, animated once per row.
        if (entranceEnabled && position > lastAnimated) {
            animateListItem(holder.b.root, position)
            lastAnimated = position
        }
    }

    /**
     * Setting this to false stops any further entrance animations; lastAnimated keeps its value.
     */
    override var entranceEnabled: Boolean = true

    // Highest position already animated; only rows beyond it animate.
    private var lastAnimated = -1
}
