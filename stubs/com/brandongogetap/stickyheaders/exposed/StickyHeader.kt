// Stand-in for com.brandongogetap:stickyheaders (not served by any registry): marks an adapter item
// as a section header that stays pinned at the top while its section scrolls.
package com.brandongogetap.stickyheaders.exposed

interface StickyHeader
