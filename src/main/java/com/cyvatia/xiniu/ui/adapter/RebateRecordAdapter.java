/*
 * Maps item type 1 to the rebate record layout and type 2 to the month layout for a list of
 * RebateSettledMultiBean. convert sets no views, so each row shows its layout as inflated.
 */
package com.cyvatia.xiniu.ui.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyvatia.xiniu.R;
import com.cyvatia.xiniu.bean.RebateSettledMultiBean;

import java.util.List;

public class RebateRecordAdapter extends BaseMultiItemQuickAdapter<RebateSettledMultiBean, BaseViewHolder> {
    public RebateRecordAdapter(List<RebateSettledMultiBean> data) {
        super(data);
        addItemType(1, R.layout.item_rebate_record_layout);
        // The type each bean reports decides which of these two layouts it gets.
        addItemType(2, R.layout.item_rebate_month_layout);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, RebateSettledMultiBean item) {

    }
}
