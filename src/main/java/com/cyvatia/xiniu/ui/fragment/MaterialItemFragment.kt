/*
 * Shows a paged list of materials for the category id stored in the arguments, requesting pages
 * through the presenter and receiving the results through the view callbacks below.
 * Pull-to-refresh, load-more, lazy loading and network changes all end in loadPage, and the
 * presenter answers through showMaterialList, showFailure or hideLoading. The page number,
 * dataList and the loaded flag are shared by these paths, so together they decide what the next
 * request asks for. Item actions open a bottom dialog that copies text, and a later save result
 * turns the same dialog into a prompt to copy again and launch another app.
 */
package com.cyvatia.xiniu.ui.fragment

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.carlt.networklibs.NetType
import com.carlt.networklibs.NetworkManager
import com.carlt.networklibs.annotation.NetWork
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.bean.MaterialCollectResp
import com.cyvatia.xiniu.bean.MaterialListResp
import com.cyvatia.xiniu.ui.activity.MainActivityV2
import com.cyvatia.xiniu.ui.adapter.MaterialItemAdapter
import com.cyvatia.xiniu.ui.base.BaseLazyFragment
import com.cyvatia.xiniu.ui.presenter.MaterialItemAtPresenter
import com.cyvatia.xiniu.ui.view.MaterialItemAtView
import com.cyvatia.xiniu.util.L
import com.cyvatia.xiniu.util.RxTimerUtil
import com.cyvatia.xiniu.util.UIUtils

class MaterialItemFragment: BaseLazyFragment<MaterialItemAtView, MaterialItemAtPresenter>(),MaterialItemAtView{
    override fun createPresenter(): MaterialItemAtPresenter {
        // The cast is to a nullable type, so a missing activity passes null, but an activity of
        // another type throws ClassCastException.
        return MaterialItemAtPresenter(activity as MainActivityV2?)
    }
    lateinit var adapter:MaterialItemAdapter

    var saveDialog: Dialog? = null
    /**
     * The adapter holds this same list, so clearing or adding items and then notifying the adapter
     * changes the rows shown.
     */
    private var dataList = ArrayList<MaterialListResp.DataBean>()

    /**
     * Holds the next page to request. For example, after pages 1 and 2 have arrived it is 3, so
     * load-more asks for page 3.
     */
    private var page = 1
    companion object{
        /**
         * The id is read back in loadPage through a string template, so missing arguments send the
         * text "null".
         */
        fun newInstance(categoryId: String): MaterialItemFragment{
            val fragment = MaterialItemFragment()
            val bundle = Bundle()
            bundle.putString("id",categoryId)
            fragment.arguments = bundle
            return fragment
        }
    }
    /**
     * Stays false until the first list response arrives, so a network change starts a load only
     * while nothing has loaded yet.
     */
    private var loaded = false

    /**
     * Ends both the refresh and load-more animations, and does nothing once the view or the layout
     * is gone.
     */
    private fun stopRefreshing() {
        if (view?.findViewById<SmartRefreshLayout?>(R.id.refrashLayout)!=null){
            view!!.findViewById<SmartRefreshLayout?>(R.id.refrashLayout).finishRefresh()
            view!!.findViewById<SmartRefreshLayout?>(R.id.refrashLayout).finishLoadMore()
        }
    }

