/*
 * Gives PagerLoadingFragment the two pieces it asks for to list the user's system messages: a
 * paged data source from UserDataCenter.createSystemMessage and a UserMessageAdapter that draws
 * MessageBean rows. Every other step is left to PagerLoadingFragment.
 */
package com.landelia.user.fragment;

import com.landelia.base.BaseHolderAdapter;
import com.landelia.base.PagerLoadingFragment;
import com.landelia.dao.DataListPageDao;
import com.landelia.user.adpater.UserMessageAdapter;
import com.landelia.user.bean.MessageBean;
import com.landelia.user.dao.UserDataCenter;

/**
 * 类介绍: 用户的系统消息获取
 */
public class MessageSystemFragment extends PagerLoadingFragment<MessageBean>
{
    @Override
    protected DataListPageDao<MessageBean> onCreateDao()
    {
        return UserDataCenter.createSystemMessage(getActivity());
    }

    @Override
    protected BaseHolderAdapter<MessageBean, ?> onCreateAdapter()
    {
        return new UserMessageAdapter(getActivity());
    }
}
