/*
 * Binds Bill records into a bill history list with two row kinds, and the constructor registers a
 * layout for each kind. convert branches on the holder's view type. Header rows show a time label
 * and the spending and income totals. Entry rows show a month-day date, a signed and colored
 * amount, a description built from source type and direction, and an avatar. The avatar goes
 * through ImageUtils when the bill has a path; otherwise Glide loads a fixed drawable.
 */
package com.cyvatia.xiniu.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyvatia.xiniu.R;
import com.cyvatia.xiniu.db.model.Bill;
import com.cyvatia.xiniu.util.ImageUtils;
import com.cyvatia.xiniu.util.TimeUtils;
import com.cyvatia.xiniu.util.UIUtils;

import java.util.Date;
import java.util.List;

/**
 * TYPE_HEADER rows are headers with time, spending and income totals. TYPE_ITEM rows are single
 * bill entries. BaseMultiItemQuickAdapter picks the type from each Bill's item type.
 */
public class BillAdapter extends BaseMultiItemQuickAdapter<Bill, BaseViewHolder> {
    public BillAdapter(List<Bill> data) {
        super(data);

        // Each registered layout must contain every view id that convert sets for that type, or
        // the lookups in convert fail.
        addItemType(Bill.TYPE_HEADER, R.layout.adapter_wx_deal_history_item_item_view);
        addItemType(Bill.TYPE_ITEM, R.layout.adapter_wx_deal_history_item_section_view);
    }

    @Override
    public void convert(BaseViewHolder helper, Bill item) {
        switch (helper.getItemViewType()) {

            case Bill.TYPE_HEADER:
                helper.setText(R.id.item_time, item.getBillHeaderTime())
                        .setText(R.id.spending, "支出 ¥" + item.getSpending())
                        .setText(R.id.income, "收入 ¥" + item.getIncome());
                break;
            case Bill.TYPE_ITEM:
                // Both arrays are indexed by getSrcFrom(): transfers accept 0 or 1 and red packets
                // accept 0 to 2, and any other index throws ArrayIndexOutOfBoundsException.
                String[] chargingMode = {"转给", "来自"};
                String[] chargingModeRedPackage = {"发出群红包", "发给", "来自"};
                helper.setText(R.id.details_time, TimeUtils.formatChineseMonthDay(new Date(item.getCreateTime())));
                // Mode "0" is shown as "+amount" in billAddMoney color and "1" as "-amount" in
                // black35; a null or any other mode leaves the amount view as it was.
                if (item.getMode() != null) {
                    if (item.getMode().equals("0")) {
                        (((TextView) helper.getView(R.id.details_item_amount))).setTextColor(UIUtils.getContext().getResources().getColor(R.color.billAddMoney));
                        helper.setText(R.id.details_item_amount, "+" + item.getAmount());
                    }
                    if (item.getMode().equals("1")) {
                        (((TextView) helper.getView(R.id.details_item_amount))).setTextColor(UIUtils.getContext().getResources().getColor(R.color.black35));
                        helper.setText(R.id.details_item_amount, "-" + item.getAmount());
                    }
                }
                // For example, source type 1 with srcFrom 1 and bill name "A" gives "微信红包-发给A",
                // and a null name appends nothing; any type other than 1 or 2 leaves the trading
                // text unset.
                if (item.getBillSrcType() == 1) {
                    helper.setText(R.id.trading, "微信红包-" + chargingModeRedPackage[item.getSrcFrom()] + (item.getBill_name() != null ? item.getBill_name() : ""));
                } else if (item.getBillSrcType() == 2) {
                    helper.setText(R.id.trading, "转账-" + chargingMode[item.getSrcFrom()] + (item.getBill_name() != null ? item.getBill_name() : ""));
                }
                //头像
                ImageView imageView = helper.getView(R.id.civ_icon);
                // A non-null path loads through ImageUtils with the default avatar as fallback;
                // with no path, the red packet record icon is shown instead.
                if (item.getAvatarPath() != null) {
                    ImageUtils.loadImage(UIUtils.getContext(), item.getAvatarPath(), imageView, R.drawable.icon_default_avatar);
                } else {
                    Glide.with(UIUtils.getContext())
                            .load(R.drawable.ic_record_redpacket)
                            .into(imageView);
                }
                break;
        }
    }
}
