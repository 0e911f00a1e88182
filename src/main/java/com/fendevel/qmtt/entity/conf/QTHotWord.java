package com.fendevel.qmtt.entity.conf;

import com.fendevel.qmtt.entity.HotWord;

/**
 * The QT version's name for a suggested search keyword; the same fields as HotWord.
 */
public class QTHotWord extends HotWord {

    public QTHotWord() {
    }
}
