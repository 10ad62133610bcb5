package com.cyvatia.xiniu.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the rebate list: itemType 1 a record, 2 a month.
 */
public class RebateSettledMultiBean implements MultiItemEntity {

    private int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }
}
