/*
 * Subclasses Umeng's Weibo share callback activity and adds nothing of its own.
 */
package com.fendevel.qmtt.share;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
