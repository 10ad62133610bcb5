/*
 * Shows the stored bill records as one list grouped by month, where each group starts with a
 * header row that stays pinned at the top while scrolling. initListeners creates the shared bills
 * list and the adapter that shows it. initViews sets the layout manager, the watermark state and
 * an RxBus subscription. Every onResume rebuilds the list from DBManager. Taps on a pinned header
 * or a row open MonthlyBillActivity for that month; a tap whose view id is details_rl asks before
 * deleting the record, and deleting a month's last bill also deletes that month's header record.
 */
package com.cyvatia.xiniu.ui.activity

import android.app.Dialog
import android.content.Intent
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.example.library.PinnedHeaderItemDecoration2
import com.example.library.callback.OnHeaderClickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.bean.UserInfoResp
import com.cyvatia.xiniu.db.DBManager
import com.cyvatia.xiniu.db.model.Bill
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.rx.RxBus
import com.cyvatia.xiniu.rx.event.WaterMarkEvent
import com.cyvatia.xiniu.ui.adapter.BillAdapter
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.presenter.BillAtPresenter
import com.cyvatia.xiniu.ui.view.IBillAtView
import com.cyvatia.xiniu.util.SPUtils
import com.cyvatia.xiniu.util.UIUtils
import com.cyvatia.xiniu.wight.dialog.CommonDialog
import com.cyvatia.xiniu.wight.dialog.TransferChooseDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_bill.*

class BillActivity : BaseActivity<IBillAtView, BillAtPresenter>(), IBillAtView {
    override fun getLayoutId(): Int = R.layout.activity_bill
    private var adapter: BillAdapter? = null

    override fun initPrepare() {
        super.initPrepare()

        ImmersionBar.with(this)
            .statusBarColor(R.color.grayF2)
            .navigationBarColor(R.color.main_bottom_bg)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .init()
    }

    override fun initListeners() {
        super.initListeners()
        // The adapter is handed this same list, so loadBills can clear and refill it in place;
        // loadBills dereferences it with !!, so this must run before the first onResume.
        bills = mutableListOf()
        adapter = BillAdapter(bills)
        val header = layoutInflater.inflate(R.layout.layout_bill_header, null)
        adapter!!.addHeaderView(header)
        recycler_views.adapter = adapter
        initHeaderDecoration()
    }

