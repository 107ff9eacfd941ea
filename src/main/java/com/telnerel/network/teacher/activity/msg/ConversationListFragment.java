package com.telnerel.network.teacher.activity.msg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnerel.baselibrary.base.BaseFragment;
import com.telnerel.network.teacher.R;

/**
 * The chat tab of My messages: the teacher's conversations.
 */
public class ConversationListFragment extends BaseFragment {

    public static ConversationListFragment newInstance(int position) {
        ConversationListFragment fragment = new ConversationListFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conversation_list, container, false);
    }

    @Override
    public void activityCreated() {
    }
}
