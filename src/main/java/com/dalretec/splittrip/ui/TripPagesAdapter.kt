package com.dalretec.splittrip.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalretec.splittrip.databinding.PageTripListBinding

/**
 * Paging adapter for the trip screen — one page per tab (expenses, members,
 * settle). Each page hosts its own vertical RecyclerView. Holds the tab
 * adapters plus the per-page empty state.
 */
class TripPagesAdapter(
    private val onPageScrolled: (RecyclerView, Int) -> Unit
) : RecyclerView.Adapter<TripPagesAdapter.PageVH>() {

    private var expenseAdapter: ExpenseAdapter? = null
    private var memberAdapter: MemberAdapter? = null
    private var settleAdapter: SettleAdapter? = null
    /**
     * Indexed by page position 0 to 2. Arrays passed to update need at least three entries, or
     * binding a page throws.
     */
    private var emptyVisible = booleanArrayOf(false, false, false)
    private var emptyTexts = arrayOf("", "", "")

    /** Assigns the current tab adapters and empty states. */
    fun update(
        expense: ExpenseAdapter,
        member: MemberAdapter,
        settle: SettleAdapter,
        emptyVisible: BooleanArray,
        emptyTexts: Array<String>
    ) {
        expenseAdapter = expense
        memberAdapter = member
        settleAdapter = settle
        this.emptyVisible = emptyVisible
        this.emptyTexts = emptyTexts
        // A full refresh makes all three pages rebind against the new adapters and empty states.
        notifyDataSetChanged()
    }

    class PageVH(val b: PageTripListBinding) : RecyclerView.ViewHolder(b.root)

    /**
     * Always three pages: expenses, members, settle.
     */
    override fun getItemCount(): Int = 3

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageVH {
        val b = PageTripListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PageVH(b)
    }

    override fun onBindViewHolder(holder: PageVH, pos: Int) {
        val rv = holder.b.rvPage
        // The layout manager is created only on a page's first bind and reused on later binds.
        if (rv.layoutManager == null) rv.layoutManager =
            LinearLayoutManager(holder.itemView.context)
        // Position 2, and any position past it, shows the settle adapter.
        val adapter: RecyclerView.Adapter<*>? = when (pos) {
            0 -> expenseAdapter
            1 -> memberAdapter
            else -> settleAdapter
        }
        // Compared by identity, so binding the same adapter again leaves the page's list
        // untouched.
        if (rv.adapter !== adapter) rv.adapter = adapter
        // Report only the bound page's vertical scroll to the callback.
        rv.clearOnScrollListeners()
        // Clearing just above keeps exactly one listener per page across rebinds. It also removes
        // any other scroll listener on rvPage. Only dy is passed on.
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(r: RecyclerView, dx: Int, dy: Int) = onPageScrolled(r, dy)
        })
        holder.b.tvPageEmpty.visibility = if (emptyVisible[pos]) View.VISIBLE else View.GONE
        holder.b.tvPageEmpty.text = emptyTexts[pos]
    }
}
