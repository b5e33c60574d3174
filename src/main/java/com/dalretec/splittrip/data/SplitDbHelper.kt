/*
 * Keeps the trip-splitting ledger in one SQLite database with five tables: trips, their members,
 * expenses with per-member split rows, and recorded settlements. A single shared helper is handed
 * out by get, and every query and update goes through it. Read methods map cursor columns by
 * position, so they depend on the column order fixed in onCreate. An expense and its splits are
 * written together in one transaction, while deletions clear child rows before parent rows.
 * getSummary rebuilds each member's totals from these rows on every call and passes them to
 * SettlementEngine.compute; demo creation and migration reuse the same insert and update methods.
 */
package com.dalretec.splittrip.data

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.dalretec.splittrip.logic.SettlementEngine

class SplitDbHelper(context: Context) :
    SQLiteOpenHelper(context, "splittrip.db", null, 1) {

    companion object {
        /**
         * Volatile, so a helper assigned under the lock is visible to other threads that read it
         * outside the lock.
         */
        @Volatile private var INSTANCE: SplitDbHelper? = null
        /**
         * Double-checked: the first null test skips locking once the helper exists, and the second
         * test, inside synchronized, stops two threads that both saw null from building two
         * helpers. Only the application context is kept, so the singleton holds no Activity.
         */
        fun get(context: Context): SplitDbHelper =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: SplitDbHelper(context.applicationContext).also { INSTANCE = it }
            }
    }

    /**
     * The read methods query with a null projection and read columns by index, so they rely on the
     * column order in these statements.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("""CREATE TABLE trips (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,
            dates TEXT NOT NULL DEFAULT '', created_at INTEGER NOT NULL)""")
        db.execSQL("""CREATE TABLE members (id INTEGER PRIMARY KEY AUTOINCREMENT, trip_id INTEGER NOT NULL,
            name TEXT NOT NULL, phone TEXT NOT NULL DEFAULT '', upi_id TEXT NOT NULL DEFAULT '',
            color_index INTEGER NOT NULL DEFAULT 0)""")
        db.execSQL("""CREATE TABLE expenses (id INTEGER PRIMARY KEY AUTOINCREMENT, trip_id INTEGER NOT NULL,
            title TEXT NOT NULL, amount REAL NOT NULL, paid_by INTEGER NOT NULL,
            category TEXT NOT NULL DEFAULT 'Other', split_type TEXT NOT NULL DEFAULT 'Equal',
            timestamp INTEGER NOT NULL)""")
        // The composite key allows one share per member per expense, so a second insert for the
        // same pair is rejected instead of adding a row.
        db.execSQL("""CREATE TABLE expense_splits (expense_id INTEGER NOT NULL, member_id INTEGER NOT NULL,
            share REAL NOT NULL, PRIMARY KEY(expense_id, member_id))""")
        db.execSQL("""CREATE TABLE settlements (id INTEGER PRIMARY KEY AUTOINCREMENT, trip_id INTEGER NOT NULL,
            from_id INTEGER NOT NULL, to_id INTEGER NOT NULL, amount REAL NOT NULL,
            timestamp INTEGER NOT NULL, via_upi INTEGER NOT NULL DEFAULT 0)""")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    // ---------- Trips ----------
    fun addTrip(name: String, dates: String): Long = writableDatabase.insert(
        "trips", null,
        ContentValues().apply { put("name", name); put("dates", dates); put("created_at", System.currentTimeMillis()) })

    /**
     * Returns the newest trip first; cursor columns 0–3 are id, name, dates and created_at.
     */
    fun getTrips(): List<Trip> = readableDatabase.query("trips", null, null, null, null, null, "created_at DESC").use { c ->
        val out = mutableListOf<Trip>()
        while (c.moveToNext()) out.add(Trip(c.getLong(0), c.getString(1), c.getString(2), c.getLong(3)))
        out
    }

    /**
     * Returns null when no row has this id.
     */
    fun getTrip(id: Long): Trip? = readableDatabase.query("trips", null, "id=?", arrayOf(id.toString()), null, null, null).use { c ->
        if (c.moveToFirst()) Trip(c.getLong(0), c.getString(1), c.getString(2), c.getLong(3)) else null
    }

    fun updateTrip(id: Long, name: String, dates: String) {
        writableDatabase.update("trips", ContentValues().apply { put("name", name); put("dates", dates) }, "id=?", arrayOf(id.toString()))
    }

    /**
     * Deletes children before parents. Splits must go before expenses because they are found
     * through the subquery on expenses; deleting expenses first would leave those split rows
     * behind.
     */
    fun deleteTrip(id: Long) {
        writableDatabase.delete("settlements", "trip_id=?", arrayOf(id.toString()))
        writableDatabase.delete("expense_splits", "expense_id IN (SELECT id FROM expenses WHERE trip_id=?)", arrayOf(id.toString()))
        writableDatabase.delete("expenses", "trip_id=?", arrayOf(id.toString()))
        writableDatabase.delete("members", "trip_id=?", arrayOf(id.toString()))
        writableDatabase.delete("trips", "id=?", arrayOf(id.toString()))
    }

    // ---------- Members ----------
    fun addMember(m: Member): Long = writableDatabase.insert("members", null, ContentValues().apply {
        put("trip_id", m.tripId); put("name", m.name); put("phone", m.phone); put("upi_id", m.upiId); put("color_index", m.colorIndex)
    })

    /**
     * Ordered by id, so members come back in the order they were added.
     */
    fun getMembers(tripId: Long): List<Member> = readableDatabase.query("members", null, "trip_id=?", arrayOf(tripId.toString()), null, null, "id ASC").use { c ->
        val out = mutableListOf<Member>()
        while (c.moveToNext()) out.add(Member(c.getLong(0), c.getLong(1), c.getString(2), c.getString(3), c.getString(4), c.getInt(5)))
        out
    }

    fun getMember(id: Long): Member? = readableDatabase.query("members", null, "id=?", arrayOf(id.toString()), null, null, null).use { c ->
        if (c.moveToFirst()) Member(c.getLong(0), c.getLong(1), c.getString(2), c.getString(3), c.getString(4), c.getInt(5)) else null
    }

    fun updateMemberUpi(id: Long, upiId: String) {
        writableDatabase.update("members", ContentValues().apply { put("upi_id", upiId) }, "id=?", arrayOf(id.toString()))
    }

    fun updateMember(id: Long, name: String, phone: String, upiId: String) {
        writableDatabase.update("members", ContentValues().apply { put("name", name); put("phone", phone); put("upi_id", upiId) }, "id=?", arrayOf(id.toString()))
    }

    fun deleteMember(id: Long) {
        writableDatabase.delete("members", "id=?", arrayOf(id.toString()))
    }

    /**
     * UNION drops duplicate rows of 1, so the cursor holds at most one row. A count above zero
     * means the member paid an expense, has a split share, or sent or received a settlement.
     */
    fun memberHasActivity(memberId: Long): Boolean = readableDatabase.rawQuery(
        "SELECT 1 FROM expenses WHERE paid_by=? UNION SELECT 1 FROM expense_splits WHERE member_id=? UNION SELECT 1 FROM settlements WHERE from_id=? OR to_id=? LIMIT 1",
        arrayOf(memberId.toString(), memberId.toString(), memberId.toString(), memberId.toString())
    ).use { it.count > 0 }

    // ---------- Expenses ----------
    fun addExpense(e: Expense, splits: List<ExpenseSplit>): Long {
        val db = writableDatabase
        // The transaction makes the expense row and its split rows commit together. If anything
        // throws, endTransaction runs without setTransactionSuccessful and the whole insert is
        // rolled back.
        db.beginTransaction()
        return try {
            val id = db.insert("expenses", null, ContentValues().apply {
                put("trip_id", e.tripId); put("title", e.title); put("amount", e.amount)
                put("paid_by", e.paidById); put("category", e.category); put("split_type", e.splitType); put("timestamp", e.timestamp)
            })
            // Each split is linked to the row id that insert just returned, so any expense id
            // carried in the passed splits is not used.
            splits.forEach { s ->
                db.insert("expense_splits", null, ContentValues().apply {
                    put("expense_id", id); put("member_id", s.memberId); put("share", s.share)
                })
            }
            db.setTransactionSuccessful(); id
        } finally { db.endTransaction() }
    }

    fun getExpenses(tripId: Long): List<Expense> = readableDatabase.query("expenses", null, "trip_id=?", arrayOf(tripId.toString()), null, null, "timestamp DESC").use { c ->
        val out = mutableListOf<Expense>()
        while (c.moveToNext()) out.add(Expense(c.getLong(0), c.getLong(1), c.getString(2), c.getDouble(3), c.getLong(4), c.getString(5), c.getString(6), c.getLong(7)))
        out
    }

    fun getSplits(expenseId: Long): List<ExpenseSplit> = readableDatabase.query("expense_splits", null, "expense_id=?", arrayOf(expenseId.toString()), null, null, null).use { c ->
        val out = mutableListOf<ExpenseSplit>()
        while (c.moveToNext()) out.add(ExpenseSplit(c.getLong(0), c.getLong(1), c.getDouble(2)))
        out
    }

    fun updateExpense(e: Expense, splits: List<ExpenseSplit>) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            // timestamp is not updated
            db.update("expenses", ContentValues().apply {
                put("title", e.title); put("amount", e.amount)
                put("paid_by", e.paidById); put("category", e.category); put("split_type", e.splitType)
            }, "id=?", arrayOf(e.id.toString()))
            // Splits are replaced as a whole: the old rows are deleted and the given list is
            // inserted. Because this happens in the same transaction, a failure keeps the previous
            // splits.
            db.delete("expense_splits", "expense_id=?", arrayOf(e.id.toString()))
            splits.forEach { s ->
                db.insert("expense_splits", null, ContentValues().apply {
                    put("expense_id", e.id); put("member_id", s.memberId); put("share", s.share)
                })
            }
            db.setTransactionSuccessful()
        } finally { db.endTransaction() }
    }

    /**
     * Also removes the expense's split rows, so getSplits returns nothing for this id afterwards.
     */
    fun deleteExpense(id: Long) {
        writableDatabase.delete("expense_splits", "expense_id=?", arrayOf(id.toString()))
        writableDatabase.delete("expenses", "id=?", arrayOf(id.toString()))
    }

    // ---------- Settlements ----------
    fun addSettlement(r: SettlementRecord): Long = writableDatabase.insert("settlements", null, ContentValues().apply {
        put("trip_id", r.tripId); put("from_id", r.fromId); put("to_id", r.toId)
        // The boolean is stored as 1 or 0, and getSettlements reads it back as a test for 1.
        put("amount", r.amount); put("timestamp", r.timestamp); put("via_upi", if (r.viaUpi) 1 else 0)
    })

    fun getSettlements(tripId: Long): List<SettlementRecord> = readableDatabase.query("settlements", null, "trip_id=?", arrayOf(tripId.toString()), null, null, "timestamp DESC").use { c ->
        val out = mutableListOf<SettlementRecord>()
        while (c.moveToNext()) out.add(SettlementRecord(c.getLong(0), c.getLong(1), c.getLong(2), c.getLong(3), c.getDouble(4), c.getLong(5), c.getInt(6) == 1))
        out
    }

    fun deleteSettlement(id: Long) {
        writableDatabase.delete("settlements", "id=?", arrayOf(id.toString()))
    }

    // ---------- Summary (recomputed from ledger, never stored) ----------
    fun getSummary(tripId: Long): TripSummary {
        val members = getMembers(tripId)
        val expenses = getExpenses(tripId)
        val records = getSettlements(tripId)
        val total = expenses.sumOf { it.amount }

        // paid sums what each member fronted as payer, and share sums what each member owes across
        // all split rows. For example, a 3600 expense paid by one member adds 3600 to that
        // member's paid and adds each split row's share to that member's share.
        val paid = mutableMapOf<Long, Double>()
        val share = mutableMapOf<Long, Double>()
        expenses.forEach { e ->
            paid[e.paidById] = (paid[e.paidById] ?: 0.0) + e.amount
            getSplits(e.id).forEach { s -> share[s.memberId] = (share[s.memberId] ?: 0.0) + s.share }
        }
        // Settlements move money between members: paidOut counts what a member has sent and
        // received counts what they got.
        val paidOut = mutableMapOf<Long, Double>()
        val received = mutableMapOf<Long, Double>()
        records.forEach { r ->
            paidOut[r.fromId] = (paidOut[r.fromId] ?: 0.0) + r.amount
            received[r.toId]  = (received[r.toId] ?: 0.0) + r.amount
        }

        // Only members of this trip get a balance. A missing map entry becomes 0.0, and ids that
        // appear in the maps but not in members are left out.
        val balances = members.map { m ->
            MemberBalance(m, paid[m.id] ?: 0.0, share[m.id] ?: 0.0, paidOut[m.id] ?: 0.0, received[m.id] ?: 0.0)
        }
        // Gives the average cost per member. For example, the demo total of 7700 + 3600 + 1800 =
        // 13100 over six members gives about 2183.33. With no members the result is 0.0 rather
        // than a division by zero.
        val per = if (members.isNotEmpty()) total / members.size else 0.0
        return TripSummary(total, per, balances, SettlementEngine.compute(balances), records)
    }

    // Demo data for the Weekend Trip demo.
    fun createDemoTrip(): Long {
        val tripId = addTrip("Weekend Trip — Demo", "Sat – Sun")
        val people = listOf(
            Triple("Alex","98100 12345",""),
            Triple("Maya","98200 23456",""),
            Triple("Rohan","98300 34567",""),
            Triple("Priya","98400 45678",""),
            Triple("Kabir","98500 56789",""),
            Triple("Ananya","98600 67890","")
        )
        // colorIndex cycles through 0–5. ids keeps the new member ids in list order, so the payer
        // positions below index into it.
        val ids = people.mapIndexed { i, (n, p, u) -> addMember(Member(tripId = tripId, name = n, phone = p, upiId = u, colorIndex = i % 6)) }

        // A local helper that captures tripId and ids. payer is a position in ids, and shares[i]
        // is paired with ids[i], so equalShares must return one share per member. The 0 passed as
        // the expense id is replaced by the id that addExpense assigns.
        fun addDemoExpense(title: String, amount: Double, payer: Int, cat: String) {
            val shares = SettlementEngine.equalShares(amount, ids.size)
            val e = Expense(tripId = tripId, title = title, amount = amount, paidById = ids[payer], category = cat, splitType = "Equal")
            addExpense(e, ids.mapIndexed { i, mid -> ExpenseSplit(0, mid, shares[i]) })
        }
        addDemoExpense("Hotel stay (1 night)",   7700.0, 0, "Stay")
        addDemoExpense("Dinner out",             3600.0, 1, "Food")
        addDemoExpense("Fuel",                   1800.0, 2, "Fuel")
        return tripId
    }

    // Renames an older demo trip and its expense titles to the current demo names.
    fun migrateDemoTrip() {
        // Maps each old expense title to its replacement; titles not listed are left unchanged.
        val demoTitles = mapOf(
            "Frida Nest — stay (1 night)" to "Hotel stay (1 night)",
            "Sanman Fine Dine — dinner"   to "Dinner out",
            "Fuel — Ambernath to Alibag"  to "Fuel"
        )
        getTrips().forEach { trip ->
            if (trip.name.startsWith("Alibag Trip")) {
                updateTrip(trip.id, "Weekend Trip — Demo", "Sat – Sun")
                getExpenses(trip.id).forEach { exp ->
                    val newTitle = demoTitles[exp.title] ?: return@forEach
                    // The current splits are passed back unchanged, so updateExpense rewrites them
                    // with the same shares and only the title changes. The timestamp keeps its
                    // value.
                    updateExpense(exp.copy(title = newTitle), getSplits(exp.id))
                }
            }
        }
    }
}
