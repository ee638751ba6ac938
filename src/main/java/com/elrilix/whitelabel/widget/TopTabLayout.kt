/*
 * Shows a row of tabs built from the TopTab values in getPosition order, with numeric badges that
 * can replace the icons. initView must run first: it inflates the layout, creates one tab per
 * value, attaches the selection listener and leaves no tab selected. A newly selected tab is
 * reported to the TabSelectionListener and every tab is restyled. Tapping the selected tab again
 * asks handleDeselect whether to clear the selection. Badge counts live in a map, are clamped at
 * zero and are painted by a BadgeGenerator whose colours mirror the tab's own.
 */
package com.elrilix.whitelabel.widget

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.extensions.getDrawable
import com.elrilix.whitelabel.util.BadgeGenerator
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.top_tab_layout_view.view.*
import kotlin.math.max

class TopTabLayout
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    private var tabSelectionListener: TabSelectionListener? = null

    // Index i here matches tab index i in tabLayout because populateTabs adds tabs in this same
    // order, so SEARCH, NOTES and PARTY_OBSERVED sit at 0, 1 and 2.
    private val sortedTabs = TopTab.values().sortedBy { it.getPosition() }
    // Stored counts are never negative because setBadgesCount clamps them, and a missing entry
    // reads as 0.
    private var badges: HashMap<TopTab, Int> = HashMap()

    private val selectedListener =
        object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {
                // The position comes from tabLayout rather than from the passed tab, which is
                // ignored.
                val selectedTabIndex = tabLayout.selectedTabPosition
                reselectTab(selectedTabIndex)
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {}

            override fun onTabSelected(p0: TabLayout.Tab?) {
                val selectedTabIndex = tabLayout.selectedTabPosition
                tabSelectionListener?.onTabSelected(sortedTabs[selectedTabIndex])
                refreshAllTabs(selectedTabIndex)
            }
        }

    // Unselected badges are colorPrimary with white letters and selected ones the reverse,
    // matching the tab backgrounds set in refreshTab.
    private val badgesGenerator =
        BadgeGenerator(
            fillColor = getColor(R.color.colorPrimary),
            lettersColor = getColor(R.color.white),
            fillColorSelected = getColor(R.color.white),
            lettersColorSelected = getColor(R.color.colorPrimary),
            letterHeightPercentage = 0.7f
        )

    fun setTabSelectionListener(listener: TabSelectionListener?) {
        tabSelectionListener = listener
    }

    fun getSelectedTab(): TopTab? {
        val selectedTabIndex = tabLayout.selectedTabPosition
        // selectedTabPosition is -1 when nothing is selected, as after initView or a deselect, and
        // this returns null then.
        if (selectedTabIndex < 0 || selectedTabIndex >= sortedTabs.size) return null
        return sortedTabs[selectedTabIndex]
    }

    fun setBadgesCount(tab: TopTab, count: Int) {
        // The stored value is clamped, but the raw count goes on to refreshTabBadge, where a
        // negative count takes the same no-badge branch as 0. For example, decBadgesCount on a tab
        // at 0 stores 0 and shows the icon.
        badges[tab] = max(count, 0)
        refreshTabBadge(tab, count)
    }

    fun incBadgesCount(tab: TopTab) {
        val count = (badges[tab] ?: 0) + 1
        setBadgesCount(tab, count)
    }

    fun decBadgesCount(tab: TopTab) {
        val count = (badges[tab] ?: 0) - 1
        setBadgesCount(tab, count)
    }

    fun forceReselectIfSelected(list: List<TopTab>) {
        val selectedTabIndex = tabLayout.selectedTabPosition
        if (selectedTabIndex < 0 || selectedTabIndex >= sortedTabs.size) return

        // This runs the same path as a tap on the selected tab, so handleDeselect decides whether
        // the tab is actually deselected.
        if (list.contains(sortedTabs[selectedTabIndex]))
            reselectTab(selectedTabIndex)
    }

    private fun hasBadges(topTab: TopTab): Boolean {
        return getBadgesCount(topTab) > 0
    }

    private fun getBadgesCount(topTab: TopTab): Int = badges[topTab] ?: 0

    fun initView() {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).apply {
            inflate(R.layout.top_tab_layout_view, this@TopTabLayout)
        }
        // On the first call the listener is attached only after populateTabs, so the selection
        // TabLayout gives the first tab it adds is not reported.
        populateTabs()
        initListeners()
        // Clears that automatic selection, and refreshAllTabs(-1) then paints every tab unselected
        // because no index equals -1.
        tabLayout.selectTab(null)
        refreshAllTabs(-1)
    }

    private fun populateTabs() {
        tabLayout.removeAllTabs()
        sortedTabs.forEachIndexed { index, topTab ->
            val tab = tabLayout.newTab().setCustomView(R.layout.top_tab_layout_item)
            tab.customView?.run {
                findViewById<TextView>(R.id.tabText).setText(topTab.getDefaultTextRes())
                findViewById<ImageView>(R.id.tabImage).setImageDrawable(
                    this@TopTabLayout.getDrawable(
                        topTab.getDefaultIconRes()
                    )
                )
                // The separator is hidden on the first tab so separators appear only between tabs.
                findViewById<View>(R.id.tabSeparator).visibility =
                    if (index == 0) View.GONE else View.VISIBLE
            }
            tabLayout.addTab(tab)
        }
    }

    private fun reselectTab(index: Int) {
        // With no listener, or one that returns false, the tab stays selected and nothing changes.
        // A return of true clears the selection and repaints just that tab as unselected.
        if (tabSelectionListener?.handleDeselect(sortedTabs[index]) == true) {
            tabLayout.selectTab(null)
            refreshTab(index, false)
        }
    }

    private fun initListeners() {
        // Removing first keeps repeated initView calls from registering the listener twice.
        tabLayout.removeOnTabSelectedListener(selectedListener)
        tabLayout.addOnTabSelectedListener(selectedListener)
    }

    private fun refreshAllTabs(selectedIndex: Int) {
        for (i in 0 until tabLayout.tabCount)
            refreshTab(i, selectedIndex == i)
    }

    private fun refreshTab(index: Int, selected: Boolean) {
        // A selected tab gets a colorPrimary background with white text and icon. An unselected
        // tab gets a white background, dim_gray text and a colorPrimary icon.
        val selectedColor = if (selected) R.color.white else R.color.colorPrimary
        val selectedTextColor = if (selected) R.color.white else R.color.dim_gray
        tabLayout.getTabAt(index)?.customView?.run {
            setBackgroundColor(this@TopTabLayout.getColor(if (selected) R.color.colorPrimary else R.color.white))
            findViewById<TextView>(R.id.tabText).setTextColor(
                this@TopTabLayout.getColor(
                    selectedTextColor
                )
            )
            val tab = sortedTabs[index]
            // for tabs with badges show drawables
            if (tab.badged() && hasBadges(tab)) {
                findViewById<ImageView>(R.id.tabImage).visibility = View.INVISIBLE

                findViewById<ImageView>(R.id.tabBadge).visibility = View.VISIBLE
                val drawable = badgesGenerator.paint(getBadgesCount(tab), selected)
                findViewById<ImageView>(R.id.tabBadge).setImageDrawable(drawable)
            } else {
                findViewById<ImageView>(R.id.tabBadge).visibility = View.GONE

                findViewById<ImageView>(R.id.tabImage).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.tabImage).setColorFilter(
                    this@TopTabLayout.getColor(selectedColor),
                    PorterDuff.Mode.SRC_IN
                )
            }
        }
    }

    private fun refreshTabBadge(topTab: TopTab, count: Int) {
        // The selected position is -1 with no selection, so then no tab counts as active. Only the
        // badge and icon change here, while background and text keep their colours.
        val isActive = sortedTabs.indexOf(topTab) == tabLayout.selectedTabPosition
        // Counts for non-badged tabs are still stored but never drawn.
        if (topTab.badged()) {
            tabLayout.getTabAt(sortedTabs.indexOf(topTab))?.customView?.run {
                if (count > 0) {
                    findViewById<ImageView>(R.id.tabImage).visibility = View.INVISIBLE

                    findViewById<ImageView>(R.id.tabBadge).visibility = View.VISIBLE
                    val drawable: Drawable = badgesGenerator.paint(count, isActive)
                    findViewById<ImageView>(R.id.tabBadge).setImageDrawable(drawable)
                } else {
                    findViewById<ImageView>(R.id.tabBadge).visibility = View.GONE

                    findViewById<ImageView>(R.id.tabImage).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.tabImage).setColorFilter(
                        this@TopTabLayout.getColor(
                            if (isActive) R.color.white else R.color.colorPrimary
                        ),
                        PorterDuff.Mode.SRC_IN
                    )
                }
            }
        }
    }

    interface TabSelectionListener {
        fun onTabSelected(selectedTab: TopTab)
        /**
         * The return value decides whether tapping the selected tab clears the selection.
         */
        fun handleDeselect(selectedTab: TopTab): Boolean
    }

    interface Tabulated {
        @StringRes
        fun getDefaultTextRes(): Int

        @DrawableRes
        fun getDefaultIconRes(): Int
        fun getPosition(): Int
        fun badged(): Boolean
    }

    // Display order comes from getPosition, not declaration order, and only SEARCH is not badged.
    enum class TopTab : Tabulated {
        SEARCH {
            override fun getDefaultTextRes(): Int {
                return R.string.search
            }

            override fun getDefaultIconRes(): Int {
                return R.drawable.ic_top_tab_search
            }

            override fun getPosition(): Int {
                return 0
            }

            override fun badged(): Boolean {
                return false
            }
        },
        NOTES {
            override fun getDefaultTextRes(): Int {
                return R.string.general_note
            }

            override fun getDefaultIconRes(): Int {
                return R.drawable.ic_top_tab_pen
            }

            override fun getPosition(): Int {
                return 1
            }

            override fun badged(): Boolean {
                return true
            }
        },
        PARTY_OBSERVED {
            override fun getDefaultTextRes(): Int {
                return R.string.observation_party_observed
            }

            override fun getDefaultIconRes(): Int {
                return R.drawable.ic_top_tab_person
            }

            override fun getPosition(): Int {
                return 2
            }

            override fun badged(): Boolean {
                return true
            }
        }
    }
}
