/*
 * Gives PagerLoadingFragment the two pieces it asks for to list the user's private messages: a
 * paged data source from UserDataCenter.createUserMessage and a UserMessageAdapter that draws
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
 * 类介绍: 获取私人消息的fragment
 */
public class MessageUserFragment extends PagerLoadingFragment<MessageBean>
{
    @Override
    protected DataListPageDao<MessageBean> onCreateDao()
    {
        return UserDataCenter.createUserMessage(getActivity());
    }

    @Override
    protected BaseHolderAdapter<MessageBean, ?> onCreateAdapter()
    {
        return new UserMessageAdapter(getActivity());
    }
}
