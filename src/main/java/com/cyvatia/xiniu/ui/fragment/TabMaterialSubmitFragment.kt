/*
 * Shows the current user's uploaded materials as a paged list and handles the actions on them,
 * with TabMaterialAtPresenter doing the requests and answering through the ITabMyMaterialAtView
 * methods here. initViews builds the adapter over dataList, registers pull-to-refresh and
 * load-more, and requests page 1. showUserCollect then fills the list and advances page. A delete
 * goes through a confirm dialog, then the presenter, then showDeleteResult. The save flow shares
 * saveDialog: showSaveDialog must create it before showSaveResultDialog can update its views.
 */
package com.cyvatia.xiniu.ui.fragment

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.bean.BaseResp
import com.cyvatia.xiniu.bean.MaterialCollectResp
import com.cyvatia.xiniu.bean.MaterialUserCollectResp
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.ui.activity.MyMaterialActivity
import com.cyvatia.xiniu.ui.adapter.MaterialMyPublishAdapter
import com.cyvatia.xiniu.ui.base.BaseFragment
import com.cyvatia.xiniu.ui.presenter.TabMaterialAtPresenter
import com.cyvatia.xiniu.ui.view.ITabMyMaterialAtView
import com.cyvatia.xiniu.util.RxTimerUtil
import com.cyvatia.xiniu.util.UIUtils
import com.cyvatia.xiniu.wight.dialog.TransferChooseDialog
import kotlinx.android.synthetic.main.fragment_order_tab_list.*

class TabMaterialSubmitFragment : BaseFragment<ITabMyMaterialAtView, TabMaterialAtPresenter>(), ITabMyMaterialAtView {

    // Set only in initViews, so any view callback that arrives before then fails on the
    // uninitialized lateinit.
    private lateinit var mRecordAdapter: MaterialMyPublishAdapter

