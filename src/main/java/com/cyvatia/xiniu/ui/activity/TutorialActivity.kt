/*
 * Tutorial screen that lists articles from ArticleAtPresenter in a RecyclerView. initViews builds
 * the adapter over an empty list and requests articles at once. The presenter replies through
 * showArticle, which replaces the adapter's data, or through showError, which shows a toast.
 */
package com.cyvatia.xiniu.ui.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.bean.ArticleResp
import com.cyvatia.xiniu.model.cache.UserCache
import com.cyvatia.xiniu.ui.adapter.ArticleAdapter
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.presenter.ArticleAtPresenter
import com.cyvatia.xiniu.ui.view.IArticleView
import com.cyvatia.xiniu.util.UIUtils
import kotlinx.android.synthetic.main.activity_tutorial.*

class TutorialActivity : BaseActivity<IArticleView, ArticleAtPresenter>(), IArticleView {
    override fun getLayoutId(): Int = R.layout.activity_tutorial
    override fun initPrepare() {
        super.initPrepare()
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.main_bottom_bg)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .init()
    }

    override fun initData() {
        super.initData()
        ivToolbarNavigation.setOnClickListener {
            finish()
        }
    }

    override fun initViews() {
        super.initViews()
        ibToolbarMore.visibility = View.GONE
        tvTitle.text = "使用教程"
        initRecyclerView()
    }

    private fun initRecyclerView() {
        // The adapter starts with the empty articles list. Results arrive later through
        // setNewData.
        mArticleAdapter = ArticleAdapter(R.layout.item_tutorial, articles)
        recordList.layoutManager = LinearLayoutManager(this)
        recordList.adapter = mArticleAdapter
        loadArticles()
    }

    private fun loadArticles() {
        // Sends the token with fixed arguments. No other call in this class requests more items,
        // so the list shows only this single response.
        presenter.loadArticle(UserCache.getToken(), "1", 1, 20)
    }

    // Assigned in initRecyclerView. If showArticle runs before that, reading it throws
    // UninitializedPropertyAccessException.
    lateinit var mArticleAdapter: ArticleAdapter
    var articles = arrayListOf<ArticleResp.DataBean>()

    override fun showArticle(resp: ArticleResp?) {
        // A null response is ignored and the current list stays on screen.
        resp?.let {
            mArticleAdapter.setNewData(it.data)
        }
    }

    override fun showError(message: String?) {
        // The message is passed to the toast as it is, even when it is null.
        UIUtils.showToast(message)
    }

    override fun createPresenter(): ArticleAtPresenter =ArticleAtPresenter(this)


}
