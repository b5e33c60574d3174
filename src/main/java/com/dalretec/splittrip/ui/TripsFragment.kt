/*
 * Lists the saved trips with their summaries and lets the user add a trip or load a demo trip,
 * then passes navigation to MainActivity. The view binding lives in _b only between onCreateView
 * and onDestroyView. load() reads every trip and its summary from SplitDbHelper and installs a
 * fresh TripAdapter each time, from onViewCreated and again from onResume.
 */
package com.dalretec.splittrip.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalretec.splittrip.data.SplitDbHelper
import com.dalretec.splittrip.databinding.FragmentTripsBinding

class TripsFragment : Fragment() {

    private var _b: FragmentTripsBinding? = null
    /**
     * Throws if read while _b is null, so use it only between onCreateView and onDestroyView.
     */
    private val b get() = _b!!

    override fun onCreateView(inf: LayoutInflater, c: ViewGroup?, s: Bundle?): View {
        _b = FragmentTripsBinding.inflate(inf, c, false); return b.root
    }

    override fun onViewCreated(v: View, s: Bundle?) {
        b.rvTrips.layoutManager = LinearLayoutManager(requireContext())

        b.btnAddTrip.setOnClickListener {
            // The new trip is stored first and then opened by its returned id; if the host is not
            // a MainActivity, the trip is saved but nothing opens.
            showAddTrip(this) { name, dates ->
                val id = SplitDbHelper.get(requireContext()).addTrip(name, dates)
                (activity as? MainActivity)?.openTrip(id)
            }
        }
        b.btnDemo.setOnClickListener {
            val ctx = requireContext()
            val db = SplitDbHelper.get(ctx)
            // Any trip whose name starts with "Weekend Trip", including one the user made, stops a
            // second demo from being created.
            val existing = db.getTrips().find { it.name.startsWith("Weekend Trip") }
            if (existing != null) {
                Toast.makeText(requireContext(), "Weekend demo trip already exists — open it below", Toast.LENGTH_SHORT).show()
            } else {
                val id = db.createDemoTrip()
                Toast.makeText(requireContext(), "Demo loaded: 6 friends, 3 expenses, see Settle Up", Toast.LENGTH_LONG).show()
                (activity as? MainActivity)?.openTrip(id)
            }
        }
        b.btnAddTrip.pressDown(); b.btnDemo.pressDown()

        b.btnSettings.setOnClickListener {
            (activity as? MainActivity)?.openSettings()
        }
        b.btnSettings.pressDown()

        // The first scroll turns off entranceEnabled on the current adapter, and the check avoids
        // writing it again on later scrolls; each load() installs a new adapter, so this applies
        // only to that one.
        b.rvTrips.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                val adapter = rv.adapter
                (adapter as? EntranceAnimatable)?.let { if (it.entranceEnabled) it.entranceEnabled = false }
            }
        })

        load()
    }

    /**
     * On first show onResume follows onViewCreated, so load() runs twice; the _b check skips it
     * when no view exists.
     */
    override fun onResume() { super.onResume(); if (_b != null) load() }

    /**
     * Issues one getSummary query per trip and pairs each trip with its summary.
     */
    private fun load() {
        val db = SplitDbHelper.get(requireContext())
        val trips = db.getTrips()
        val items = trips.map { it to db.getSummary(it.id) }
        b.tvEmpty.visibility = if (trips.isEmpty()) View.VISIBLE else View.GONE
        b.rvTrips.adapter = TripAdapter(items) { t -> (activity as? MainActivity)?.openTrip(t.id) }
    }

    /**
     * Drops the binding so the fragment does not keep the destroyed views.
     */
    override fun onDestroyView() { super.onDestroyView(); _b = null }
}