    override fun initData() {
        super.initData()
        iv_srceen.setOnClickListener {
            showAddDialog()
        }

        iv_back.setOnClickListener {
            finish()
        }

        rl_waterMark.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    VipActivity::class.java
                )
            )
        }
    }

    override fun initViews() {
        super.initViews()

        showGuide()
        var  userInfoResp: UserInfoResp? = UserCache.getUserInfoResp()
        // The watermark is hidden only when cached user data exists and marks a VIP; a missing
        // response or missing data counts as non-VIP.
        if (userInfoResp?.data==null || userInfoResp.data==null){
            setWaterMarkVisible(true)
        }
        else{
            val data = userInfoResp.data
            val vIp = data!!.isIs_vip
            if (vIp){
                setWaterMarkVisible(false)
            }else{
                setWaterMarkVisible(true)
            }
        }

        recycler_views.layoutManager = LinearLayoutManager(this)

        // Later WaterMarkEvent posts override the VIP check above; the subscription is disposed in
        // onDestroy.
        disposable = RxBus.observe(WaterMarkEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                setWaterMarkVisible(it.isShow)
            }
    }

    private fun initHeaderDecoration(){
        val headerClickAdapter = object : OnHeaderClickAdapter() {
            override fun onHeaderClick(view: View, id: Int, position: Int) {
                // Only a click on details_rl inside the pinned header reacts: it toasts that row's
                // billHeaderTime and opens that row's month.
                if (id == R.id.details_rl) {
                    UIUtils.showToast("头部年月: ${adapter!!.data[position].billHeaderTime}")

                    openMonthlyBill((adapter!!.data[position] as Bill).month)
                }
            }
        }

        // Items of type Bill.TYPE_HEADER are the ones pinned to the top.
        val headDecoration = PinnedHeaderItemDecoration2.Builder(Bill.TYPE_HEADER)
            .enableDivider(false)
            .setClickIds(*intArrayOf(R.id.details_rl))
            .disableHeaderClick(false)
            .setHeaderClickListener(headerClickAdapter)
            .setHeaderImageListener(object : PinnedHeaderItemDecoration2.OnHeaderisShowImageLister {
                override fun isShow(isShow: View?, dataPosition: Int) {
                    Log.i("BBBBB", "isShow: 当前到达顶部的为 : $dataPosition")
                }
            })
            .create()
        recycler_views.addItemDecoration(headDecoration)
        // Deletion indexes bills directly, which lines up with the adapter's positions only while
        // the adapter shows this same list.
        adapter!!.setOnItemClickListener { ada, view, position ->
            if(view.id == R.id.details_rl) {
                showDeleteDialog(getBills()!![position])
            } else{
                openMonthlyBill((adapter!!.data[position] as Bill).month)
            }
        }
        // With one header view this offset is 1, so the data row at index 0 sits at adapter
        // position 1.
        headDecoration.setDataPositionOffset(adapter!!.getHeaderLayoutCount())
    }

    private fun showGuide() {

        // The guide overlay shows on each visit until its button is tapped once, which stores
        // GUIDE6 as true.
        if(!SPUtils.getInstance(this).getBoolean("GUIDE6", false)){
            rlGuide.setVisibility(View.VISIBLE)
            ivGuide.setImageResource(R.drawable.guide6)
            tvGuide.setOnClickListener {
                SPUtils.getInstance(this).putBoolean("GUIDE6", true)
                rlGuide.setVisibility(View.GONE)
            }
        }
    }

    private var bills: MutableList<Bill>? = null

    fun getBills(): MutableList<Bill>? {
        return bills
    }

    fun setBills(bills: MutableList<Bill>?) {
        this.bills = bills
    }
    private fun setWaterMarkVisible(show: Boolean) {
        rl_waterMark.visibility = if (show) View.VISIBLE else View.GONE
    }

    private var disposable: Disposable? = null
    // Stops WaterMarkEvent delivery so no events reach views of a destroyed activity.
    override fun onDestroy() {
        super.onDestroy()
        disposable?.apply {
            if (!isDisposed) {
                dispose()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebuilding on every resume shows records added in the add screens after returning here.
        loadBills()
    }

    // Example: headers from the DB in order [Jan, Feb] are reversed to [Feb, Jan], giving Feb
    // header, Feb bills in reverse order, Jan header, Jan bills in reverse order.
    private fun loadBills() {
        bills!!.clear()
        val heads = DBManager.getInstance().geMonthHeadBills()
        heads.reverse()
        if (heads.size == 0) {
            // With no headers, the list is left empty and only redrawn, so rows from an earlier
            // load disappear.
            adapter!!.notifyDataSetChanged()
            return
        }
        (0 until heads.size).forEach { index ->
            val month = heads[index].month
            bills!!.add(heads[index])
            val monthBills =
                DBManager.getInstance().getBillsByMonth("" + month)
            monthBills.reverse()
            bills!!.addAll(monthBills)
        }
        adapter!!.setNewData(bills)
        adapter!!.notifyDataSetChanged()
    }

    private fun showDeleteDialog(bill: Bill) {
        val dialog = CommonDialog(this, true, "提示", "删除这条消息吗？")
        dialog.setCallback(object : CommonDialog.BtnClickCallback {
            override fun onCancel(dialog: Dialog) {
                dialog.dismiss()
            }

            override fun onConfirm(dialog: Dialog) {
                // Last bill of its month: the month header goes as well
                if (DBManager.getInstance()
                        .getBillsByMonth("" + bill.month).size == 1
                ) {
                    // The header record is looked up by the month as a string.
                    val headBill: Bill =
                        DBManager.getInstance().getBillByHeadMonth(bill.month.toString() + "")
                    DBManager.getInstance().deleteBill(headBill)
                    val findHeader =
                        bills?.first { it.month == bill.month }
                    getBills()?.remove(findHeader)
                }
                DBManager.getInstance().deleteBill(bill)
                // The list is edited in place instead of being reloaded from the database.
                getBills()?.remove(bill)
                adapter!!.notifyDataSetChanged()
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    override fun createPresenter(): BillAtPresenter {
        return BillAtPresenter(this)
    }


    private fun showAddDialog() {
        val dialog = TransferChooseDialog(this, "添加转账记录","添加红包记录",null)
        dialog.setOnResultChangeListener(object : TransferChooseDialog.OnResultChangeListener {
            override fun onResultChange(status: String) {
                // Status "0" opens the transfer form, "1" the red-envelope form; any other status
                // only closes the dialog.
                if ("0".equals(status)) {
                    startActivity(Intent(this@BillActivity, AddTransferRecordActivity::class.java))
                } else if ("1".equals(status)) {
                    startActivity(Intent(this@BillActivity, AddRedRecordActivity::class.java))
                }
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    private fun openMonthlyBill(month: Int){
        val intent = Intent(this, MonthlyBillActivity::class.java)
        // MonthlyBillActivity receives the month as an Int extra under "month".
        intent.putExtra("month", month)
        startActivity(intent)
    }


    companion object {
        const val REQUEST_CODE = 1000
    }
}
