/*
 * Shows the user's collected materials in a paged list with pull-to-refresh and load-more, plus a
 * bottom sheet for saving and sharing a material. initViews builds the adapter over dataList,
 * wires the refresh layout and asks the presenter for page 1. The presenter answers through the
 * view callbacks, and showUserCollect appends each page and advances the shared page counter.
 * showItemAction opens the sheet and copies the text, and showSaveResult later edits that same
 * sheet, so it depends on the dialog field set first.
 */
package com.cyvatia.xiniu.ui.fragment

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.bean.BaseResp
import com.cyvatia.xiniu.bean.MaterialCollectResp
import com.cyvatia.xiniu.bean.MaterialUserCollectResp
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.ui.activity.MyMaterialActivity
import com.cyvatia.xiniu.ui.adapter.MaterialMyCollectionAdapter
import com.cyvatia.xiniu.ui.base.BaseFragment
import com.cyvatia.xiniu.ui.presenter.TabMaterialAtPresenter
import com.cyvatia.xiniu.ui.view.ITabMyMaterialAtView
import com.cyvatia.xiniu.util.RxTimerUtil
import com.cyvatia.xiniu.util.UIUtils
import kotlinx.android.synthetic.main.fragment_order_tab_list.*
import kotlinx.android.synthetic.main.layout_material_item_save.*

