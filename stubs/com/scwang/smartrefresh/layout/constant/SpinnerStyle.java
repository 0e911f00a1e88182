// Stands in for com.scwang.smartrefresh.layout.constant.SpinnerStyle (SmartRefreshLayout 1.x, not served by any registry).
package com.scwang.smartrefresh.layout.constant;

/** How a header or footer moves while pulled; this stand-in moves it with the content. */
public enum SpinnerStyle {
    Translate
}
