package com.cyvatia.xiniu.bean;

import java.util.List;

/**
 * Reply of cont/material/list: one page of materials; size is the width and height of the first picture.
 * Its item is also the item of cont/user/material (MaterialUserCollectResp), whose readers use the fields.
 */
public class MaterialListResp extends BaseResp {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        public int id;
        public String title;
        public List<String> pic;
        public List<Integer> size;
        public String user_avatar;
        public String user_username;
        public boolean is_collect;
        public int collect_bum;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public List<String> getPic() {
            return pic;
        }

        public List<Integer> getSize() {
            return size;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public String getUser_username() {
            return user_username;
        }

        public boolean isIs_collect() {
            return is_collect;
        }

        public void setIs_collect(boolean is_collect) {
            this.is_collect = is_collect;
        }

        public int getCollect_bum() {
            return collect_bum;
        }

        public void setCollect_bum(int collect_bum) {
            this.collect_bum = collect_bum;
        }
    }
}
