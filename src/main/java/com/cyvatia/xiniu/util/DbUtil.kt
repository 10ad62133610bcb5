/*
 * Helpers for three things: a strictly increasing millisecond timestamp string, conversion between
 * Enums and their integer message type, and upkeep of a default local user with id "1000000".
 * resetDefaultUser writes that user to UserCache, saves the default avatar drawable to
 * AppConst.DEFAULT_AVATAR_PATH and stores a matching Friend row through DBManager.
 * updateDefaultUser edits that row, and creates it first if it is missing.
 */
package com.cyvatia.xiniu.util

import android.content.Context
import android.graphics.Bitmap
import androidx.core.content.ContextCompat
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.app.AppConst
import com.cyvatia.xiniu.app.Enums
import com.cyvatia.xiniu.db.DBManager
import com.cyvatia.xiniu.db.model.Friend
import com.cyvatia.xiniu.model.cache.UserCache

object DbUtil {
    private var lastTimestamp = 0L

    /**
     * 获取当前时间
     * Also used as a record id, so two calls within one millisecond get successive values.
     */
    @JvmStatic
    @Synchronized
    fun currentTimestamp(): String {
        // Taking the larger of the clock and the previous value plus one keeps results increasing
        // even if the clock moves back; e.g. previous 5000 and clock 4990 gives 5001.
        // @Synchronized stops two threads from reading the same lastTimestamp.
        lastTimestamp = maxOf(System.currentTimeMillis(), lastTimestamp + 1)
        return "" + lastTimestamp
    }

    fun toMsgType(enums: Enums): Int {
        return enums.msgType
    }

    fun fromMsgType(type: Int): Enums {
        // Unknown types fall back to ENUMS_SEND_TEXT; if several constants share a type, the first
        // in declaration order wins.
        var msgType = Enums.ENUMS_SEND_TEXT
        for (e in Enums.values()) {
            if (e.msgType == type) {
                msgType = e
                break
            }
        }
        return msgType
    }

    /**
     * 重置默认用户信息
     */
    fun resetDefaultUser(context: Context) {
        // Only the id and nickname are reset; the current token is passed back in, so the session
        // is kept.
        UserCache.save("1000000", "请设置昵称", UserCache.getToken())
        //保存默认用户头像
        FileUtils.saveDrawableToFile(
            ContextCompat.getDrawable(context, R.drawable.icon_default_avatar),
            AppConst.DEFAULT_AVATAR_PATH,
            Bitmap.CompressFormat.PNG
        )
        // The Friend row uses the same id as the cached user, so updateDefaultUser can find it.
        val friend = Friend("1000000", "请设置昵称", AppConst.DEFAULT_AVATAR_PATH, "请设置昵称")
        friend.portraitUri = AppConst.DEFAULT_AVATAR_PATH
        // Contact lists index every row by its spelling, this one included.
        friend.nameSpelling = PinyinUtils.getPinyin(friend.name)
        friend.displayNameSpelling = friend.nameSpelling
        DBManager.getInstance().saveOrUpdateFriend(friend)
    }

    fun updateDefaultUser(context: Context, name: String, portraitUri: String, displayName: String) {
        var userInFriend = DBManager.getInstance().getFriendById("1000000")
        if (userInFriend == null) {
            // A missing row is rebuilt with the defaults and read again before the new values are
            // applied to it.
            resetDefaultUser(context)
            userInFriend = DBManager.getInstance().getFriendById("1000000")
        }
        userInFriend!!.name = name
        userInFriend.portraitUri = portraitUri
        userInFriend.displayName = displayName
        DBManager.getInstance().saveOrUpdateFriend(userInFriend)
    }

    /**
     * Empty body; calling it only makes the object initialize.
     */
    @JvmStatic
    fun init() {}
}
