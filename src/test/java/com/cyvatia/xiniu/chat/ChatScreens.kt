package com.cyvatia.xiniu.chat

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cyvatia.xiniu.db.model.Friend
import com.cyvatia.xiniu.util.PinyinUtils
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Steps the chat tests share: following started screens, list rows, dialogs and picker results. */
object ChatScreens {

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A friend as the app stores one (name spelled in pinyin). */
    fun friend(id: String, name: String, portrait: String = "/p$id.png") =
        Friend(id, name, portrait, name, null, null, null, null, PinyinUtils.getPinyin(name), PinyinUtils.getPinyin(name))

    fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent()): T {
        intent.setClass(RuntimeEnvironment.getApplication(), type)
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    /** The next screen the app started; it must be of [type]. */
    fun nextStarted(type: Class<*>): Intent {
        idle()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            ?: throw AssertionError("no screen started, expected ${type.simpleName}")
        if (next.component?.className != type.name) throw AssertionError("started ${next.component?.className}")
        return next
    }

    fun <T : Activity> follow(type: Class<T>): T =
        Robolectric.buildActivity(type, nextStarted(type)).setup().get().also { idle() }

    /**
     * Waits (lists load on a background thread) until the list has row [position], lays it out
     * tall enough to bind every row, and gives that row.
     */
    fun row(list: RecyclerView, position: Int): View {
        val deadline = System.currentTimeMillis() + 5000
        do {
            idle()
            if ((list.adapter?.itemCount ?: 0) > position) break
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 40000)
        return list.findViewHolderForAdapterPosition(position)?.itemView
            ?: throw AssertionError("no row $position of ${list.adapter?.itemCount}")
    }

    fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Answers the result the screen asked [from] for (last started for result) with [data]. */
    fun answer(from: Activity, data: Intent?, result: Int = Activity.RESULT_OK) {
        idle()
        val asked = shadowOf(from).nextStartedActivityForResult ?: throw AssertionError("nothing asked for a result")
        shadowOf(from).receiveResult(asked.intent, result, data)
        idle()
    }

    /** What the photo picker stand-in hands back for one chosen photo. */
    fun photos(path: String) = Intent().putParcelableArrayListExtra(
        EasyPhotos.RESULT_PHOTOS, arrayListOf(Photo(android.net.Uri.parse("file://$path"), path, 40, 30)))
}
