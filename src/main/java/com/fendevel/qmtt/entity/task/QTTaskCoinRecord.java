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
     * One record, the same fields as TaskCoinRecord.TaskCoin; its own type so the list keeps this name.
     */
    public static class QTTaskCoin extends TaskCoinRecord.TaskCoin {
    }
}
