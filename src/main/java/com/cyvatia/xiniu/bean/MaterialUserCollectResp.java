package com.cyvatia.xiniu.bean;

import java.util.List;

/**
 * Reply of cont/user/material: one page of the materials one collected (type 1) or submitted (type 2).
 */
public class MaterialUserCollectResp extends BaseResp {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /** The same item as cont/material/list's. */
    public static class DataBean extends MaterialListResp.DataBean {
    }
}
