package com.dalretec.splittrip.data

data class Member(
    val id: Long = 0,
    val tripId: Long,
    val name: String,
    val phone: String,          // stored exactly as typed
    val upiId: String = "",     // optional
    val colorIndex: Int = 0
) {
    /** Uppercased first letter of the trimmed name, or "?" if it is blank */
    fun initial(): String = name.trim().firstOrNull()?.toString()?.uppercase() ?: "?"

    /** Digits only, with a leading 91 (12 digits) or 0 (11 digits) stripped */
    fun digits(): String {
        // Example: "+91 98765-43210" filters to 919876543210, then loses the 91, giving
        // 9876543210.
        var d = phone.filter { it.isDigit() }
        if (d.length == 12 && d.startsWith("91")) d = d.substring(2)
        // Runs after the 91 check, so a number already cut to 10 digits stays intact; other
        // lengths pass through unchanged.
        if (d.length == 11 && d.startsWith("0")) d = d.substring(1)
        return d
    }
}
