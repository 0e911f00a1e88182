/*
 * Reports the position of a clicked adapter item.
 */
package com.fendevel.qmtt.listener;

public interface IAdapterItemClickListener {

    void onItemClick(int position);

}
