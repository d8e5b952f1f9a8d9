/*
 * A contract for items whose search UI, reached through a delegate, can be expanded, collapsed and
 * asked for its state.
 */
package app.permission;

import androidx.annotation.Nullable;

public interface Searchable {
    /**
     * 返回搜索此项目的对象
     */
    @Nullable
    Searchable getSearchDelegate();

    /**
     * 展开
     */
    void expand();

    /**
     * 收缩
     */
    void collapse();

    /**
     * 是否已展开
     */
    boolean isExpanded();
}
