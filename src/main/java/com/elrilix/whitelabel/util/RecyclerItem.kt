package com.elrilix.whitelabel.util

/**
 * Has no members.
 */
class RecyclerItem
