// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner, 2.0-style API), which no reachable registry serves.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/** Makes one page's view and fills it with that page's data. */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
