/*
 * Shows and edits one month's bill. The month number arrives as an Intent extra, initPrepare loads
 * the matching Bill from DBManager, and initViews fills the title, the month label and two edit
 * boxes from it. Each edit box has a watcher that writes its non-empty text into the same Bill and
 * saves it at once, so every change is stored as it is typed. Tapping the month row opens a
 * year-month picker whose choice only updates the label and selectedTimeMillis. initViews reads
 * month and bill, so it relies on initPrepare having run first.
 */
package com.cyvatia.xiniu.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.bigkoo.pickerview.TimePickerView;
import com.gyf.immersionbar.ImmersionBar;
import com.cyvatia.xiniu.R;
import com.cyvatia.xiniu.db.DBManager;
import com.cyvatia.xiniu.db.model.Bill;
import com.cyvatia.xiniu.ui.base.BaseActivity;
import com.cyvatia.xiniu.ui.presenter.MonthlyBillPresenter;
import com.cyvatia.xiniu.ui.view.IMonthlyBillAtView;
import com.cyvatia.xiniu.util.TimeUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 月账单
 */
public class MonthlyBillActivity extends BaseActivity<IMonthlyBillAtView, MonthlyBillPresenter> implements IMonthlyBillAtView {

    @Bind(R.id.ivClose)
    public ImageView mIvBack;
    @Bind(R.id.ibToolbarMore)
    public ImageView ibToolbarMore;
    @Bind(R.id.tvTitle)
    public TextView tvTitle;
    @Bind(R.id.tvMonthTime)
    public TextView tvMonthTime;
    @Bind(R.id.rlSelTime)
    public RelativeLayout mRlSelTime;
    @Bind(R.id.etMemberNum)
    public EditText etMemberNum;
    @Bind(R.id.etIncomeAmount)
    public EditText etIncomeAmount;

    /**
     * Month taken from the "month" int extra. It becomes the text key for the bill lookup.
     */
    public int month;
    /**
     * The bill for month. Both watchers change and save this one object.
     */
    public Bill bill;

    @Override
    public void initPrepare() {
        super.initPrepare();
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.main_bottom_bg)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true).init();
        // The value is 0 when the Intent carries no "month" int.
        month = getIntent().getIntExtra("month", 0);
        // Adding the int to "" builds the string key, e.g. month 3 gives "3".
        bill = DBManager.getInstance().getBillByHeadMonth("" + month);
    }

    @Override
    public void initData() {
        super.initData();
        mIvBack.setOnClickListener(view -> finish());
        // Tapping the month row only opens the picker. It does not load a different bill.
        mRlSelTime.setOnClickListener(view -> showTimePicker());
    }

    @Override
    public void initViews() {
        super.initViews();
        // 初始化顶部工具条
        tvTitle.setText("月账单");
        ibToolbarMore.setVisibility(View.GONE);
        // Shows the raw month number, e.g. 3 as "3". A later pick replaces it with the picker's
        // year-month text.
        tvMonthTime.setText(String.format("%d", month));

        // 设置编辑框的值
        etMemberNum.setText(bill.getSpending() + "");
        // Adding "" turns the stored income value into text for the box.
        etIncomeAmount.setText(bill.getIncome() + "");
        // This watcher feeds the box's text into setSpending.
        etMemberNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text is skipped, so clearing the box keeps the last saved spending. Any
                // other change is saved right away.
                if (charSequence != null && charSequence.length() > 0 && bill != null) {
                    try {
                        // Stores the text exactly as typed. A NumberFormatException from the
                        // setter or the save is printed and otherwise ignored.
                        bill.setSpending(charSequence + "");
                        DBManager.getInstance().saveOrUpdateBill(bill);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Mirrors the spending watcher, but writes through setIncome instead.
        etIncomeAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text is skipped here as well, so clearing the box leaves the last saved
                // income in place.
                if (charSequence != null && charSequence.length() > 0 && bill != null) {
                    try {
                        bill.setIncome(charSequence + "");
                        DBManager.getInstance().saveOrUpdateBill(bill);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * Time in milliseconds of the date the user last picked. It stays 0 until a choice is
     * confirmed.
     */
    public long selectedTimeMillis;

    //初始化时间选择器控件
    private void showTimePicker() {
        //控制时间范围
        Calendar calendar = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so month index 0 is January. This sets the earliest date
        // the picker allows.
        startDate.set(2015, 0, 1);
        Calendar endDate = Calendar.getInstance();
        // Month index 11 is December, so the latest date the picker allows is the last day of the
        // current year.
        endDate.set(endDate.get(Calendar.YEAR), 11, 31);
        //时间选择器
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The chosen date is formatted as year-month text and replaces the raw month
                // number on screen.
                String dateSelected = TimeUtils.formatYearMonth(date);
                selectedTimeMillis = date.getTime();
                tvMonthTime.setText(dateSelected);
            }
        })
                .setType(new boolean[]{true, true, false, false, false, false})
                .setLabel("年", "月", "", "", "", "")
                .isCenterLabel(false)
                .setSubCalSize(14)
                .setTitleSize(14)
                .setTitleColor(R.color.txtColor)
                .setSubmitColor(R.color.txtColor)
                .setCancelColor(R.color.txtColor)
                .setTitleBgColor(R.color.black0)
                .setContentSize(15)
                .setRangDate(startDate, endDate)
                .setTitleText("选择月份")
                .build();

        // A new picker is built on every tap of the month row.
        pvTime.show();
    }

    @Override
    public MonthlyBillPresenter createPresenter() {
        return new MonthlyBillPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_monthly_bill;
    }
}
