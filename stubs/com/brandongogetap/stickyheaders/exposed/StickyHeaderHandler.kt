// Stand-in for com.brandongogetap:stickyheaders (not served by any registry): implemented by an
// adapter to hand its items to the layout manager, which pins the StickyHeader items.
package com.brandongogetap.stickyheaders.exposed

interface StickyHeaderHandler {
    fun getAdapterData(): List<*>
}
