/*
 * Shows a fixed list of expenses as card rows, each with its category icon and colours, payer,
 * category, date, split type and formatted amount, and passes taps and long-presses to the
 * caller's callbacks. A row gets the entrance animation only while entranceEnabled is true and
 * only when its position is beyond every position already animated.
 */
package com.dalretec.splittrip.ui

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalretec.splittrip.data.Expense
import com.dalretec.splittrip.data.Member
import com.dalretec.splittrip.databinding.ItemExpenseBinding
import com.dalretec.splittrip.logic.CategoryIcons
import com.dalretec.splittrip.util.fmt

class ExpenseAdapter(
    private val items: List<Expense>,
    private val membersById: Map<Long, Member>,
    private val onClick: (Expense) -> Unit,
    private val onLongClick: (Expense) -> Unit
) : RecyclerView.Adapter<ExpenseAdapter.VH>(), EntranceAnimatable {

    class VH(val b: ItemExpenseBinding) : RecyclerView.ViewHolder(b.root)

    /** One-time stagger control */
    override var entranceEnabled = true
    /**
     * Highest position animated so far; it only grows, so with rows 0 to 5 animated, binding row 3
     * again skips the animation and binding row 6 runs it.
     */
    private var lastAnimatedPos = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemExpenseBinding.inflate(inflater, parent, false)
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val e = items[position]
        // A paidById with no entry in membersById is shown as "Someone".
        val payer = membersById[e.paidById]?.name ?: "Someone"

        holder.b.ivIcon.setImageResource(CategoryIcons.iconRes(e.category))
        holder.b.ivIcon.backgroundTintList = ColorStateList.valueOf(CategoryIcons.color(e.category))
        holder.b.ivIcon.imageTintList = ColorStateList.valueOf(CategoryIcons.iconTint(e.category))

        holder.b.tvTitle.text = e.title
        holder.b.tvMeta.text =
            "$payer paid  •  ${e.category}  •  ${dateStr(e.timestamp)}"
        holder.b.tvSplit.text = "Split: ${e.splitType}  •  tap to edit, long-press to delete"
        holder.b.tvAmount.text = fmt(e.amount)

        // Listeners are set on every bind, so a recycled row reports the expense now at its
        // position, not one it showed before.
        holder.b.root.setOnClickListener { onClick(e) }
        // Returning true consumes the long-press, so it is not also handled as a click.
        holder.b.root.setOnLongClickListener { onLongClick(e); true }

        // Press feedback on the whole card
        holder.b.root.pressDown()

        // Stagger the enter animation only for freshly-loaded entries (avoids re-animating while
        // the user scrolls back up).
        if (entranceEnabled && position > lastAnimatedPos) {
            holder.b.root.animateListItem(position)
            lastAnimatedPos = position
        }
    }

    override fun getItemCount(): Int = items.size
}
