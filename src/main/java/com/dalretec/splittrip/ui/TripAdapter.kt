/*
 * Lists trips as cards, each pairing a Trip with its TripSummary. Binding fills the name, a meta
 * line, the total and a settle status, and a tap passes the Trip to onClick. An entrance animation
 * plays once per position, tracked by lastAnimated.
 */
package com.dalretec.splittrip.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalretec.splittrip.data.Trip
import com.dalretec.splittrip.data.TripSummary
import com.dalretec.splittrip.databinding.ItemTripBinding
import com.dalretec.splittrip.util.fmt

class TripAdapter(
    private val items: List<Pair<Trip, TripSummary>>,
    private val onClick: (Trip) -> Unit
) : RecyclerView.Adapter<TripAdapter.VH>(), EntranceAnimatable {

    override var entranceEnabled = true
    private var lastAnimated = -1

    class VH(val b: ItemTripBinding) : RecyclerView.ViewHolder(b.root)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemTripBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: VH, pos: Int) {
        val (trip, s) = items[pos]
        holder.b.tvName.text = trip.name
        // Blank parts are dropped before joining, so a trip with blank dates, 4 balances and 2
        // records reads "4 members  •  2 payments recorded".
        holder.b.tvMeta.text = listOf(trip.dates, "${s.balances.size} members", "${s.records.size} payments recorded")
            .filter { it.isNotBlank() }.joinToString("  •  ")
        holder.b.tvTotal.text = "Total ${fmt(s.total)}"
        // No remaining steps means settled; otherwise the count picks singular or plural, e.g. 1
        // gives "1 payment to settle" and 3 gives "3 payments to settle".
        holder.b.tvStatus.text =
            if (s.steps.isEmpty()) "✓ Settled" else "${s.steps.size} payment${if (s.steps.size == 1) "" else "s"} to settle"
        holder.b.tvStatus.setTextColor(if (s.steps.isEmpty()) 0xFF16A34A.toInt() else 0xFFE11D48.toInt())
        holder.b.root.setOnClickListener { onClick(trip) }
        pressDown(holder.b.root)
        // Runs after the content is set and only for positions above lastAnimated, so rebinding a
        // row already seen does not replay it.
        if (entranceEnabled && pos > lastAnimated) {
            animateListItem(holder.b.root, pos)
            lastAnimated = pos
        }
    }
}
