/*
 * Drives the bill screen, its add-record forms, the monthly editor and record deletion by tapping,
 * then checks the list and the rows DBManager holds. Text fields are filled by opening
 * InputContentActivity and handing its result back with Ui.returnResult. Dialogs that screens post
 * after a tap are reached only after Ui.later. Each check of the bill list comes after the
 * controller is paused and resumed, following the child screen's change. In the list, position 0
 * is a fixed item present even when empty, and position 1 is the newest month header.
 */
package com.cyvatia.xiniu.wallet

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.db.DBManager
import com.cyvatia.xiniu.db.model.Bill
import com.cyvatia.xiniu.follow
import com.cyvatia.xiniu.idle
import com.cyvatia.xiniu.moments.Ui
import com.cyvatia.xiniu.row
import com.cyvatia.xiniu.start
import com.cyvatia.xiniu.ui.activity.AddRedRecordActivity
import com.cyvatia.xiniu.ui.activity.AddTransferRecordActivity
import com.cyvatia.xiniu.ui.activity.BillActivity
import com.cyvatia.xiniu.ui.activity.InputContentActivity
import com.cyvatia.xiniu.ui.activity.MonthlyBillActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** J11: bills grouped by month, records added, deleted, and a month's totals edited. */
@RunWith(RobolectricTestRunner::class)
class BillActivityTest {

    private val db = DBManager.getInstance()

    /** The pickers open on today; this month in the forms the screens show. */
    private fun thisMonth(pattern: String) = SimpleDateFormat(pattern, Locale.getDefault()).format(Date())

    private fun list(bills: BillActivity) = bills.findViewById<RecyclerView>(R.id.recycler_views)

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /** Types [value] on InputContentActivity, opened by tapping [field] on [screen]. */
    private fun input(screen: Activity, field: Int, value: String) {
        screen.findViewById<View>(field).performClick()
        // The typed value reaches screen only through Ui.returnResult, which first asserts the
        // input screen finished after the send tap.
        val input = follow(InputContentActivity::class.java)
        input.findViewById<EditText>(R.id.etInput).setText(value)
        input.findViewById<View>(R.id.btnToolbarSend).performClick()
        Ui.returnResult(screen, input)
    }

    private fun tap(screen: Activity, id: Int) {
        screen.findViewById<View>(id).performClick()
        // The screens react to a tap after a short posted delay, so the looper is advanced before
        // any dialog or finish is checked.
        Ui.later()
    }

    private fun pickTime(screen: Activity) {
        tap(screen, R.id.rlSelTime)
        // Accepts the time picker as it opens, on today, which is why every record in the first
        // test lands in the current month.
        Ui.clickInDialog("确定")
    }

    @Test
    fun recordsGroupUnderTheirMonthAndTheMonthTotalsAreEdited() {
        val controller = Robolectric.buildActivity(BillActivity::class.java).setup()
        val bills = controller.get()
        // No one is signed in as VIP here, so the watermark shows; the wallet test covers the VIP
        // case.
        assertEquals(View.VISIBLE, bills.findViewById<View>(R.id.rl_waterMark).visibility)

        bills.findViewById<View>(R.id.iv_srceen).performClick()
        Ui.clickInDialog("添加转账记录")
        val transfer = follow(AddTransferRecordActivity::class.java)
        input(transfer, R.id.etNickName, "小明")
        input(transfer, R.id.etRedAmount, "88")
        tap(transfer, R.id.tvAddRedRecord)
        // The first save, before any time is picked, is refused and the form stays open.
        assertFalse("a record needs a time", transfer.isFinishing)
        pickTime(transfer)
        tap(transfer, R.id.tvAddRedRecord)
        assertTrue(transfer.isFinishing)
        // The bill list is read only after this resume, once the transfer screen has finished.
        controller.pause().resume()

        bills.findViewById<View>(R.id.iv_srceen).performClick()
        Ui.clickInDialog("添加红包记录")
        val red = follow(AddRedRecordActivity::class.java)
        input(red, R.id.etRedAmount, "6.6")
        pickTime(red)
        tap(red, R.id.tvAddRedRecord)
        assertTrue(red.isFinishing)
        controller.pause().resume()

        // one month header (the pickers open on today), newest record first
        assertEquals(1 + 3, list(bills).adapter!!.itemCount)
        val header = row(list(bills), 1)
        assertEquals(thisMonth("yyyy年M月"), text(header, R.id.item_time))
        // Position 2 is the red packet added last, so records run newest first. Amounts show
        // negative with two decimals, e.g. 6.6 as -6.60 and 88 as -88.00.
        assertEquals("微信红包-发出群红包", text(row(list(bills), 2), R.id.trading))
        assertEquals("-6.60", text(row(list(bills), 2), R.id.details_item_amount))
        assertEquals("转账-转给小明", text(row(list(bills), 3), R.id.trading))
        assertEquals("-88.00", text(row(list(bills), 3), R.id.details_item_amount))

        header.performClick()
        val monthly = follow(MonthlyBillActivity::class.java)
        monthly.findViewById<EditText>(R.id.etMemberNum).setText("100")
        monthly.findViewById<EditText>(R.id.etIncomeAmount).setText("50")
        pickTime(monthly)
        // The monthly screen shows the picked month as yyyy-MM.
        assertEquals(thisMonth("yyyy-MM"), monthly.findViewById<TextView>(R.id.tvMonthTime).text.toString())
        controller.pause().resume()
        // After the resume, the header shows member number 100 as 支出 ¥100 and income 50 as 收入 ¥50.
        assertEquals("支出 ¥100", text(row(list(bills), 1), R.id.spending))
        assertEquals("收入 ¥50", text(row(list(bills), 1), R.id.income))

        // every bill cleared while the screen is away (as clearing the cache does): the list is told
        controller.pause()
        db.deleteBills()
        controller.resume()
        // Pending adapter updates show the list was notified on resume; the count falls to 1, the
        // fixed top item alone.
        assertTrue(list(bills).hasPendingAdapterUpdates())
        assertEquals(1, list(bills).adapter!!.itemCount)
    }

