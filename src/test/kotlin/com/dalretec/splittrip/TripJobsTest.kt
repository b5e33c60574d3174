/*
 * Checks the trip list and trip screen on a phone-sized screen. It covers creating the demo trip
 * from the welcome screen and refusing a second copy, and the figures on a trip card. It also
 * covers the header that collapses on scroll, the insights screen opened from the trip menu, and
 * renaming an older demo trip at launch. After most actions the main looper is advanced one second
 * so posted work and animations finish.
 */
package com.dalretec.splittrip

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dalretec.splittrip.data.Expense
import com.dalretec.splittrip.data.ExpenseSplit
import com.dalretec.splittrip.data.Member
import com.dalretec.splittrip.data.SettlementRecord
import com.dalretec.splittrip.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@Config(qualifiers = "w411dp-h891dp")
class TripJobsTest : AppTest() {
    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()
    /**
     * Advances the main looper clock by one second so delayed posts and animations run.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    /**
     * Searches the whole window for the trips list and takes its first card; each test here has
     * one trip.
     */
    private fun tripCard(a: MainActivity): View = all<RecyclerView>(a.window.decorView).single { it.id == R.id.rvTrips }.getChildAt(0)

    @Test fun demoFromWelcomeOpensTripAndIsReusedFromList() {
        val a = start(seenWelcome = false)
        // The demo button creates the trip and opens it directly.
        click(a.findViewById(R.id.btnDemo)); settle()
        val root = a.window.decorView
        assertEquals("Weekend Trip — Demo", text(root, R.id.tvTripName))
        assertEquals("₹13,100", text(root, R.id.tvTotal))
        // 13,100 over six people is 2,183.33 each.
        assertEquals("₹2,183.33", text(root, R.id.tvPerPerson))
        assertEquals("5 payments", text(root, R.id.tvToSettle))
        val pager = a.findViewById<ViewPager2>(R.id.vpLists)
        assertEquals(3, pager.adapter!!.itemCount)
        val titles = all<TextView>(pager).filter { it.id == R.id.tvTitle }.map { it.text.toString() }
        assertTrue(titles.containsAll(listOf("Hotel stay (1 night)", "Dinner out", "Fuel")))
        click(a.findViewById(R.id.tabSettle)); settle()
        // There are three pages, and the Settle tab is the third, at index 2.
        assertEquals(2, pager.currentItem)
        assertEquals("Share settlement summary", text(root, R.id.btnPrimaryAction))
        val trip = db.getTrips().single()
        assertEquals(6, db.getMembers(trip.id).size)
        assertEquals(3, db.getExpenses(trip.id).size)

        click(a.findViewById(R.id.btnBack)); settle()
        click(a.findViewById(R.id.btnDemo)); settle()
        // A second demo tap must not create a copy.
        assertEquals("Weekend demo trip already exists — open it below", toast())
        assertEquals(1, db.getTrips().size)
    }

    @Test fun tripListShowsFiguresAndCardOpensTrip() {
        val id = db.createDemoTrip()
        val m = db.getMembers(id)
        // m[3] pays off the whole of a suggested step, so the card shows one record and four of
        // the five steps left.
        db.addSettlement(SettlementRecord(tripId = id, fromId = m[3].id, toId = m[0].id, amount = 2183.33))
        val a = start()
        val card = tripCard(a)
        assertEquals("Weekend Trip — Demo", text(card, R.id.tvName))
        assertEquals("Sat – Sun  •  6 members  •  1 payments recorded", text(card, R.id.tvMeta))
        assertEquals("Total ₹13,100", text(card, R.id.tvTotal))
        assertEquals("4 payments to settle", text(card, R.id.tvStatus))
        assertTrue(!a.findViewById<View>(R.id.tvEmpty).isShown)
        click(card); settle()
        assertEquals("Weekend Trip — Demo", text(a.window.decorView, R.id.tvTripName))
    }

