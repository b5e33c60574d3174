/*
 * A named trip with free-text dates; createdAt defaults to construction time.
 */
package com.dalretec.splittrip.data

data class Trip(
    val id: Long = 0,
    val name: String,
    val dates: String = "",
    val createdAt: Long = System.currentTimeMillis()
)
