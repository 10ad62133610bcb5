/*
 * Stacks a weighted content frame, a one-pixel divider and a tab row. addTabItem builds each tab's
 * view from the settings current at that moment and appends it to tabs, whose index is both the
 * tab's position and the suffix of its fragment tag. setCurrentTab, called from code or from a tab
 * tap, runs one fragment transaction that adds or shows the chosen fragment and hides the rest,
 * repaints every tab, and then calls the listener. Call init before the first setCurrentTab.
 */
package com.cyvatia.xiniu.wight.bottom

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.cyvatia.xiniu.R

/**
 * A content area above a row of tabs (icon over title). Each tab owns a fragment, added to the
 * content area the first time its tab is chosen and then shown or hidden. Setters return the bar
 * so they chain; give sizes, paddings and colours before the tabs.
 */
class BottomTabBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val content = FrameLayout(context)
    private val divider = View(context)
    private val tabRow = LinearLayout(context)
    private val tabs = ArrayList<Tab>()
    private var fragmentManager: FragmentManager? = null
    /**
     * The icon size defaults to 24 dp in pixels, for example 72 at density 3. setImgSize replaces
     * it with raw pixel values.
     */
    private var imgWidth = 24 * resources.displayMetrics.density
    private var imgHeight = 24 * resources.displayMetrics.density
    private var fontSize = 12f
    private var tabPaddingTop = 0
    private var tabPaddingMiddle = 0
    private var tabPaddingBottom = 0
    private var selectedColor = ContextCompat.getColor(context, R.color.wight_tab_selected)
    private var normalColor = ContextCompat.getColor(context, R.color.wight_tab_normal)
    /**
     * -1 means no tab has been chosen yet, so the first tap on any tab, position 0 included,
     * switches.
     */
    private var currentTab = -1
    private var onTabChangeListener: OnTabChangeListener? = null

    private class Tab(
        val title: String, @DrawableRes val selectedIcon: Int, @DrawableRes val normalIcon: Int,
        val fragmentClass: Class<out Fragment>, val image: ImageView, val text: TextView
    ) {
        /**
         * setCurrentTab fills this lazily, with a new instance or with one the fragment manager
         * already holds under this tab's tag.
         */
        var fragment: Fragment? = null
    }

    interface OnTabChangeListener {
        fun onTabChanged(position: Int, title: String?, view: View?)
    }

    init {
        orientation = VERTICAL
        // The fixed id is the container that the fragment transactions add into.
        content.id = R.id.wight_bottom_tab_bar_content
        addView(content, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.wight_tab_divider))
        addView(divider, LayoutParams(LayoutParams.MATCH_PARENT, 1))
        tabRow.orientation = HORIZONTAL
        addView(tabRow, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** The fragment manager that shows the tabs' fragments. */
    fun init(fragmentManager: FragmentManager): BottomTabBar {
        this.fragmentManager = fragmentManager
        return this
    }

    /** Icon width and height in pixels. */
    fun setImgSize(width: Float, height: Float): BottomTabBar {
        imgWidth = width
        imgHeight = height
        return this
    }

    /** Title size in sp. */
    fun setFontSize(size: Float): BottomTabBar {
        fontSize = size
        return this
    }

    /** Pixels above the icon, between icon and title, and below the title. */
    fun setTabPadding(top: Int, middle: Int, bottom: Int): BottomTabBar {
        tabPaddingTop = top
        tabPaddingMiddle = middle
        tabPaddingBottom = bottom
        return this
    }

    /** Title colours of the chosen tab and of the others. */
    fun setChangeColor(selected: Int, normal: Int): BottomTabBar {
        selectedColor = selected
        normalColor = normal
        return this
    }

    fun addTabItem(
        title: String, @DrawableRes selectedIcon: Int, @DrawableRes normalIcon: Int,
        fragmentClass: Class<out Fragment>
    ): BottomTabBar {
        val item = LinearLayout(context)
        item.orientation = VERTICAL
        item.gravity = Gravity.CENTER_HORIZONTAL
        // Padding, size and font are read now, so later setter calls leave tabs already added
        // unchanged.
        item.setPadding(0, tabPaddingTop, 0, tabPaddingBottom)
        val image = ImageView(context)
        item.addView(image, LayoutParams(imgWidth.toInt(), imgHeight.toInt()))
        val text = TextView(context)
        text.text = title
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
        val textParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        textParams.topMargin = tabPaddingMiddle
        item.addView(text, textParams)
        val tab = Tab(title, selectedIcon, normalIcon, fragmentClass, image, text)
        // The position is taken before the add, so tabs are numbered 0, 1, 2 in the order added,
        // matching the indexes setCurrentTab loops over.
        val position = tabs.size
        tabs.add(tab)
        paint(tab, false)
        item.setOnClickListener {
            // A tap on the tab already chosen does nothing: there is no transaction and no
            // listener call.
            if (position != currentTab) {
                setCurrentTab(position)
            }
        }
        tabRow.addView(item, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        return this
    }

    fun setTabBarBackgroundColor(color: Int): BottomTabBar {
        tabRow.setBackgroundColor(color)
        return this
    }

    /** Whether a line separates the content from the tabs. */
    fun isShowDivider(show: Boolean): BottomTabBar {
        divider.visibility = if (show) View.VISIBLE else View.GONE
        return this
    }

    /** Chooses the tab at this position (in the order added): its fragment shows, the others hide. */
    fun setCurrentTab(position: Int): BottomTabBar {
        val manager = fragmentManager!!
        val transaction = manager.beginTransaction()
        for (i in tabs.indices) {
            val tab = tabs[i]
            val tag = TAG_PREFIX + i
            // Falls back to the manager's tag lookup when the tab holds no fragment, such as one
            // the manager kept when the activity was recreated. Reusing that fragment avoids
            // adding a second copy.
            val fragment = tab.fragment ?: manager.findFragmentByTag(tag)
            if (i == position) {
                if (fragment == null) {
                    // Class.newInstance needs a public no-argument constructor. Adding under the
                    // tab's tag lets later calls find the fragment.
                    tab.fragment = tab.fragmentClass.newInstance()
                    transaction.add(content.id, tab.fragment!!, tag)
                } else {
                    tab.fragment = fragment
                    transaction.show(fragment)
                }
            } else if (fragment != null) {
                tab.fragment = fragment
                // Hiding rather than removing keeps each unchosen fragment and its state alive.
                transaction.hide(fragment)
            }
            paint(tab, i == position)
        }
        // commit is asynchronous, so the fragments change on a later main-loop pass, after the
        // listener below has already run.
        transaction.commit()
        currentTab = position
        // For a position outside the tabs, no fragment is shown and every tab is painted
        // unselected before this lookup throws.
        val tab = tabs[position]
        onTabChangeListener?.onTabChanged(position, tab.title, tab.image)
        return this
    }

    fun setOnTabChangeListener(listener: OnTabChangeListener): BottomTabBar {
        onTabChangeListener = listener
        return this
    }

    private fun paint(tab: Tab, selected: Boolean) {
        tab.image.setImageResource(if (selected) tab.selectedIcon else tab.normalIcon)
        tab.text.setTextColor(if (selected) selectedColor else normalColor)
    }

    companion object {
        private const val TAG_PREFIX = "bottom_tab_"
    }
}