    @Test
    fun deletingTheLastRecordOfAMonthTakesItsHeaderAway() {
        // Two months are stored directly: 202001 with header h1 and records b1 and b2, and 202002
        // with header h2 and record b3. The newer month is listed first.
        save(Bill(Bill.TYPE_HEADER, "2020年1月", "0", "0"), "h1", 202001)
        save(item(), "b1", 202001)
        save(item(), "b2", 202001)
        save(Bill(Bill.TYPE_HEADER, "2020年2月", "0", "0"), "h2", 202002)
        save(item(), "b3", 202002)
        val bills = start(BillActivity::class.java)
        assertEquals("2020年2月", text(row(list(bills), 1), R.id.item_time))

        // Tapping a record row opens a confirm dialog, and its confirm button deletes the record;
        // idle lets the list refresh.
        fun delete(position: Int) {
            row(list(bills), position).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
            idle()
        }
        // Position 2 is b3, the only record of 202002, so its header goes too and 6 items become
        // 4.
        delete(2)
        assertNull(db.getBillByHeadMonth("202002"))
        assertEquals(1 + 3, list(bills).adapter!!.itemCount)
        // Position 2 is now a 202001 record that still has a sibling, so h1 stays and the count
        // falls to 3.
        delete(2)
        assertEquals("h1", db.getBillByHeadMonth("202001").billId)
        assertEquals(1 + 2, list(bills).adapter!!.itemCount)
    }

    @Test
    fun redPacketRulesTitleForTransfersAndAnAmount() {
        val red = start(AddRedRecordActivity::class.java)
        tap(red, R.id.rlRedSRC)
        // Sets the wheel in the source dialog to index 2, which shows 来自 and makes a custom title
        // required before saving.
        wheel(ShadowDialog.getLatestDialog().window!!.decorView)!!.value = 2
        Ui.clickInDialog("确定")
        assertEquals("来自", red.findViewById<TextView>(R.id.tvRedSrc).text.toString())
        pickTime(red)
        tap(red, R.id.tvAddRedRecord)
        // The title is checked before the amount: with both empty, the title toast comes first.
        assertEquals("请输入账单标题", ShadowToast.getTextOfLatestToast())
        input(red, R.id.etCustomSrc, "压岁钱")
        tap(red, R.id.tvAddRedRecord)
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast())
        assertFalse(red.isFinishing)
        input(red, R.id.etRedAmount, "5")
        tap(red, R.id.tvAddRedRecord)
        assertTrue(red.isFinishing)

        // The saved record sits under this month's yyyyMM key with mode "0", the custom title as
        // bill_name and the amount padded to 5.00.
        val saved = db.getBillsByMonth(thisMonth("yyyyMM")).single()
        assertEquals("0", saved.mode)
        assertEquals("压岁钱", saved.bill_name)
        assertEquals("5.00", saved.amount)
        // Saving one record also created exactly one month header.
        assertEquals(1, db.geMonthHeadBills().size)
    }

    /**
     * A fresh object each call, so the three saved items share no instance.
     */
    private fun item() = Bill(Bill.TYPE_ITEM).apply { billSrcType = 2; mode = "1"; amount = "1.00"; createTime = 1577811661000 }

    /**
     * Ids and months are set by hand so that tests can look rows up by them, e.g. h1 under month
     * key 202001.
     */
    private fun save(bill: Bill, id: String, month: Int) {
        bill.billId = id
        bill.month = month
        db.saveOrUpdateBill(bill)
    }

    /**
     * Depth-first search that returns the first NumberPicker under view, or null when there is
     * none.
     */
    private fun wheel(view: View): NumberPicker? {
        if (view is NumberPicker) return view
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) wheel(view.getChildAt(i))?.let { return it }
        return null
    }
}
