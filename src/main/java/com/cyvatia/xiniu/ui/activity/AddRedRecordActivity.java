/*
 * Screen where the user fills in a red-packet record and saves it as a bill through DBManager.
 * Clicks on the source row, the time row and the save button hide the keyboard and wait 200 ms
 * before opening a picker or saving. The title and amount fields open InputContentActivity and
 * take its result back in onActivityResult. The source picker sets srcType and the time picker
 * sets billTime, and saveRecord reads both, along with the two text fields, to build the bill and,
 * when needed, its month header.
 */
package com.cyvatia.xiniu.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.gyf.immersionbar.ImmersionBar;
import com.cyvatia.xiniu.R;
import com.cyvatia.xiniu.db.DBManager;
import com.cyvatia.xiniu.db.model.Bill;
import com.cyvatia.xiniu.ui.base.BaseActivity;
import com.cyvatia.xiniu.ui.presenter.MonthlyBillPresenter;
import com.cyvatia.xiniu.ui.view.IMonthlyBillAtView;
import com.cyvatia.xiniu.util.DbUtil;
import com.cyvatia.xiniu.util.MathUtil;
import com.cyvatia.xiniu.util.MoneyValueFilter;
import com.cyvatia.xiniu.util.TimeUtils;
import com.cyvatia.xiniu.util.UIUtils;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Screen for adding one red-packet bill (a TYPE_ITEM row). It also creates the month's TYPE_HEADER
 * bill the first time a record lands in that month.
 */
public class AddRedRecordActivity extends BaseActivity<IMonthlyBillAtView, MonthlyBillPresenter> implements IMonthlyBillAtView {
    /**
     * Kept as a field, unlike the per-click handlers, so the save button can cancel a save that is
     * still pending.
     */
    private final Handler saveHandler = new Handler();
    @Bind(R.id.ibTopBarBack)
    public ImageView mIvBack;
    @Bind(R.id.tvTitle)
    public TextView tvTitle;
    @Bind(R.id.tvSubmitTime)
    public TextView tvTime;
    @Bind(R.id.tvRedSrc)
    public TextView tvRedSrc;
    @Bind(R.id.rlRedSRC)
    public AutoRelativeLayout rlRedSRC;
    @Bind(R.id.rlSelTime)
    public RelativeLayout mRlSelTime;
    @Bind(R.id.ibToolbarMore)
    public ImageView ibToolbarMore;
    @Bind(R.id.etCustomSrc)
    public TextView etCustomSrc;
    @Bind(R.id.etRedAmount)
    public TextView etRedAmount;
    @Bind(R.id.tvAddRedRecord)
    public TextView tvAddRedRecord;
    @Bind(R.id.tvDeleteAllBills)
    public TextView tvDeleteAllBills;
    /**
     * A value of 0 means no time has been picked yet, and saveRecord() refuses to save until one
     * is chosen.
     */
    public long billTime;
    /**
     * Index chosen in the source picker: 0 for a group red packet sent, 1 for a transfer to
     * someone, 2 for one received; it stays 0 until the picker is used.
     */
    public int srcType;
    /**
     * Request codes that let onActivityResult tell which field the returned input belongs to.
     */
    public static final int REQUEST_CUSTOM_SRC = 1000;
    public static final int REQUEST_RED_AMOUNT = 1001;

    @Override
    public int getLayoutId() {
        return R.layout.activity_red_record;
    }

    @Override
    public MonthlyBillPresenter createPresenter() {
        return new MonthlyBillPresenter(this);
    }

    @Override
    public void initPrepare() {
        super.initPrepare();
        ImmersionBar.with(this).statusBarColor(R.color.white).navigationBarColor(R.color.main_bottom_bg).statusBarDarkFont(true).navigationBarDarkIcon(true).init();
    }

