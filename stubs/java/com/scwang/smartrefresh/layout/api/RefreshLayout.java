// Stand-in for SmartRefreshLayout 1.1: the refresh container interface the app's listeners receive.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    /**
     * Header colours as color resource ids; the first is the main colour.
     */
    RefreshLayout setPrimaryColorsId(int... colorIds);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    /**
     * Starts a refresh as if pulled down: shows the header and calls the refresh listener.
     */
    boolean autoRefresh();

    /**
     * Starts a load-more as if pulled up, when load-more is enabled.
     */
    boolean autoLoadMore();
}
