/*
 * Holds the material categories as id and name pairs; the setters let code build or replace the
 * list as well as deserialize it.
 */
package com.cyvatia.xiniu.bean;

import java.util.List;

/**
 * Reply of cont/material/category: the material categories.
 */
public class MaterialCategoryResp extends BaseResp {

    /**
     * Stays null until setData or deserialization fills it.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Numeric key of the category, as opposed to the name shown on screen.
         */
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
