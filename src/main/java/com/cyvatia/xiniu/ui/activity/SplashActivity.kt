/*
 * Launch screen that seeds the local database with demo contacts, one circle post with a comment,
 * and bills, then routes to the guide or the main screen. Each seeding step has its own
 * SharedPreferences flag that defaults to true and is set to false only at the end of that step,
 * so a finished step never runs again. Contacts are seeded before the circle because the circle's
 * author is looked up among the saved friends by name. Routing compares the value stored under
 * LAST_SPLASH_GUIDE with the current version name.
 */
package com.cyvatia.xiniu.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.gyf.immersionbar.ImmersionBar
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.app.AppConst
import com.cyvatia.xiniu.db.DBManager
import com.cyvatia.xiniu.db.model.Bill
import com.cyvatia.xiniu.db.model.Circle
import com.cyvatia.xiniu.db.model.Comment
import com.cyvatia.xiniu.db.model.Friend
import com.cyvatia.xiniu.util.DbUtil
import com.cyvatia.xiniu.util.FileUtils
import com.cyvatia.xiniu.util.PinyinUtils
import com.cyvatia.xiniu.util.SPUtils
import com.cyvatia.xiniu.util.TimeUtils
import com.cyvatia.xiniu.util.UIUtils

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 应用已在运行时从桌面图标再次进入，直接结束启动页
        if (!isTaskRoot) {
            val mainIntent = intent
            if (mainIntent != null) {
                val mainAction = intent.action
                // Only a launcher MAIN intent ends here. For example, any other intent reaching a
                // non-root instance still goes on to seed and route.
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && Intent.ACTION_MAIN == mainAction
                ) {
                    finish()
                    return
                }
            }
        }

        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.main_bottom_bg)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .init()
        setContentView(R.layout.activity_splash)
        // Seeding runs synchronously in onCreate before routing, so all of its database and file
        // writes finish before the next screen is started.
        initDefaultData()
        startNextPage()
    }

    private fun startNextPage() {
        // This class only reads LAST_SPLASH_GUIDE and never writes it.
        val lastSplash = SPUtils.getInstance(this).getString("LAST_SPLASH_GUIDE", "")
        val currentVersion = UIUtils.getVersionName(this)
        if (lastSplash == currentVersion) {
            // 要显示不是第一次打开App
            Handler().postDelayed({
                startActivity(Intent(this, MainActivityV2::class.java))
                finish()
            }, 3000)
        } else {
            startActivity(Intent(this, GuideActivity::class.java))
            finish()
        }
    }

    private fun initDefaultData() {
        // The order matters: insertDefaultCircle looks up a friend that insertDefaultContacts
        // saves.
        if (SPUtils.getInstance(this).getBoolean("DEFAULT_CONTACT", true)) {
            insertDefaultContacts(this)
        }
        if (SPUtils.getInstance(this).getBoolean("DEFAULT_CIRCLE", true)) {
            insertDefaultCircle(this)
        }
        if (SPUtils.getInstance(this).getBoolean("DEFAULT_BILL", true)) {
            insertDefaultBills(this)
        }
    }

    /**
     * Saves three bills: one Bill(1) with an amount and a formatted month label, and two Bill(2)
     * entries with different source types, amounts and times. Each bill gets its billId from
     * DbUtil.currentTimestamp.
     */
    private fun insertDefaultBills(activity: SplashActivity) {
        val date = TimeUtils.parseDateTime("2020-01-01 01:00:00")
        var bill = Bill(1, TimeUtils.formatChineseYearMonth(date), "160.00", "0")
        bill.billId = DbUtil.currentTimestamp()
        bill.month = 202001
        DBManager.getInstance().saveOrUpdateBill(bill)

        bill = Bill(2)
        bill.billSrcType = 1
        bill.srcFrom = 1
        bill.bill_name = "犀牛君"
        bill.amount = "40.00"
        var date2 = TimeUtils.parseDateTime("2020-01-01 09:04:00")
        bill.createTime = date2.time
        bill.month = 202001
        bill.mode = "1"
        bill.billId = DbUtil.currentTimestamp()
        DBManager.getInstance().saveOrUpdateBill(bill)

        val bill2 = Bill(2)
        bill2.billSrcType = 2
        bill2.srcFrom = 0
        bill2.bill_name = "犀牛君"
        bill2.amount = "120.00"
        date2 = TimeUtils.parseDateTime("2020-01-01 13:14:00")
        bill2.createTime = date2.time
        bill2.month = 202001
        // CACHE_PNG_5 is one of the image files written by insertDefaultContacts, which runs
        // earlier in initDefaultData.
        bill2.avatarPath = AppConst.CACHE_PNG_5
        bill2.mode = "1"
        bill2.billId = DbUtil.currentTimestamp()
        DBManager.getInstance().saveOrUpdateBill(bill2)


        // The flag is written only after all three saves, so an exception during the saves leaves
        // it true and the step runs again on the next launch.
        SPUtils.getInstance(activity).putBoolean("DEFAULT_BILL", false)
    }

    private fun insertDefaultCircle(activity: SplashActivity) {
        val dbManager = DBManager.getInstance()
        val list = dbManager.friends
        // With no friends saved, nothing is inserted and DEFAULT_CIRCLE stays true, so the step is
        // retried on the next launch.
        if (list != null && list.size > 0) {
            // first throws NoSuchElementException when no friend has this name, which aborts the
            // splash's onCreate.
            val friend = list.first { it.name == "蝙蝠侠" }
            // The post image is written to disk before the circle references its path in allImg.
            FileUtils.saveDrawableToFile(
                ContextCompat.getDrawable(activity, R.drawable.ic_default_circle_1),
                AppConst.DEFAULT_CIRCLE_PATH,
                Bitmap.CompressFormat.PNG
            )
            val circle = Circle()
            circle.circleId = DbUtil.currentTimestamp()
            circle.userId = friend.userId

            circle.content = "有存款是一种怎样的体验？"
            circle.time = 1577811661000
            circle.allImg = "${AppConst.DEFAULT_CIRCLE_PATH}_600_600"
            circle.like = "马化腾,李彦宏"
            DBManager.getInstance().saveOrUpdateCircle(circle)
            val comment = Comment()
            // The comment is linked to the post through the circleId generated just above, so the
            // post must get its ID first.
            comment.circleId = circle.circleId
            comment.userId = "1000001"
            comment.content = "不知道，我从来没碰过钱，我对钱没有兴趣"
            comment.commentId = DbUtil.currentTimestamp()
            DBManager.getInstance().saveOrUpdatComment(comment)
            SPUtils.getInstance(activity).putBoolean("DEFAULT_CIRCLE", false)
        }

    }

    /**
     * Writes the default avatar and five cached avatar images to disk, then saves four friends
     * that point at those files. The flag is set only after every write.
     */
    private fun insertDefaultContacts(activity: SplashActivity) {
        val names = arrayOf(
            "路飞",
            "水兵月",
            "柯南",
            "蝙蝠侠"
        )
        FileUtils.saveDrawableToFile(
            ContextCompat.getDrawable(
                activity,
                R.drawable.icon_default_avatar
            ), AppConst.DEFAULT_AVATAR_PATH, Bitmap.CompressFormat.PNG
        )


        FileUtils.saveDrawableToFile(
            ContextCompat.getDrawable(
                activity,
                R.drawable.ic_default_avatar_4
            ), AppConst.CACHE_PNG_1, Bitmap.CompressFormat.PNG
        )
        FileUtils.saveDrawableToFile(
            ContextCompat.getDrawable(
                activity,
                R.drawable.ic_default_avatar_1
            ), AppConst.CACHE_PNG_2, Bitmap.CompressFormat.PNG
        )
        FileUtils.saveDrawableToFile(
            ContextCompat.getDrawable(
                activity,
                R.drawable.ic_default_avatar_2
            ), AppConst.CACHE_PNG_3, Bitmap.CompressFormat.PNG
        )
        FileUtils.saveDrawableToFile(
            ContextCompat.getDrawable(
                activity,
                R.drawable.ic_default_avatar_3
            ), AppConst.CACHE_PNG_4, Bitmap.CompressFormat.PNG
        )
        FileUtils.saveDrawableToFile(
            ContextCompat.getDrawable(
                activity,
                R.drawable.ic_default_avatar_5
            ), AppConst.CACHE_PNG_5, Bitmap.CompressFormat.PNG
        )
        val icons = arrayOf(
            AppConst.CACHE_PNG_1,
            AppConst.CACHE_PNG_2,
            AppConst.CACHE_PNG_3,
            AppConst.CACHE_PNG_4,
            AppConst.CACHE_PNG_5
        )
        // 0..3 is inclusive, so four friends are saved, pairing names[i] with icons[i]. icons[4]
        // (CACHE_PNG_5) goes to no friend and is used as a bill avatar instead. Both pinyin fields
        // are filled from the same name.
        for (index in 0..3) {
            var friend = Friend(
                DbUtil.currentTimestamp(), names[index], icons[index], names[index],
                null, null, null, null, PinyinUtils.getPinyin(names[index]), PinyinUtils.getPinyin(names[index])
            )
            DBManager.getInstance().saveOrUpdateFriend(friend)

        }
        SPUtils.getInstance(activity).putBoolean("DEFAULT_CONTACT", false)
    }
}