    // Replaced on every showSaveDialog call. showSaveResultDialog reuses whichever dialog was
    // created last.
    var saveDialog: Dialog? = null
    // Handed to the adapter in initViews. showUserCollect clears and appends to this list, then
    // notifies the adapter.
    private val dataList = ArrayList<MaterialUserCollectResp.DataBean>()
    // The next page to request. It advances only after a non-empty response, so load-more after an
    // empty page asks for the same page again; for example, after pages 1 and 2 have loaded it
    // holds 3.
    private var page = 1

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_tab_list
    }

    // Declared on the instance rather than a companion, so a caller needs an existing fragment; it
    // returns a new one with no arguments.
    fun newInstance(): TabMaterialSubmitFragment {
        return TabMaterialSubmitFragment()
    }

    override fun initViews(view: View?) {
        super.initViews(view)

        // The adapter receives the presenter as well as the backing list.
        mRecordAdapter = MaterialMyPublishAdapter(R.layout.item_material_layout, dataList, presenter)
        recordList.layoutManager = LinearLayoutManager(activity)
        recordList.adapter = mRecordAdapter

        setRefreshListeners()
        // The page field already starts at 1, so this first request matches the later refresh
        // path.
        loadPage(1)
    }

    /**
     * 设置刷新监听
     */
    private fun setRefreshListeners() {

        // After a 200 ms timer the page resets to 1, which makes showUserCollect clear the old
        // rows before adding the new ones.
        refrashLayout.setOnRefreshListener(OnRefreshListener {
            RxTimerUtil.timer(200, object : RxTimerUtil.IRxNext {
                override fun doNext(number: Long) {
                    page = 1
                    loadPage(page)
                }
            })
        })
        // Requests the current page unchanged, because page already points past the last page that
        // loaded.
        refrashLayout.setOnLoadMoreListener(OnLoadMoreListener {
            RxTimerUtil.timer(200, object : RxTimerUtil.IRxNext {
                override fun doNext(number: Long) {
                    loadPage(page)
                }
            })
        })
    }


    /**
     * 加载指定页的数据
     */
    private fun loadPage(page: Int) {
        // Reads the token from UserCache on every request instead of holding a copy.
        presenter.loadUploadedMaterials(UserCache.getToken(), page)
    }

    /**
     * 结束刷新和加载
     */
    private fun finishRefreshing() {

        // The synthetic view reference can be null once the view is gone, so a late response does
        // nothing here.
        refrashLayout?.apply {
            finishRefresh()
            finishLoadMore()
        }
    }


    /**
     * 禁用刷新并显示空数据视图
     */
    override fun showLoading() {

        // Serves as the empty state: pull gestures are turned off and the adapter shows the
        // no-submission layout. showDeleteResult also calls it when the last row is removed.
        refrashLayout?.apply {
            isEnabled = false
        }
        val view = layoutInflater.inflate(R.layout.layout_no_submit, null)
        mRecordAdapter.emptyView = view

    }

    /**
     * 结束刷新并提示信息
     */
    override fun showLoadError(msg: String) {
        // Stops both indicators so a failed request does not leave a spinner running.
        finishRefreshing()
        UIUtils.showToast(msg)
    }

    /**
     * 显示保存结果
     */
    override fun showSaveResult(content: String) {
        showSaveResultDialog(content)
    }

    override fun showInfo(msg: String) {
        UIUtils.showToast(msg)
    }

    override fun showDeleteConfirm(materialId: Int, position: Int) {

        // Removal runs only after a choice in the dialog, and the position is passed through so
        // that showDeleteResult can drop that row.
        val transferChooseDialog = TransferChooseDialog(context, "删除", null, null)
        transferChooseDialog.setOnResultChangeListener(object : TransferChooseDialog.OnResultChangeListener {
            override fun onResultChange(result: String) {
                // The string the dialog passes back is ignored; any result counts as confirmation.
                presenter.deleteMaterial(materialId, position)
                transferChooseDialog.dismiss()
            }
        })
        transferChooseDialog.show()

    }

    /**
     * 获取用户的上传素材
     */
    override fun showUserCollect(resp: MaterialUserCollectResp) {
        finishRefreshing()

        // On null or empty data only the indicators stop; the list and page stay unchanged.
        if (resp.data != null && resp.data.size > 0) {
            val tempList = resp.data
            // On the first page the rows are replaced rather than appended. For example, a refresh
            // that returns 10 items clears the list, adds 10 and leaves page at 2.
            if (page == 1) {
                dataList.clear()
            }
            dataList.addAll(tempList)
            mRecordAdapter.notifyDataSetChanged()
            page++
        }
    }

    /**
     * 显示操作
     */
    override fun showItemAction(content: String, ivShare: View) {
        showSaveDialog(content, ivShare)
    }

    override fun showDeleteResult(position: Int, resp: BaseResp) {
        UIUtils.showToast(resp.msg)
        // 从列表中移除
        if (position >= 0 && position < mRecordAdapter.data.size) {
            mRecordAdapter.data.removeAt(position)
            mRecordAdapter.notifyItemRemoved(position)
            if (mRecordAdapter.data.size == 0) {
                showLoading()
            }
        }
    }

    override fun showToast(msg: String) {
        UIUtils.showToast(msg)
    }

    /**
     * 显示素材是否收藏成功
     */
    override fun showCollectState(isCollect: Boolean, position: Int, resp: MaterialCollectResp) {
        UIUtils.showToast(resp.msg)
        // 当前素材收藏状态
        val material = mRecordAdapter.data[position]
        material.is_collect = isCollect
        // 收藏人数(服务端返回)
        val info = resp.data
        // The count is taken from the server response instead of being adjusted locally.
        material.collect_bum = info.number
        // 刷新列表中的该元素
        mRecordAdapter.notifyItemChanged(position)
    }

    /**
     * 展示保存
     */
    private fun showSaveDialog(content: String, view: View) {

        val context = context
        if(context != null) {
            // Built as a bottom action sheet: its window is set to full width and bottom gravity
            // below.
            saveDialog = Dialog(context, R.style.ActionSheetDialogStyle)
            val inflater = LayoutInflater.from(context)

            val contentView = inflater.inflate(R.layout.layout_material_item_save, null)
            val dialog = saveDialog
            if (dialog != null) {

                dialog.setContentView(contentView)
                // The cancel control in this layout is looked up as an ImageView.
                dialog.findViewById<ImageView>(R.id.tv_cancel).setOnClickListener { dialog.dismiss() }

                val dialogWindow = dialog.window
                var lp: WindowManager.LayoutParams? = null
                if (dialogWindow != null) {
                    lp = dialogWindow.attributes
                }

                if (lp != null) {
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT// 宽度
                }
                if (dialogWindow != null) {
                    dialogWindow.attributes = lp
                }
                if (dialogWindow != null) {
                    dialogWindow.setGravity(Gravity.BOTTOM)
                }
                dialog.show()
                // 复制文字到剪切板
                view.post { copyToClipboard(content) }
            }
        }
    }

    /**
     * 复制到剪切板
     */
    private fun copyToClipboard(content: String) {
        // If the fragment has no activity, clipboard is null and the !! below throws.
        val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clip = ClipData.newPlainText("simple_text", content)
        clipboard!!.primaryClip = clip
    }

    /**
     * 展示保存结果
     */
    private fun showSaveResultDialog(content: String) {
        // Does nothing if showSaveDialog has not created a dialog yet.
        val dialog = saveDialog
        if (dialog != null) {
            val ivState = dialog.findViewById<ImageView>(R.id.ivState)

            val ivWechat = dialog.findViewById<ImageView>(R.id.iv_wechat)
            val tvContent = dialog.findViewById<TextView>(R.id.tv_cotent3)
            val tvTitle = dialog.findViewById<TextView>(R.id.tv_cotent1)//标题
            val tvSubTitle = dialog.findViewById<TextView>(R.id.tv_cotent2)//副标题

            // Switches the open dialog into its success state and reveals the two controls that
            // open WeChat.
            ivState.setImageResource(R.drawable.icon_v2_save)
            tvTitle.text = "此素材文字已复制成功"
            tvSubTitle.text = "图片已保存至相册"
            ivWechat.visibility = View.VISIBLE
            tvContent.visibility = View.VISIBLE

            // Both controls copy the text again and open WeChat in a posted task. dismiss runs at
            // once, before that task.
            ivWechat.setOnClickListener {
                ivWechat.post{
                    copyToClipboard(content)
                    launchWeChat()
                }

                dialog.dismiss()
            }
            tvContent.setOnClickListener {
                tvContent.post{
                    copyToClipboard(content)
                    launchWeChat()
                }

                dialog.dismiss()
            }
        }

    }

    /**
     * 启动微信
     */
    private fun launchWeChat() {
        // getLaunchIntentForPackage returns null when the app is not installed, and then nothing
        // happens. Exceptions from startActivity are only printed.
        try {
            val manager = activity?.packageManager
            val intent = manager?.getLaunchIntentForPackage("com.tencent.mm")
            if (intent != null) {
                startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun createPresenter(): TabMaterialAtPresenter {
        // The host must be MyMaterialActivity; any other host, or no activity at all, makes this
        // cast throw.
        return TabMaterialAtPresenter(activity as MyMaterialActivity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
