/*
 * Loading callbacks for story item lists: start and finish bracket a request, and success passes
 * the items with a type and page index.
 */
package com.fendevel.qmtt.core.view.conf;

import com.fendevel.qmtt.entity.conf.StoryItem;

import java.util.List;

public interface IModuleEditorView {

    void onGetDataStart();

    void onGetDataFinish();

    void onGetDataSuccess(List<StoryItem> list, int type, int pageIndex);

    void onGetDataFail();

}
