/*
 * Carries only the address of the guide page inside a data object.
 */
package com.cyvatia.xiniu.bean;

/**
 * Reply of other/more/data: the guide page.
 */
public class MoreDataResp extends BaseResp {

    /**
     * Null if the reply has no data.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String guide_url;

        public String getGuide_url() {
            return guide_url;
        }
    }
}
