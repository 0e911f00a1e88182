package com.fendevel.qmtt.entity.conf;

/**
 * The QT version's name for a bottom menu entry (drawable id and label); the same fields as MenuImageText.
 */
public class BtmDrawableText extends MenuImageText {

    public BtmDrawableText() {
    }

    public BtmDrawableText(int resId, String content) {
        super(resId, content);
    }
}
