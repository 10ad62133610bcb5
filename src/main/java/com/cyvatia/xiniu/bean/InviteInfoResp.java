/*
 * Read-only holder for the user's invite data. The code, link and money amounts are strings, and
 * the invite counts are ints.
 */
package com.cyvatia.xiniu.bean;

/**
 * Reply of main/invite/data: invite code and link, earnings and invite counts.
 */
public class InviteInfoResp extends BaseResp {

    /**
     * Null if the reply carried no data object, so callers check it.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String invitation_code;
        private String invitation_url;
        /**
         * Balance, earnings and withdrawal amount are kept as the strings received, so the app
         * shows them as sent, with no floating-point rounding.
         */
        private String balance;
        private String earnings;
        private String withdrawal_amount;
        /**
         * Count of all invited users; invited_vip_users counts only those who are VIP.
         */
        private int invited_users;
        private int invited_vip_users;

        public String getInvitation_code() {
            return invitation_code;
        }

        public String getInvitation_url() {
            return invitation_url;
        }

        public String getBalance() {
            return balance;
        }

        public String getEarnings() {
            return earnings;
        }

        public String getWithdrawal_amount() {
            return withdrawal_amount;
        }

        public int getInvited_users() {
            return invited_users;
        }

        public int getInvited_vip_users() {
            return invited_vip_users;
        }
    }
}
