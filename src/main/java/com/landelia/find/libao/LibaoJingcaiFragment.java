/*
 * Fills the shared gift list fragment with the paged gift data source that FindHttpFac builds for
 * the hosting activity.
 */
package com.landelia.find.libao;

import com.landelia.dao.DataListPageDao;
import com.landelia.find.bean.LiBaoBean;
import com.landelia.find.dao.FindHttpFac;

/**
 * @Description: 精彩礼包
 */
public class LibaoJingcaiFragment extends LibaoListBaseFragment {
    @Override
    protected DataListPageDao<LiBaoBean> onCreateDao() {
        return FindHttpFac.createLibaoList(getActivity());
    }
}
