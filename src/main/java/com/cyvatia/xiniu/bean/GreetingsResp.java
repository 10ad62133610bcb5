package com.cyvatia.xiniu.bean;

/**
 * Reply of other/greetings: the greeting picture and texts for the time of day.
 */
public class GreetingsResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String img;
        private String name;
        private String greetings;

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getGreetings() {
            return greetings;
        }
    }
}
