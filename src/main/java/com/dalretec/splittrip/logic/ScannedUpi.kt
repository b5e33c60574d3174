package com.dalretec.splittrip.logic

/** Fields of a scanned UPI payment QR. */
data class ScannedUpi(val pa: String, val pn: String, val amount: Double?, val note: String?)
