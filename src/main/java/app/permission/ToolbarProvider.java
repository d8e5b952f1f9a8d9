package app.permission;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * Supplies toolbar content for the hosted fragment. A null title makes SearchActivity fall back to
 * its default title.
 */
public interface ToolbarProvider {
    /**
     * 返回要使用标题
     *
     * @return title
     */
    CharSequence getTitle();

    /**
     * 返回要使用副标题
     *
     * @return subtitle
     */
    CharSequence getSubtitle();

    /**
     * 返回要使用主页图标
     *
     * @return home icon
     */
    @Nullable
    Drawable getHomeIcon();

    /**
     * 处理向上导航
     *
     * @return Whether the up navigation was handled by this fragment
     */
    boolean handleNavigateUp();

    /**
     * 当此Fragment在前台时，是否隐藏ActionBar
     *
     * @return Whether to hide the action bar when this fragment is in the foreground
     */
    boolean hidesActionBar();
}
