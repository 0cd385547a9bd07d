// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner, 2.0-style API), which no reachable registry serves.
package com.bigkoo.convenientbanner.holder;

/** Makes a new {@link Holder} for each page. */
public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
