package com.fendevel.qmtt.entity.task;

import java.util.List;

/**
 * The user's coins: the total and the records of coins earned or spent.
 */
public class QTTaskCoinRecord {
    private int totalCoin;
    private List<QTTaskCoin> coinList;

    public int getTotalCoin() {
        return totalCoin;
    }

    public void setTotalCoin(int totalCoin) {
        this.totalCoin = totalCoin;
    }

    public List<QTTaskCoin> getCoinList() {
        return coinList;
    }

    public void setCoinList(List<QTTaskCoin> coinList) {
        this.coinList = coinList;
    }

    /**
     * One record: the coins (negative when spent), the date ("yyyy-MM-dd") and what they were for.
     */
    public static class QTTaskCoin {
        private int coin;
        private String date;
        private String reason;

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }
}
