/*
 * Edits one line of text for another screen. initPrepare reads the mode. initViews sets the title,
 * hint, keyboard and filters for that mode and fills in the starting text. The toolbar button
 * checks the field, then hands the trimmed text back and finishes.
 */
package com.cyvatia.xiniu.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.InputFilter
import android.text.InputType

import com.gyf.immersionbar.ImmersionBar
import com.cyvatia.xiniu.R
import com.cyvatia.xiniu.ui.base.BaseActivity
import com.cyvatia.xiniu.ui.presenter.CommonAtPresenter
import com.cyvatia.xiniu.ui.view.ICommonAtView
import com.cyvatia.xiniu.util.MoneyValueFilter
import com.cyvatia.xiniu.util.UIUtils

import kotlinx.android.synthetic.main.activity_input_content.*

/**
 * One-field editor. Starts with the "content" extra; with "isAmount" the field takes an amount
 * only. "完成" returns the text as the "input" extra with RESULT_OK; going back returns nothing.
 */
class InputContentActivity : BaseActivity<ICommonAtView, CommonAtPresenter>(), ICommonAtView {

    private var isAmount = false

    override fun getLayoutId(): Int = R.layout.activity_input_content

    override fun createPresenter(): CommonAtPresenter {
        return CommonAtPresenter(this)
    }

    override fun initPrepare() {
        super.initPrepare()
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.main_bottom_bg)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .init()
        isAmount = intent.getBooleanExtra("isAmount", false)
    }

    override fun initViews() {
        super.initViews()
        if (isAmount) {
            tvTitle.text = "输入金额"
            etInput.hint = "请输入金额"
            // A number keyboard that also offers the decimal point.
            etInput.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            // Assigning filters replaces any the layout set, leaving only MoneyValueFilter.
            etInput.filters = arrayOf<InputFilter>(MoneyValueFilter())
        } else {
            tvTitle.text = "输入内容"
            etInput.hint = "请输入内容"
        }
        val content = intent.getStringExtra("content")
        if (content != null) {
            etInput.setText(content)
            // Puts the cursor after the text: for "abc" the selection is 3.
            etInput.setSelection(etInput.text.length)
        }
    }

    override fun initListeners() {
        super.initListeners()
        ivToolbarNavigation.setOnClickListener { finish() }
        btnToolbarSend.setOnClickListener {
            // Trimmed, so "  " counts as empty and " 12 " comes back as "12".
            val input = etInput.text.toString().trim()
            if (input.isEmpty()) {
                // The hint names what is missing in either mode, so it doubles as the error text.
                UIUtils.showToast(etInput.hint.toString())
                return@setOnClickListener
            }
            val result = Intent()
            result.putExtra("input", input)
            // The caller gets "input" only with RESULT_OK; the back arrow finishes without a
            // result, which Activity reports as RESULT_CANCELED.
            setResult(Activity.RESULT_OK, result)
            finish()
        }
    }
}
