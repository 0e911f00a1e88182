package com.fendevel.qmtt.main.activity.library;

import com.fendevel.qmtt.main.activity.QTBaseActivity;

/**
 * 专辑列表页面,Grid布局
 */
public class QTAlbumsGridActivity extends QTBaseActivity {

}
