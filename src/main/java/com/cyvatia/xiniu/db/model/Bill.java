/*
 * Holds one row of the bill list, stored by LitePal through DataSupport and shown by a multi-item
 * adapter as either a month header or a single bill, chosen by itemType. Header rows carry
 * billHeaderTime with the spending and income totals, while item rows carry the bill's own fields
 * such as amount, mode and createTime. compareTo orders bills newest first, so a sorted list puts
 * later months at the top, and within one month the later creation times.
 */
package com.cyvatia.xiniu.db.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class Bill extends DataSupport implements Serializable, MultiItemEntity, Comparable<Bill> {
    /**
     * The two values itemType takes; getItemType hands one of them to the adapter to pick the
     * header layout or the item layout.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_ITEM = 2;

    public int itemType;

    public int srcFrom;
    public int billSrcType;
    public String billHeaderTime;
    public String spending;
    public String income;
    public String billId;
    public int month;
    public String created_at;
    public long createTime;
    public String type;
    public String avatarPath;
    public String bill_name;
    public String mode;
    // 具体金额
    public String amount;

    /**
     * Builds a header row by delegating to the one-argument constructor for itemType, then storing
     * the header text and the two totals as given strings; the item fields keep their defaults of
     * null or 0.
     */
    public Bill(int itemType, String billHeaderTime, String spending, String income) {
        this(itemType);

        this.billHeaderTime = billHeaderTime;
        this.spending = spending;
        this.income = income;
    }

    public Bill(int itemType) {
        this.itemType = itemType;
    }

    public String getAmount() {
        return amount;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public String getBillHeaderTime() {
        return billHeaderTime;
    }

    public String getBillId() {
        return billId;
    }

    public int getBillSrcType() {
        return billSrcType;
    }

    public String getBill_name() {
        return bill_name;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getIncome() {
        return income;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getMode() {
        return mode;
    }

    public int getMonth() {
        return month;
    }

    public String getSpending() {
        return spending;
    }

    public int getSrcFrom() {
        return srcFrom;
    }

    public String getType() {
        return type;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public void setBillHeaderTime(String billHeaderTime) {
        this.billHeaderTime = billHeaderTime;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setBillSrcType(int billSrcType) {
        this.billSrcType = billSrcType;
    }

    public void setBill_name(String bill_name) {
        this.bill_name = bill_name;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setSpending(String spending) {
        this.spending = spending;
    }

    public void setSrcFrom(int srcFrom) {
        this.srcFrom = srcFrom;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int compareTo(Bill another) {

        // 这里先按月份排序
        if (this.getMonth() != another.getMonth()) {

            // Reversed subtraction gives descending months: with this month 3 and another month 5
            // it returns 5 - 3 = 2, so this sorts after and month 5 comes first.
            return another.getMonth() - this.getMonth();
        } else {

            // Within the same month it compares another's createTime against this one's, so the
            // later creation time sorts first; Long.compare avoids the overflow that subtracting
            // two longs could cause.
            return Long.compare(another.getCreateTime(), this.getCreateTime());
        }
    }
}
