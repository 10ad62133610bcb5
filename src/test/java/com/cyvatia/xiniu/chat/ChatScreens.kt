package com.cyvatia.xiniu.chat

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import com.cyvatia.xiniu.db.model.Friend
import com.cyvatia.xiniu.idle
import com.cyvatia.xiniu.util.PinyinUtils
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Steps the chat tests share: friends, dialogs and results. */
object ChatScreens {

    /** A friend as the app stores one (name spelled in pinyin). */
    fun friend(id: String, name: String, portrait: String = "/p$id.png") =
        Friend(id, name, portrait, name, null, null, null, null, PinyinUtils.getPinyin(name), PinyinUtils.getPinyin(name))

    fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Answers the result the screen asked [from] for (last started for result) with [data]. */
    fun answer(from: Activity, data: Intent?, result: Int = Activity.RESULT_OK) {
        idle()
        val asked = shadowOf(from).nextStartedActivityForResult ?: throw AssertionError("nothing asked for a result")
        shadowOf(from).receiveResult(asked.intent, result, data)
        idle()
    }

}
