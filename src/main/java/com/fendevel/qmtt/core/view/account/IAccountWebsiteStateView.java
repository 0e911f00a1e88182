/*
 * One callback that delivers a list of integer website states on success.
 */
package com.fendevel.qmtt.core.view.account;

import java.util.List;

public interface IAccountWebsiteStateView {

    void onGetWebsiteStateSuccess(List<Integer> list);

}
