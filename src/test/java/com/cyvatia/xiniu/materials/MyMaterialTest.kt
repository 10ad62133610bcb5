/*
 * Covers MyMaterialActivity for a fresh user. Two category-4 materials are seeded and the one with
 * a picture is collected through the API. The screen's collection and submission tabs are then
 * found among its fragments. A submission is deleted through its row's delete icon and the confirm
 * option of the dialog it opens. The test checks the row count and both server lists, type=2 for
 * own materials and type=1 for collections. Deleting the last row must leave an adapter with no
 * data and an empty view set.
 */
package com.cyvatia.xiniu.materials

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.TestServer
import com.cyvatia.xiniu.ui.activity.MyMaterialActivity
import com.cyvatia.xiniu.ui.fragment.TabMaterialCollectionsFragment
import com.cyvatia.xiniu.ui.fragment.TabMaterialSubmitFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MyMaterialTest {

    /** J18: my collections and my submissions; deleting a submission drops it from both and the server. */
    @Test
    fun collectionsAndSubmissionsWithDelete() {
        TestServer.server
        val token = TestServer.login("13900001801")
        val kept = "kept ${System.nanoTime()}"
        val gone = "gone ${System.nanoTime()}"
        seedMaterial(token, 4, kept)
        val goneId = seedMaterial(token, 4, gone, withPicture = true)
        // The collect endpoint takes a form body with the material id, so only the picture
        // material is in the user's collections.
        TestServer.request("POST", "cont/collect", "material_id=$goneId", token)

        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(MyMaterialActivity::class.java, Intent(app, MyMaterialActivity::class.java)).setup().get()
        val fragments = screen.supportFragmentManager.fragments
        val collections = fragments.filterIsInstance<TabMaterialCollectionsFragment>().single()
        val submissions = fragments.filterIsInstance<TabMaterialSubmitFragment>().single()
        // Both tabs load on their own, so the test waits until one collection and two submissions
        // have arrived.
        waitUntil("both lists") { collections.dataList.size == 1 && submissions.view!!.findViewById<RecyclerView>(R.id.recordList).adapter!!.itemCount == 2 }
        assertEquals(gone, collections.dataList[0].title)

        // Submissions are newest first: delete the collected one through the sheet.
        val list = submissions.view!!.findViewById<RecyclerView>(R.id.recordList)
        waitUntil("rows laid out") { list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // gone was seeded after kept, and submissions are newest first, so it sits at position 0.
        assertEquals(gone, row.findViewById<TextView>(R.id.tv_content).text.toString())
        row.findViewById<View>(R.id.ivDelete).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<TextView>(R.id.tv_transfer_choose_first).performClick()
        // The dialog closes as soon as the confirm option is tapped, before the server replies.
        assertFalse(sheet.isShowing)
        waitUntil("row removed") { list.adapter!!.itemCount == 1 }
        val mine = TestServer.request("GET", "cont/user/material?type=2&page=1", token = token)
        assertTrue(mine.contains(kept))
        assertFalse(mine.contains(gone))
        // Deleting the material also drops it from the user's collections on the server.
        assertFalse(TestServer.request("GET", "cont/user/material?type=1&page=1", token = token).contains(gone))

        // Deleting the last one leaves the "nothing submitted" view.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivDelete).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_transfer_choose_first).performClick()
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        waitUntil("list empty") { adapter.data.isEmpty() }
        // With no data left, the adapter holds an empty view to show in place of rows.
        assertNotNull(adapter.emptyView)
    }
}
