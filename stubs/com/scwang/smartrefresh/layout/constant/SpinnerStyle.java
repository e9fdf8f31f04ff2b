// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which is not served:
// how a header moves while the layout is pulled. The stand-in layout always translates it.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
