package com.cyvatia.xiniu.bean;

/**
 * Reply of cont/collect: the material's collect count after the toggle.
 */
public class MaterialCollectResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int number;

        public int getNumber() {
            return number;
        }
    }
}