    @Override
    public void initData() {
        super.initData();
        mIvBack.setOnClickListener(view -> finish());
        mRlSelTime.setOnClickListener(view -> {
            UIUtils.hideKeyboard(AddRedRecordActivity.this);
            // A new Handler is made per click, so repeated taps within 200 ms open the picker more
            // than once.
            new Handler().postDelayed(() -> showTimePicker(), 200L);
        });
        rlRedSRC.setOnClickListener(view -> {
            UIUtils.hideKeyboard(AddRedRecordActivity.this);
            new Handler().postDelayed(() -> showSrcPicker(), 200L);
        });
        tvAddRedRecord.setOnClickListener(view -> {
            UIUtils.hideKeyboard(AddRedRecordActivity.this);
            // A second tap within the delay replaces the first, so the record is saved once.
            saveHandler.removeCallbacksAndMessages(null);
            saveHandler.postDelayed(() -> saveRecord(), 200L);
        });
        tvDeleteAllBills.setOnClickListener(view -> {
            // Removes every bill, month headers included, and only shows a toast afterwards.
            DBManager.getInstance().deleteBills();
            UIUtils.showToast("所有账单已删除");
        });
        etCustomSrc.setOnClickListener(view -> {
            // The current text is passed in as "content" so the input screen starts from it; the
            // edited value comes back under "input".
            Intent intent = new Intent(this, InputContentActivity.class);
            intent.putExtra("content", etCustomSrc.getText().toString());
            startActivityForResult(intent, REQUEST_CUSTOM_SRC);
        });
        etRedAmount.setOnClickListener(view -> {
            Intent intent = new Intent(this, InputContentActivity.class);
            intent.putExtra("content", etRedAmount.getText().toString());
            // The extra "isAmount" set to true marks this request as the amount entry, unlike the
            // title request above.
            intent.putExtra("isAmount", true);
            startActivityForResult(intent, REQUEST_RED_AMOUNT);
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        tvTitle.setText("添加红包记录");
        ibToolbarMore.setVisibility(View.GONE);
        etRedAmount.setFilters(new InputFilter[]{new MoneyValueFilter()});
    }

    private void showSrcPicker() {
        // The array order must match the srcType indices that saveRecord checks, since the picker
        // reports the chosen position.
        final String[] orders = new String[]{
                "发出群红包", "转给", "来自"
        };
        OptionsPickerView dialog = new OptionsPickerView.Builder(this, (options1, option2, options3, v1) -> {
            // The chosen index feeds both setSrcFrom and the mode chosen in saveRecord().
            srcType = options1;
            tvRedSrc.setText(orders[options1]);
        })
                .setSubCalSize(14).setTitleSize(14).setTitleColor(R.color.txtColor)
                .setSubmitColor(R.color.txtColor).setCancelColor(R.color.txtColor).setTitleBgColor(R.color.black0).setContentTextSize(15)
                .setTitleText("选择方式").build();
        dialog.setPicker(Arrays.asList(orders));
        dialog.show();
    }

    private void showTimePicker() {
         /*
        时间选择器
         */
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so the range runs from 1 Jan 2015 to 31 Dec of this year.
        startDate.set(2015, 0, 1);
        Calendar endDate = Calendar.getInstance();
        // Only the date part is set, so the range ends on 31 December of the current year at the
        // current time of day.
        endDate.set(endDate.get(Calendar.YEAR), 11, 31);
        //时间选择器
        TimePickerView pvTime = new TimePickerView.Builder(this, (date, v) -> {
            // Only hour and minute are shown on screen, but the full timestamp in milliseconds is
            // stored in billTime.
            String time = TimeUtils.formatHourMinute(date);
            long selTimeStamp = date.getTime();
            setBillTime(this, selTimeStamp);
            tvTime.setText(time);
        }).setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .isCenterLabel(false)
                .setSubCalSize(14).setTitleSize(14).setTitleColor(R.color.txtColor)
                .setSubmitColor(R.color.txtColor).setCancelColor(R.color.txtColor).setTitleBgColor(R.color.black0)
                .setContentSize(15)
                .setRangDate(startDate, endDate)
                .setTitleText("选择时间")
                .setDate(selectedDate).build();
        pvTime.show();
    }

    private void saveRecord() {
        Bill bill = new Bill(Bill.TYPE_ITEM);
        bill.setBillSrcType(1);
        bill.setSrcFrom(srcType);
        // Only a group red packet (srcType 0) may be saved without a title; for 1 or 2 an empty
        // title stops the save.
        if (srcType != 0) {
            if (!"".equals(etCustomSrc.getText().toString())) {
                bill.setBill_name(etCustomSrc.getText().toString());
            } else {
                UIUtils.showToast("请输入账单标题");
                return;
            }
        }
        // Checks run in the order title, amount, time; the first missing value shows its toast and
        // returns before anything reaches the database.
        if (!"".equals(etRedAmount.getText().toString())) {
            bill.setAmount(MathUtil.formatAmount(etRedAmount.getText().toString()));
        } else {
            UIUtils.showToast("请输入金额");
            return;
        }
        if (billTime != 0) {
            bill.setCreateTime(billTime);
        } else {
            UIUtils.showToast("请选择交易时间");
            return;
        }
        Date date = new Date(billTime);
        // The same month string is used to look up existing bills and, parsed to an int, as the
        // month link on both the item and a new header.
        String currentMonth = TimeUtils.formatYearMonthCompact(date);
        bill.setMonth(Integer.parseInt(currentMonth));//月账单关联字段
        List<Bill> list = DBManager.getInstance().getBillsByMonth(currentMonth);
        // With no bills yet for this month, a header bill for the month is created first, so the
        // new record has a month entry to sit under.
        if (list == null || list.size() == 0) {
            // The header starts with "0" for both amounts.
            Bill monthlyBill = new Bill(Bill.TYPE_HEADER, TimeUtils.formatChineseYearMonth(date), "0", "0");
            monthlyBill.setBillId(DbUtil.currentTimestamp());
            monthlyBill.setMonth(Integer.parseInt(currentMonth));
            DBManager.getInstance().saveOrUpdateBill(monthlyBill);
        }
        // For example, picking "来自" sets srcType 2 and the bill gets mode "0"; the other two
        // choices give "1".
        if (srcType == 0 || srcType == 1) {//发出群红包、转给
            bill.setMode("1");
        } else {
            bill.setMode("0");
        }
        // Both the header and the item take their IDs from DbUtil.currentTimestamp, called at two
        // separate moments.
        bill.setBillId(DbUtil.currentTimestamp());
        DBManager.getInstance().saveOrUpdateBill(bill);
        AddRedRecordActivity.this.finish();
    }


    /**
     * Called from the time-picker callback; it stores the timestamp on the given activity and
     * returns the same value.
     */
    public static long setBillTime(AddRedRecordActivity activity, long billTime) {
        activity.billTime = billTime;
        return activity.billTime;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CUSTOM_SRC) {
            // With no returned data the request is ignored; only a RESULT_OK carrying a non-empty
            // "input" replaces the field, so cancelling keeps the previous text.
            if (data == null) {
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                String input = data.getStringExtra("input");
                if (input != null && (!"".equals(input))) {
                    etCustomSrc.setText(input);
                }
            }
        } else if (requestCode == REQUEST_RED_AMOUNT) {
            // Same rule as the title branch: empty or cancelled input leaves the current amount
            // unchanged.
            if (data == null) {
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                String input = data.getStringExtra("input");
                if (input != null && (!"".equals(input))) {
                    etRedAmount.setText(input);
                }
            }
        }
    }

}
