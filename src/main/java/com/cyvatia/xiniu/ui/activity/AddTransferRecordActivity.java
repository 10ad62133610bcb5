/*
 * Collects one transfer record (counterparty name, amount, direction, time and avatar) and writes
 * it to the local bill store. Taps open pickers or a separate input screen. Their callbacks and
 * onActivityResult put the chosen values into fields and views. saveRecord then reads those values
 * back, requires a time, writes a month header row if needed, stores the entry and closes the
 * screen.
 */
package com.cyvatia.xiniu.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.cyvatia.xiniu.R;
import com.cyvatia.xiniu.db.DBManager;
import com.cyvatia.xiniu.db.model.Bill;
import com.cyvatia.xiniu.ui.base.BaseActivity;
import com.cyvatia.xiniu.ui.presenter.MonthlyBillPresenter;
import com.cyvatia.xiniu.ui.view.IMonthlyBillAtView;
import com.cyvatia.xiniu.util.DbUtil;
import com.cyvatia.xiniu.util.GlideEngine;
import com.cyvatia.xiniu.util.MathUtil;
import com.cyvatia.xiniu.util.MoneyValueFilter;
import com.cyvatia.xiniu.util.TimeUtils;
import com.cyvatia.xiniu.util.UIUtils;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Screen that builds one transfer record and saves it under the month of the chosen time. If that
 * month has no rows yet, a TYPE_HEADER month row is written first.
 */
public class AddTransferRecordActivity extends BaseActivity<IMonthlyBillAtView , MonthlyBillPresenter> implements IMonthlyBillAtView {
    /**
     * One shared handler for the save button, so a pending save can be cancelled. The other
     * buttons each post through a new Handler, so repeated taps on them are not collapsed.
     */
    private final Handler saveHandler = new Handler();

    @Bind(R.id.ivClose)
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
    @Bind(R.id.etNickName)
    public TextView etNickName;
    @Bind(R.id.etRedAmount)
    public TextView etRedAmount;
    @Bind(R.id.tvAddRedRecord)
    public TextView tvAddRedRecord;
    @Bind(R.id.ivAvatar)
    public ImageView ivAvatar;
    @Bind(R.id.rlSelAvatar)
    public RelativeLayout rlSelAvatar;

    /**
     * Request codes told apart in onActivityResult: album pick, name input and amount input.
     */
    public static final int REQUEST_PHOTO = 1000;
    public static final int REQUEST_NICK_NAME = 1001;
    public static final int REQUEST_AMOUNT = 1002;

    /**
     * File path of the last photo picked. saveRecord stores it only when it is non-empty.
     */
    public String avatarPath;
    /**
     * Index chosen in the source picker, 0 by default. saveRecord turns it into the bill mode.
     */
    public int srcFrom;            //0:转给    1:来自
    /**
     * Epoch milliseconds from the time picker. 0 means no time has been chosen yet and blocks
     * saving.
     */
    public long selectedTime;      //交易时间
    public int selectedMode;

    /**
     * Stores the time on the given activity and returns it unchanged. The time picker callback
     * calls it with the picked date.
     */
    public static long setSelectedTime(AddTransferRecordActivity activity, long selectedTime) {
        activity.selectedTime = selectedTime;
        return selectedTime;
    }

    @Override
    public void initPrepare() {
        super.initPrepare();
        // White status bar with dark text and dark navigation icons. init applies these settings
        // to this window.
        ImmersionBar.with(this).statusBarColor(R.color.white).navigationBarColor(R.color.main_bottom_bg).statusBarDarkFont(true)
                .navigationBarDarkIcon(true).init();
    }

