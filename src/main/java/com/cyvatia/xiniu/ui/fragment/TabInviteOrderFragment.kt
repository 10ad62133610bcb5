/*
 * Shows a paged list of invited orders with pull-to-refresh and load-more. initViews attaches the
 * adapter to the list, installs the refresh listeners and asks the presenter for page 1. The
 * presenter answers through showInviteOrder, showError or showLoading. dataList and pageIndex hold
 * the shared state: each non-empty response appends to dataList and advances pageIndex, and a
 * refresh resets pageIndex to 1. Views are found through getCachedView, whose cache is emptied in
 * onDestroyView.
 */
package com.cyvatia.xiniu.ui.fragment

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.bean.InviteOrderResp
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.ui.activity.MyInviteActivity
import com.cyvatia.xiniu.ui.adapter.InviteOrderAdapter
import com.cyvatia.xiniu.ui.base.BaseFragment
import com.cyvatia.xiniu.ui.presenter.InvitedOrderAtPresenter
import com.cyvatia.xiniu.ui.view.IInviteOrderAtView
import com.cyvatia.xiniu.util.RxTimerUtil
import com.cyvatia.xiniu.util.UIUtils

import java.util.ArrayList
import java.util.HashMap

class TabInviteOrderFragment : BaseFragment<IInviteOrderAtView, InvitedOrderAtPresenter>(), IInviteOrderAtView {

    lateinit var recordAdapter: InviteOrderAdapter

    /**
     * Maps view ids to views under the fragment's root; the map is created on the first lookup.
     */
    private var viewCache : HashMap<Int,View?>? = null

    private var dataList = ArrayList<InviteOrderResp.DataBean>()
    /**
     * The next page to request; it starts at 1 and advances only when a non-empty page arrives.
     */
    private var pageIndex = 1

    override fun createPresenter(): InvitedOrderAtPresenter {
        // The host activity must be a MyInviteActivity or null, otherwise the cast throws.
        return InvitedOrderAtPresenter(activity as MyInviteActivity?)
    }

    override fun initViews(view: View?) {
        super.initViews(view)

        // The adapter is built before the first request, so a response always finds recordAdapter
        // initialised.
        recordAdapter = InviteOrderAdapter(R.layout.item_rebate_record_layout, dataList)
        (getCachedView(R.id.recordList) as RecyclerView).layoutManager = LinearLayoutManager(activity)
        (getCachedView(R.id.recordList) as RecyclerView).adapter = recordAdapter

        initRefreshListeners()


        requestData(1)
    }

    // Requests one page of 10 records
    private fun requestData(page: Int) {
        val token = UserCache.getToken()
        presenter.loadInvitedOrders(token,page,10)
    }

    private fun stopRefreshing(){
        // Once the view is gone getCachedView returns null, so a late response skips the spinners
        // instead of failing the cast.
        if(getCachedView(R.id.refrashLayout) != null){
            (getCachedView(R.id.refrashLayout) as SmartRefreshLayout).finishRefresh();
            (getCachedView(R.id.refrashLayout) as SmartRefreshLayout).finishLoadMore()
        }
    }

    private fun initRefreshListeners() {
        (getCachedView(R.id.refrashLayout) as SmartRefreshLayout).setOnRefreshListener {
            RxTimerUtil.timer(200,object :RxTimerUtil.IRxNext{
                override fun doNext(l: Long) {
                    // A refresh goes back to page 1, so the response sees pageIndex 1 and replaces
                    // the list instead of appending to it.
                    pageIndex = 1
                    requestData(pageIndex)
                }
            })
        }
        (getCachedView(R.id.refrashLayout) as SmartRefreshLayout).setOnLoadMoreListener {
            RxTimerUtil.timer(200,object :RxTimerUtil.IRxNext{
                override fun doNext(l: Long) {
                    // Load-more asks for the current pageIndex; for example, after pages 1 and 2
                    // have arrived it asks for 3.
                    requestData(pageIndex)
                }
            })
        }
    }


    fun newFragment() = TabInviteOrderFragment()


    // Disables pull-to-refresh and shows the empty-state view
    override fun showLoading() {
        if(getCachedView(R.id.refrashLayout) != null) (getCachedView(R.id.refrashLayout) as SmartRefreshLayout).isEnabled = false
        val noOrderView = layoutInflater.inflate(R.layout.layout_no_order, null)
        recordAdapter.setEmptyView(noOrderView)
    }

    override fun showError(msg: String) {
        stopRefreshing()
        UIUtils.showToast(msg)
    }

    override fun showInviteOrder(resp: InviteOrderResp) {

        // The spinners stop before the empty check, so an empty page still ends the refresh or
        // load-more animation.
        stopRefreshing()
        // An empty page leaves pageIndex unchanged, so the next load-more asks for the same page
        // again.
        if (resp.data.isNullOrEmpty()) return

        if(pageIndex == 1) dataList.clear() //下拉刷新时会出现重复数据问题

        dataList.addAll(resp.data)
        recordAdapter.notifyDataSetChanged()
        pageIndex++
    }


    override fun getLayoutId() = R.layout.fragment_order_tab_list


    // Looks up a view by id once and caches it until the view is destroyed
    fun getCachedView(viewId : Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view: View? = viewCache!![viewId]
        // A missing entry and an id that findViewById could not find both read as null, so such
        // ids are searched again on every call.
        if (view == null) {
            val rootView = getView() ?: return null
            view = rootView.findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }


    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, views from the old hierarchy would still be returned after the view is
        // recreated.
        clearViewCache()
    }

}
