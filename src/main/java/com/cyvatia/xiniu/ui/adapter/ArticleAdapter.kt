/*
 * Binds each article to a list row that shows its title. Tapping the row opens WebViewActivity
 * with the title and a detail URL built from the article id.
 */
package com.cyvatia.xiniu.ui.adapter

import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.bean.ArticleResp
import com.cyvatia.xiniu.ui.activity.WebViewActivity
import com.zhy.autolayout.AutoRelativeLayout

class ArticleAdapter(layoutResId: Int, data: List<ArticleResp.DataBean>) : BaseQuickAdapter<ArticleResp.DataBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: ArticleResp.DataBean?) {

        helper.setText(R.id.tv_tutorial_title, item?.title)
        helper.getView<AutoRelativeLayout>(R.id.llTutorial).setOnClickListener {
            val intent = Intent(mContext, WebViewActivity::class.java)
            intent.putExtra("title", item?.title)
            // A null item puts the literal text "null" into the id parameter, because a string
            // template renders null as text.
            intent.putExtra("url", "https://py.app.example/app/info/artiinfo?id=${item?.id}")
            mContext.startActivity(intent)
        }
    }
}
