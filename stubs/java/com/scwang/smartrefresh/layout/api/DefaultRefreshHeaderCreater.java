// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh) api.DefaultRefreshHeaderCreater:
// makes the header of every v1 layout that declares none.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreater {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