class TabMaterialCollectionsFragment: BaseFragment<ITabMyMaterialAtView, TabMaterialAtPresenter>(),
    ITabMyMaterialAtView {


    // Wraps dataList itself, so changing dataList and then notifying the adapter is what redraws
    // the list.
    lateinit var adapter: MaterialMyCollectionAdapter

    // Holds the most recently opened save sheet; updateSaveDialog reads it and does nothing while
    // it is null.
    var dialog: Dialog? = null

    fun createInstance(): TabMaterialCollectionsFragment{
        return TabMaterialCollectionsFragment()
    }

    // Backing rows for the adapter; cleared only when a response arrives while page is 1.
    val dataList = arrayListOf<MaterialUserCollectResp.DataBean>()

    override fun initViews(view: View?) {
        super.initViews(view)
        adapter = MaterialMyCollectionAdapter(R.layout.item_material_layout, dataList ,presenter)

        recordList.layoutManager = LinearLayoutManager(activity)
        recordList.adapter = adapter
        setRefreshListeners()

        // The first request passes 1 directly while page is already 1, and a non-empty answer
        // moves page to 2.
        loadCollections(1)
    }

    private fun setRefreshListeners() {
        refrashLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {

                // Waits 200 ms, then restarts from page 1 so the next result replaces the list
                // instead of appending.
                RxTimerUtil.timer(200, object : RxTimerUtil.IRxNext {
                    override fun doNext(aLong: Long) {
                        page = 1
                        loadCollections(page)
                    }
                })
            }
        })
        refrashLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                RxTimerUtil.timer(200, object : RxTimerUtil.IRxNext {
                    override fun doNext(aLong: Long) {
                        // Requests the current page, which showUserCollect has already moved past
                        // the last loaded one; after pages 1 and 2 have loaded, this asks for 3.
                        loadCollections(page)
                    }
                })
            }
        })
    }

    private fun loadCollections(pageNo: Int) {
        presenter.loadCollectedMaterials(UserCache.getToken(), pageNo)
    }

    // Next page to request: starts at 1, is reset to 1 on refresh, and rises only after a
    // non-empty response.
    private var page = 1
    override fun createPresenter(): TabMaterialAtPresenter {
        // The host activity is cast to MyMaterialActivity, so hosting this fragment in any other
        // activity throws ClassCastException here.
        return TabMaterialAtPresenter(activity as MyMaterialActivity?)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_tab_list
    }

    override fun showItemAction(content: String, ivShare: View) {
        showSaveDialog(content, ivShare)
    }

    override fun showLoadError(msg: String) {
        stopRefreshing()
        UIUtils.showToast(msg)
    }

    override fun showInfo(msg: String) {
    }

    override fun showUserCollect(resp: MaterialUserCollectResp) {
        stopRefreshing()
        resp.let {
            val data = it.data
            // A null or empty page changes neither the list nor page, so further load-more calls
            // keep asking for the same page.
            if (data != null && data.size > 0) {
                if (page == 1) {
                    dataList.clear()
                }

                dataList.addAll(data)
                adapter.notifyDataSetChanged()
                page++
            }
        }
    }

    override fun showDeleteResult(position: Int, resp: BaseResp) {

    }

    override fun showLoading() {
        // Turns off the refresh layout and gives the adapter a no-collection view to show while it
        // has no rows.
        refrashLayout?.isEnabled = false
        val noDataView = layoutInflater.inflate(R.layout.layout_no_collection, null)
        adapter.setEmptyView(noDataView)
    }

    override fun showSaveResult(content: String) {
        updateSaveDialog(content)
    }

    override fun showDeleteConfirm(materialId: Int, position: Int) {
    }

    // Updates the collect flag and count of the row in place and redraws only that row; the !!
    // makes a null row throw.
    override fun showCollectState(collect: Boolean, position: Int, resp: MaterialCollectResp) {
        UIUtils.showToast(resp.msg)
        (adapter.data[position]!!).is_collect = collect

        (adapter.data[position]!!).collect_bum = resp.data.number

        adapter!!.notifyItemChanged(position)
    }

    override fun showToast(msg: String) {
        UIUtils.showToast(msg)
    }


    // Builds a new sheet on every call and overwrites the dialog reference; nothing happens if the
    // fragment has no context.
    private fun showSaveDialog(content: String, ivShare: View) {

        this.context?.let {context ->
            dialog = Dialog(context, R.style.ActionSheetDialogStyle)

            //填充对话框的布局
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.layout_material_item_save, null)

            dialog?.let {dialog ->
                //将布局设置给Dialog
                dialog.setContentView(view)
                dialog.rl_close.setOnClickListener {
                    dialog.dismiss()
                }

                val dialogWindow = dialog.window

                val lp = dialogWindow?.attributes
                // The sheet spans the full width at the bottom.
                lp?.width = WindowManager.LayoutParams.MATCH_PARENT // 宽度
                dialogWindow?.attributes = lp
                dialogWindow?.setGravity(Gravity.BOTTOM) //显示在底部
                dialog.show();//显示对话框

                // Posting to ivShare's queue runs the copy on a later pass of the main thread,
                // after show has returned.
                ivShare.post {
                    copyToClipboard(content)

                }
            }
        }
    }

    // Turns the open sheet into its saved state, with a new icon and texts saying the text was
    // copied and the image saved, and reveals the two WeChat controls.
    private fun updateSaveDialog(content: String) {

        dialog?.let { dialog ->
            val ivState = dialog.findViewById(R.id.ivState) as ImageView

            val iv_wechat = dialog.findViewById(R.id.iv_wechat) as ImageView
            val tv_cotent3 = dialog.findViewById(R.id.tv_cotent3) as TextView
            val tv_cotent1 = dialog.findViewById(R.id.tv_cotent1) as TextView
            val tv_cotent2 = dialog.findViewById(R.id.tv_cotent2) as TextView

            ivState!!.setImageResource(R.drawable.icon_v2_save)
            tv_cotent1!!.text = "此素材文字已复制成功"
            tv_cotent2!!.text = "图片已保存至相册"

            iv_wechat!!.visibility = View.VISIBLE
            tv_cotent3!!.visibility = View.VISIBLE

            // The copy and app launch are posted, while the dismiss runs at once, so the sheet
            // closes before WeChat opens.
            iv_wechat.setOnClickListener {
                iv_wechat.post {
                    copyToClipboard(content)
                    openWeChat()
                }
                dialog.dismiss()
            }
            tv_cotent3.setOnClickListener {
                tv_cotent3.post {
                    copyToClipboard(content)
                    openWeChat()
                }
                dialog.dismiss()
            }
        }
    }


    // Stores the text under the label simple_text; the !! throws if the fragment is no longer
    // attached to an activity.
    private fun copyToClipboard(text: String) {

        var clipboard: ClipboardManager? = this.activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        // 将文本内容放到系统剪贴板里。
        clipboard!!.setPrimaryClip(ClipData.newPlainText("simple_text", text))
    }


    // The launch intent for the WeChat package is null when that app is not installed, and then
    // nothing starts; exceptions are printed, not rethrown.
    private fun openWeChat() {
        try {
            val intent = activity?.packageManager
                ?.getLaunchIntentForPackage("com.tencent.mm")

            intent?.let {
                startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Ends whichever of the refresh and load-more animations is running; skipped when the layout
    // is null.
    private fun stopRefreshing() {
        refrashLayout?.let {
            it.finishRefresh()
            it.finishLoadMore()
        }
    }
}