    @Test fun headerCollapsesOnScrollAndLeavingMidAnimationIsSafe() {
        val id = db.createDemoTrip()
        val m = db.getMembers(id)
        repeat(12) {
            db.addExpense(Expense(tripId = id, title = "Snack $it", amount = 60.0, paidById = m[0].id, category = "Food", splitType = "Equal"),
                listOf(ExpenseSplit(0, m[0].id, 60.0)))
        }
        val a = start()
        click(tripCard(a)); settle()
        val header = a.findViewById<View>(R.id.collapsibleHeader)
        // The 3 demo expenses plus 12 snacks make 15 items, which picks out the expense page among
        // the pager's lists.
        val rv = all<RecyclerView>(a.findViewById(R.id.vpLists)).single { it.id == R.id.rvPage && it.adapter?.itemCount == 15 }
        // Scrolling down 200 px hides the header completely.
        rv.scrollBy(0, 200); settle()
        assertEquals(View.GONE, header.visibility)
        // Scrolling back up starts the expand; leaving at once destroys the view while it runs.
        rv.scrollBy(0, -100)
        // The header is visible as soon as the expansion starts, before its animation ends.
        assertEquals(View.VISIBLE, header.visibility)
        // Leaving during the animation must still land on a working trip list.
        click(a.findViewById(R.id.btnBack)); settle()
        assertEquals("Weekend Trip — Demo", text(tripCard(a), R.id.tvName))
    }

    @Test fun insightsOpenFromTripMenu() {
        val id = db.createDemoTrip()
        val m = db.getMembers(id)
        db.addSettlement(SettlementRecord(tripId = id, fromId = m[3].id, toId = m[0].id, amount = 2183.33))
        val a = start()
        click(tripCard(a)); settle()
        click(a.findViewById(R.id.btnTripMenu))
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val item = (0 until popup.menu.size()).map { popup.menu.getItem(it) }.single { it.title.toString() == "Insights & statistics" }
        // The menu item is triggered through the shadow popup's click listener.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item); settle()
        val root = a.window.decorView
        // One of the five suggested payments is recorded. Alex is owed 3,333.33, which is the
        // 5,516.66 owed on the demo trip less the 2,183.33 recorded.
        assertEquals("1 of 5 payments done", text(root, R.id.tvProgress))
        assertEquals("Hotel stay (1 night)", text(root, R.id.tvBiggestTitle))
        assertEquals("₹7,700", text(root, R.id.tvBiggestAmount))
        assertEquals("Alex", text(root, R.id.tvTopName))
        assertEquals("Paid 58% of all spending", text(root, R.id.tvTopMeta))
        // Three spending categories, and one row per member.
        assertEquals(3, a.findViewById<ViewGroup>(R.id.llCategories).childCount)
        assertEquals(6, a.findViewById<ViewGroup>(R.id.llMembers).childCount)
        assertTrue(withText(root, "Stay").isShown)
        assertTrue(withText(root, "is owed ₹3,333.33").isShown)
    }

    @Test fun oldDemoIsRenamedOnStart() {
        // Creates a trip with the older demo name and its old dinner title. At launch both must be
        // renamed, while the amount and split stay as they were.
        val id = db.addTrip("Alibag Trip (Demo)", "")
        val ma = db.addMember(Member(tripId = id, name = "A", phone = "1"))
        db.addExpense(Expense(tripId = id, title = "Sanman Fine Dine — dinner", amount = 10.0, paidById = ma, category = "Food", splitType = "Equal"),
            listOf(ExpenseSplit(0, ma, 10.0)))
        val a = start()
        val card = tripCard(a)
        assertEquals("Weekend Trip — Demo", text(card, R.id.tvName))
        assertEquals("Dinner out", db.getExpenses(id).single().title)
        assertEquals(10.0, db.getSplits(db.getExpenses(id).single().id).single().share, 0.0)
    }
}
