package com.elrilix.whitelabel.util

import com.brandongogetap.stickyheaders.exposed.StickyHeader

/**
 * A simple, reusable class to denote sticky headers from non-sticky items
 */

class Sticky : RecyclerItem(), StickyHeader
