/*
 * Taps the main screen's bottom tabs in turn and checks which fragment is visible after each tap.
 * shown idles the main looper, then demands exactly one visible fragment. tab finds a tab by the
 * text of its title view. Going back to the first tab must show the very same ToolsFragment
 * object, so switching hides and shows fragments rather than making new ones.
 */
package com.cyvatia.xiniu.start

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.TestServer
import com.cyvatia.xiniu.idle
import com.cyvatia.xiniu.ui.activity.MainActivityV2
import com.cyvatia.xiniu.ui.fragment.MaterialFragment
import com.cyvatia.xiniu.ui.fragment.MineFragment
import com.cyvatia.xiniu.ui.fragment.ToolsFragment
import com.cyvatia.xiniu.wight.bottom.BottomTabBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J2: the bottom tabs of the main screen. */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest {

    @Test
    fun bottomTabsSwitchToolsMaterialsAndMine() {
        // Touches TestServer.server so it exists before the main screen is set up.
        TestServer.server
        val controller = Robolectric.buildActivity(MainActivityV2::class.java).setup()
        val main = controller.get()
        val tools = shown(main)
        assertEquals(ToolsFragment::class.java, tools.javaClass)

        tab(main, "素材").performClick()
        assertEquals(MaterialFragment::class.java, shown(main).javaClass)
        tab(main, "我的").performClick()
        assertEquals(MineFragment::class.java, shown(main).javaClass)
        tab(main, "工具").performClick()
        // This is an identity check, not a class check: the Tools fragment from the start is
        // reused.
        assertSame(tools, shown(main))
        controller.destroy()
    }

    /** The one fragment showing; the others are hidden. */
    private fun shown(main: MainActivityV2): Fragment {
        idle()
        // single throws when no fragment or more than one is visible, so this also proves the
        // others are hidden.
        return main.supportFragmentManager.fragments.single { it.isVisible }
    }

    private fun tab(main: MainActivityV2, title: String): View {
        val bar = main.findViewById<BottomTabBar>(R.id.bottom_bar)
        // The tab row is the bar's last child, and in each tab the child at index 1 is its title
        // TextView.
        val row = bar.getChildAt(bar.childCount - 1) as ViewGroup
        // single fails if no tab, or two tabs, carry the title.
        return (0 until row.childCount).map { row.getChildAt(it) as ViewGroup }
            .single { (it.getChildAt(1) as TextView).text == title }
    }
}