    private fun openWeChat(){
        try {
            // This is null when the package is not installed, and then nothing is launched.
            val intent = activity?.packageManager?.getLaunchIntentForPackage("com.tencent.mm")
            if (intent!=null){
                startActivity(intent)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun initViews(view: View?) {
        super.initViews(view)
        // The adapter must exist before any presenter callback, because it is lateinit and reading
        // it earlier throws.
        adapter = MaterialItemAdapter(R.layout.item_material_layout, dataList,presenter)
        view?.findViewById<RecyclerView>(R.id.recordList)?.layoutManager = LinearLayoutManager(activity)
        view?.findViewById<RecyclerView>(R.id.recordList)?.adapter = adapter
        initRefreshListeners()

    }
    /**
     * Both listeners wait 200 ms before requesting. Refresh resets page to 1 so the response
     * replaces the list, while load-more asks for the current page.
     */
    private fun initRefreshListeners() {
        view?.findViewById<SmartRefreshLayout>(R.id.refrashLayout)?.setOnRefreshListener {
            RxTimerUtil.timer(200,object : RxTimerUtil.IRxNext {
                override fun doNext(l: Long) {
                    page = 1
                    loadPage(page)
                }
            })
        }
        view?.findViewById<SmartRefreshLayout>(R.id.refrashLayout)?.setOnLoadMoreListener ({
            RxTimerUtil.timer(200, object : RxTimerUtil.IRxNext {
                override fun doNext(l: Long) {
                    loadPage(page)
                }
            })

        })
    }

    private fun loadIfNotLoaded() {
        if (!loaded) {
            loadPage(1)
        }
    }
    /**
     * The parameter shadows the field, so only the value passed in is sent, along with the
     * category id.
     */
    private fun loadPage(page: Int){
        presenter!!.loadMaterialList("$page","${arguments?.get("id")}")
    }

    private fun copyToClipboard(content: String) {
        val myClipboard: ClipboardManager
        val myClip: ClipData

        // activity!! throws if the fragment is detached when the copy runs.
        myClipboard = activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        myClip = ClipData.newPlainText("simple_text", content)
        myClipboard.setPrimaryClip(myClip)
    }
    /**
     * Reuses the dialog built by showSaveDialog and does nothing if none was shown. Each revealed
     * control posts a fresh copy and app launch, then dismisses the dialog at once.
     */
    private fun showCopyDialog(content: String) {
        saveDialog?.apply {
            val ivState =  findViewById<ImageView>(R.id.ivState)
            val iv_wechat = findViewById<ImageView>(R.id.iv_wechat)
            val tv_cotent3 = findViewById<TextView>(R.id.tv_cotent3)
            val tv_cotent1 = findViewById<TextView>(R.id.tv_cotent1)
            val tv_cotent2 = findViewById<TextView>(R.id.tv_cotent2)
            ivState.setImageResource(R.drawable.icon_v2_save)
            tv_cotent1.text = "此素材文字已复制成功"
            tv_cotent2.text = "图片已保存至相册"
            iv_wechat.visibility = View.VISIBLE
            tv_cotent3.visibility = View.VISIBLE
            iv_wechat.setOnClickListener {
                 iv_wechat.post {
                    copyToClipboard(content)
                    openWeChat()
                }
                this.dismiss()
            }
            tv_cotent3.setOnClickListener {
                tv_cotent3.post {
                    copyToClipboard(content)
                    openWeChat()
                }
                this.dismiss()
            }
        }

    }
    override fun initArguments() {
        super.initArguments()
        NetworkManager.getInstance().registerObserver(this)
    }
    override  fun onDestroy() {
        super.onDestroy()
        NetworkManager.getInstance().unRegisterObserver(this)
    }

    override fun getLayoutId(): Int {
       return R.layout.fragment_material_item
    }

    override fun showFailure(msg: String) {
        stopRefreshing()
        UIUtils.showToast(msg)
    }

    /**
     * A response while page is 1 replaces the list, and later responses append. Null or empty data
     * leaves the list and page unchanged, so the next load-more asks for the same page again.
     */
    override fun showMaterialList(bean: MaterialListResp) {
        stopRefreshing()
        this.loaded = true
        // Re-enables the refresh that showLoading turned off. The !! throws if the view is already
        // gone.
        view?.findViewById<SmartRefreshLayout>(R.id.refrashLayout)!!.isEnabled = true
        if (bean.data != null && bean.data!!.isNotEmpty()) {
            val data = bean.data
            if (page ==1) dataList.clear()
            dataList.addAll(data!!)
            adapter.notifyDataSetChanged()
            page +=1
        }
    }

    override fun showItemAction(content: String,ivShare:View){
        showSaveDialog(content,ivShare)
    }


    /**
     * Each call builds a new dialog and overwrites saveDialog. The dialog is sized to full width
     * at the bottom of the screen, and the text is copied in a post to the anchor once the dialog
     * is showing.
     */
    private fun showSaveDialog(content: String,anchor:View) {
        val context = context
        if (context != null) {
            saveDialog = Dialog(context, R.style.ActionSheetDialogStyle)
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.layout_material_item_save, null)

            saveDialog?.apply {
                this.setContentView(view)
                val close = findViewById<ImageView>(R.id.ivClose)
                close.setOnClickListener {
                    this.dismiss()
                }
                val window = this.window
                var lp: WindowManager.LayoutParams? = null
                if (null != window) {
                    lp = window.attributes
                }
                lp?.width = WindowManager.LayoutParams.MATCH_PARENT
                window?.attributes = lp
                window?.setGravity(Gravity.BOTTOM)
                this.show()
                anchor.post {
                    copyToClipboard(content)
                }
            }


        }
    }

    /**
     * Updates the collect flag and count of one row from the response and redraws only that row.
     * bean.data!! throws when the response carries no data.
     */
    override fun showCollectState(isCollect:Boolean,position:Int,bean: MaterialCollectResp) {
        UIUtils.showToast(bean.msg)
        adapter.data[position].setIs_collect(isCollect)
        adapter.data[position].setCollect_bum(bean.data!!.number)
        adapter.notifyItemChanged(position)
    }

    /**
     * Turns off pull refresh during the request and sets an empty view, which the adapter shows
     * only while the list has no items.
     */
    override fun showLoading() {
        if (view?.findViewById<SmartRefreshLayout?>(R.id.refrashLayout)!=null){
            view!!.findViewById<SmartRefreshLayout?>(R.id.refrashLayout).isEnabled = false
        }
        val noMaterial = layoutInflater.inflate(R.layout.layout_no_material, null)
        adapter.setEmptyView(noMaterial)
    }

    /**
     * With rows already shown, only a toast appears. With an empty list, refresh stays off and a
     * tappable empty view reloads page 1.
     */
    override fun hideLoading() {
        stopRefreshing()
        if (view?.findViewById<SmartRefreshLayout?>(R.id.refrashLayout)!=null){
            if (adapter.data.size>0){
                UIUtils.showToast("网络存在异常，请检查本地网络")
            }else {
                view!!.findViewById<SmartRefreshLayout>(R.id.refrashLayout).isEnabled = false
                val noNetwork = layoutInflater.inflate(R.layout.layout_no_network, null)
                noNetwork.setOnClickListener {
                    loadPage(1)
                }
                adapter.setEmptyView(noNetwork)
            }
        }

    }
    /**
     * Runs on the first lazy load and always asks for page 1, whatever the page field holds.
     */
    override fun lazyLoad() {
        loadPage(1)
    }
    override fun onSupportInvisible() {
        super.onSupportInvisible()

    }
    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun showToast(msg: String) {
        UIUtils.showToast(msg)
    }

    override fun showSaveResult(content: String) {
        showCopyDialog(content)
    }

    /**
     * Posting lets the scroll run after pending layout. autoRefresh then fires the refresh
     * listener, which resets page to 1.
     */
    fun scrollListToTop() {
        if (view?.findViewById<RecyclerView>(R.id.recordList)!=null){
            view?.findViewById<RecyclerView>(R.id.recordList)?.post {
                view?.findViewById<RecyclerView>(R.id.recordList)?.scrollToPosition(0)
                view?.findViewById<SmartRefreshLayout>(R.id.refrashLayout)?.autoRefresh()
            }
        }
    }


    /**
     * Called through NetworkManager between registration in initArguments and removal in
     * onDestroy. Wi-Fi and the two mobile types try a first load, NONE only logs, and other types
     * are ignored.
     */
    @NetWork(netType = NetType.AUTO)
    fun onNetworkChanged(netType: NetType?) {
        if (netType == null) {
            return
        }
        when(netType) {
            NetType.WIFI ->{
                L.log("WIFI")
                loadIfNotLoaded()
            }

            NetType.CMNET,NetType.CMWAP -> {
                L.log("4G")
                loadIfNotLoaded()
            }
            NetType.NONE -> L.log("无网络")
            else -> {}
        }

    }
}
