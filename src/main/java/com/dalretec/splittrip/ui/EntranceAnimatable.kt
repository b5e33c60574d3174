package com.dalretec.splittrip.ui

/** RecyclerView adapters whose entrance animation for list items can be switched on or off. */
interface EntranceAnimatable {
    /**
     * When false, newly bound items skip their entrance animation.
     */
    var entranceEnabled: Boolean
}
