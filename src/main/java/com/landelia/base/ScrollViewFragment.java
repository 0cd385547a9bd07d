package com.landelia.base;

/**
 * 内容可滚动的页面（目前只作为类型使用）
 */
public abstract class ScrollViewFragment extends BaseUIFragment {
}