    @Override
    public void initData() {
        super.initData();
        mIvBack.setOnClickListener(view -> {
            finish();
        });

        mRlSelTime.setOnClickListener(view -> {
            UIUtils.hideKeyboard(this);
            // The picker opens 200 ms after the keyboard hide is requested. The source, save and
            // avatar taps use the same delay.
            new Handler().postDelayed(this::showTimePicker , 200);
        });

        rlRedSRC.setOnClickListener(view -> {
            UIUtils.hideKeyboard(this);
            new Handler().postDelayed(this::showSrcPicker , 200);
        });

        // This button saves the record. The save runs in saveRecord.
        tvAddRedRecord.setOnClickListener(view -> {
            UIUtils.hideKeyboard(this);
            // A second tap within the delay replaces the first, so the record is saved once.
            saveHandler.removeCallbacksAndMessages(null);
            saveHandler.postDelayed(this::saveRecord , 200);
        });

        rlSelAvatar.setOnClickListener(view -> {
            UIUtils.hideKeyboard(this);
            new Handler().postDelayed(this::pickAvatar , 200);
        });

        etNickName.setOnClickListener(view -> {
            // The current text goes out as "content", and the edited value returns as "input"
            // under REQUEST_NICK_NAME.
            Intent intent = new Intent(this , InputContentActivity.class);
            intent.putExtra("content" , etNickName.getText().toString());
            startActivityForResult(intent , REQUEST_NICK_NAME);
        });

        etRedAmount.setOnClickListener(view -> {
            Intent intent = new Intent(this , InputContentActivity.class);
            intent.putExtra("content" , etRedAmount.getText().toString());
            // The isAmount flag is the only difference from the name request. The result comes
            // back under REQUEST_AMOUNT.
            intent.putExtra("isAmount" , true);
            startActivityForResult(intent , REQUEST_AMOUNT);
        });
    }


    @Override
    public void initViews() {
        super.initViews();

        tvTitle.setText("添加转账记录");
        ibToolbarMore.setVisibility(View.GONE);

        // This filter replaces any earlier filters on the view. It also runs on text set later
        // from the input result.
        etRedAmount.setFilters(new InputFilter[] {new MoneyValueFilter()});

    }

    //保存转账记录
    private void saveRecord() {
        // An entry row with source type 2 is a transfer record.
        Bill bill = new Bill(Bill.TYPE_ITEM);
        bill.setBillSrcType(2);
        bill.setSrcFrom(srcFrom);

        // An empty name leaves the bill's name unset rather than storing an empty string. The
        // amount below follows the same rule, and a non-empty amount goes through
        // MathUtil.formatAmount first.
        if (!"".equals(etNickName.getText().toString()))
            bill.setBill_name(etNickName.getText().toString());

        if (!"".equals(etRedAmount.getText().toString()))
            bill.setAmount(MathUtil.formatAmount(etRedAmount.getText().toString()));

            // This check comes before any database write, so a missing time leaves no header row
            // behind.
            if (selectedTime == 0) {
                UIUtils.showToast("请选择交易时间");
                return;
            }

        Date date = new Date(selectedTime);

        //获取交易时间所在月份，若该月份还没有账单，先插入一条TYPE_HEADER的记录
        String month = TimeUtils.formatYearMonthCompact(date);
        // The month string is parsed as an int for the bill and is also the lookup key. It must
        // hold digits only, or parseInt throws.
        bill.setMonth(Integer.parseInt(month));
        List<Bill> bills = DBManager.getInstance().getBillsByMonth(month);
        // A null or empty result means the month has no rows yet. The header gets its own
        // timestamp id and the same month number as the entry.
        if (bills == null || bills.size() == 0) {
            Bill monthlyBill = new Bill(Bill.TYPE_HEADER, TimeUtils.formatChineseYearMonth(date), "0" , "0");
            monthlyBill.setBillId(DbUtil.currentTimestamp());
            monthlyBill.setMonth(Integer.parseInt(month));
            DBManager.getInstance().saveOrUpdateBill(monthlyBill);
        }

        bill.setCreateTime(selectedTime);
        // createTime is the chosen trade time, while billId is the moment of saving, so the two
        // values differ.
        bill.setBillId(DbUtil.currentTimestamp());

        if (avatarPath == null || avatarPath.equals(""))
            UIUtils.showToast("请选择交易对象头像");
        else
            bill.setAvatarPath(avatarPath);

        // Picker index 0 ("转给") stores mode "1", and index 1 ("来自") stores mode "0". With no
        // picker choice srcFrom is 0, which gives mode "1".
        if (srcFrom == 0)
            bill.setMode("1");
        else
            bill.setMode("0");

        // The entry is written after any header row, and then the screen closes.
        DBManager.getInstance().saveOrUpdateBill(bill);

        finish();
    }

