/*
 * Edits a signed-in user's profile through UserInfoActivity. Each screen the profile asks for a
 * result is answered by hand through Robolectric's shadow. The test sets a nickname, then an album
 * photo fetched from the server's own files so the compressor has a real image. Next, the avatar
 * library is opened as a real activity from the intent the profile started, and its answer is
 * passed back. Save sends the changes, which are checked both in UserCache and on the server.
 * Later steps cover a refused nickname, a library pick that must not survive a new batch, the chat
 * background pick, and clearing the stored chat sessions.
 */
package com.cyvatia.xiniu.account

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.TestServer
import com.cyvatia.xiniu.db.model.Sessions
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.ui.activity.AvatarLibActivity
import com.cyvatia.xiniu.ui.activity.InputContentActivity
import com.cyvatia.xiniu.ui.activity.UserInfoActivity
import com.cyvatia.xiniu.waitUntil
import com.huantansheng.easyphotos.models.album.entity.Photo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.crud.DataSupport
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    /** Nickname, an album avatar (compressed, uploaded) and a library avatar saved to the server; chat background from the library; chat records cleared. */
    @Test
    fun editProfileBackgroundAndClearChats() {
        val token = TestServer.login("13800140001")
        val info = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()

        info.findViewById<View>(R.id.rlNickName).performClick()
        // The nickname is edited on another screen. The test answers that screen's request with
        // the new name instead of running it.
        val input = shadowOf(info).nextStartedActivityForResult
        assertEquals(InputContentActivity::class.java.name, input.intent.component!!.className)
        shadowOf(info).receiveResult(input.intent, Activity.RESULT_OK, Intent().putExtra("input", "小犀牛"))

        val photo = File(info.cacheDir, "photo.png")
        // An image served by the test server gives the compressor and the upload a real picture to
        // work on.
        photo.writeBytes(URL(TestServer.server.baseUrl() + "files/avatar-02.png").readBytes())
        val album = arrayListOf(Photo(Uri.fromFile(photo), photo.path, 64, 64))
        info.findViewById<View>(R.id.rlSelAvatar).performClick()
        // The second chooser entry leads to the album. The first entry leads to the avatar library
        // (see openLibrary).
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ios_choos_second).performClick()
        // The album's answer is a list holding one Photo, passed back under the photo library's
        // result key.
        shadowOf(info).receiveResult(shadowOf(info).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", album))
        // avatarPath is private, so it is read by reflection. It changes from the local file to a
        // server path once the compressed upload finishes.
        val path = UserInfoActivity::class.java.getDeclaredField("avatarPath").apply { isAccessible = true }
        // Polls until the path holds the upload location from the server rather than the local
        // file.
        waitUntil("the compressed upload") { (path.get(info) as String).contains("/files/u") }
        info.findViewById<View>(R.id.btnToolbarSend).performClick()
        // Save sends the uploaded path, and the server's user record must end up with the same
        // value.
        waitUntil("the uploaded avatar") { Api.data("GET", "main/user", token)["avatar"].asString == path.get(info) }

        info.findViewById<View>(R.id.rlSelAvatar).performClick()
        // A library avatar chosen after the upload replaces the uploaded one on the next save.
        val avatar = pickFromLibrary(info)

        info.findViewById<View>(R.id.btnToolbarSend).performClick()
        waitUntil("the save") { UserCache.getAvatar() == avatar }
        assertEquals("小犀牛", UserCache.getName())
        val user = Api.data("GET", "main/user", token)
        assertEquals("小犀牛", user["username"].asString)
        assertEquals(avatar, user["avatar"].asString)

        // a name the server refuses: its message, and nothing saved
        info.findViewById<View>(R.id.rlNickName).performClick()
        // Twenty-one characters. The server is expected to refuse a name this long and send back
        // its "nickname too long" message.
        shadowOf(info).receiveResult(shadowOf(info).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("input", "犀".repeat(21)))
        info.findViewById<View>(R.id.btnToolbarSend).performClick()
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "昵称太长" }
        // The cached name keeps the last value the server accepted.
        assertEquals("小犀牛", UserCache.getName())

        // a pick in one batch of the library does not carry over to the next batch
        info.findViewById<View>(R.id.rlSelAvatar).performClick()
        val (_, library, list) = openLibrary(info)
        // The item at position 8 is picked, then llRegain loads a new batch of three. Save must
        // then ask for a choice, which shows the earlier pick was dropped.
        list.findViewHolderForAdapterPosition(8)!!.itemView.performClick()
        library.findViewById<View>(R.id.llRegain).performClick()
        waitUntil("the next batch") { list.adapter!!.itemCount == 3 }
        library.findViewById<View>(R.id.btnToolbarSend).performClick()
        assertEquals("请选择一个头像", ShadowToast.getTextOfLatestToast())

        info.findViewById<View>(R.id.rlBackground).performClick()
        val background = pickFromLibrary(info)
        // The background pick must be cached at once, without a Save tap.
        assertEquals(background, UserCache.getBackground())

        // One stored session gives the clear-all step something to delete.
        Sessions("s1", "好友", "", "u1", 1, "").save()
        info.findViewById<View>(R.id.tvClearAllSessions).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals(0, DataSupport.findAll(Sessions::class.java).size)
    }

    /** Taps the chooser's library entry, the first picture there and Save; hands the library's answer back. */
    private fun pickFromLibrary(info: UserInfoActivity): String {
        val (asked, library, list) = openLibrary(info)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        library.findViewById<View>(R.id.btnToolbarSend).performClick()
        waitUntil("the library to close") { library.isFinishing }
        // If the library set a result, it goes back to the profile under the intent the profile
        // asked with. A library that closes without a result passes nothing back.
        shadowOf(library).resultIntent?.let { shadowOf(info).receiveResult(asked, shadowOf(library).resultCode, it) }
        // The first avatar of the library's current batch is the one tapped at position 0.
        return library.presenter.avatars[0].pic
    }

    /** Taps the chooser's library entry and opens the library it asks for, its first batch laid out. */
    private fun openLibrary(info: UserInfoActivity): Triple<Intent, AvatarLibActivity, RecyclerView> {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ios_choos_first).performClick()
        val asked = shadowOf(info).nextStartedActivityForResult
        assertEquals(AvatarLibActivity::class.java.name, asked.intent.component!!.className)
        // The library is built from the exact intent the profile started, so it sees the same
        // extras.
        val library = Robolectric.buildActivity(AvatarLibActivity::class.java, asked.intent).setup().get()
        val list = library.findViewById<RecyclerView>(R.id.lqrRvMember)
        waitUntil("the avatar library") { (list.adapter?.itemCount ?: 0) > 0 }
        // An explicit measure and layout gives the list a size, so view holders exist for
        // findViewHolderForAdapterPosition. Otherwise the `!!` on those lookups could throw.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return Triple(asked.intent, library, list)
    }
}
