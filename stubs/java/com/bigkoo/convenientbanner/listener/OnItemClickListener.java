// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner, 2.0-style API), which no reachable registry serves.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