    //选择头像
    private void pickAvatar() {
        EasyPhotos.createAlbum(this, false, GlideEngine.getInstance())
                .start(REQUEST_PHOTO);
    }

    private void showSrcPicker() {

        List<String> data = new ArrayList<>();
        data.add("转给");
        data.add("来自");

        OptionsPickerView pickerView = new OptionsPickerView.Builder(this ,
                (option1, option2, option3, v) -> {
                    // option1 is the list index, so srcFrom matches the field comment: 0 for 转给, 1
                    // for 来自.
                    srcFrom = option1;
                    tvRedSrc.setText(data.get(option1));

                })
                .setSubCalSize(14)
                .setTitleSize(14)
                .setTitleColor(R.color.txtColor)
                .setSubmitColor(R.color.txtColor)
                .setCancelColor(R.color.txtColor)
                .setTitleBgColor(R.color.black0)
                .setContentTextSize(15)
                .setTitleText("选择方式")
                .build();

        pickerView.setPicker(data);
        pickerView.show();
    }

    //选择日期
    private void showTimePicker() {
        Calendar selectedDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();
        // Only year, month and day change here, so the start keeps the current time of day. The
        // end is December 31 of the current year, so later years cannot be picked.
        startDate.set(2015,0,1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(endDate.get(Calendar.YEAR),11,31);

        // The picked date is stored as epoch milliseconds through setSelectedTime and shown
        // formatted. Each time it opens, the picker starts on the current time, not on the earlier
        // choice.
        TimePickerView pvTime = new TimePickerView.Builder(this, (date, v) -> {
            String dStr = TimeUtils.formatDateTime(date);
            setSelectedTime(this, date.getTime());
            tvTime.setText(dStr);
        }).setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .isCenterLabel(false)
                .setSubCalSize(14)
                .setTitleSize(14)
                .setTitleColor(R.color.txtColor)
                .setSubmitColor(R.color.txtColor)
                .setCancelColor(R.color.txtColor)
                .setTitleBgColor(R.color.black0)
                .setContentSize(15)
                .setRangDate(startDate, endDate)
                .setTitleText("选择时间")
                .setDate(selectedDate)
                .build();

        pvTime.show();
    }

    @Override
    public MonthlyBillPresenter createPresenter() {
        return new MonthlyBillPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_transfer_record;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PHOTO: {
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                    // When several photos return, each one overwrites the previous, so the last is
                    // kept. The path is stored while the image is shown from its uri.
                    for (Photo photo : resultPhotos) {
                        avatarPath = photo.path;
                        ivAvatar.setVisibility(View.VISIBLE);
                        Glide.with(this).load(photo.uri).into(ivAvatar);
                    }
                }
                break;
            }

            case REQUEST_NICK_NAME: {
                if (resultCode == RESULT_OK) {
                    String inputNick = data.getStringExtra("input");
                    // An empty or missing result keeps the text already shown.
                    if (inputNick != null && !"".equals(inputNick))
                        etNickName.setText(inputNick);
                }
                break;
            }

            case REQUEST_AMOUNT: {
                if (resultCode == RESULT_OK) {
                    String inputAmount = data.getStringExtra("input");
                    if (inputAmount != null && !"".equals(inputAmount))
                        etRedAmount.setText(inputAmount);
                }

                break;
            }
        }

        // The base class receives every result after the switch, including the three codes handled
        // here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
