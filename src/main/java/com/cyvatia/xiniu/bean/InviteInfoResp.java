package com.cyvatia.xiniu.bean;

/**
 * Reply of main/invite/data: invite code and link, earnings and invite counts.
 */
public class InviteInfoResp extends BaseResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String invitation_code;
        private String invitation_url;
        private String balance;
        private String earnings;
        private String withdrawal_amount;
        private int invited_users;
        private int invited_vip_users;

        public String getInvitation_code() {
            return invitation_code;
        }

        public void setInvitation_code(String invitation_code) {
            this.invitation_code = invitation_code;
        }

        public String getInvitation_url() {
            return invitation_url;
        }

        public void setInvitation_url(String invitation_url) {
            this.invitation_url = invitation_url;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getEarnings() {
            return earnings;
        }

        public void setEarnings(String earnings) {
            this.earnings = earnings;
        }

        public String getWithdrawal_amount() {
            return withdrawal_amount;
        }

        public void setWithdrawal_amount(String withdrawal_amount) {
            this.withdrawal_amount = withdrawal_amount;
        }

        public int getInvited_users() {
            return invited_users;
        }

        public void setInvited_users(int invited_users) {
            this.invited_users = invited_users;
        }

        public int getInvited_vip_users() {
            return invited_vip_users;
        }

        public void setInvited_vip_users(int invited_vip_users) {
            this.invited_vip_users = invited_vip_users;
        }
    }
}
