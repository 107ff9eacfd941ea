/*
 * Lists the user's IM conversations, each with its title, latest message text and unread count.
 * activityCreated builds the adapter and its tap handler. onResume replaces the adapter's data
 * with a fresh conversation list, so counts changed inside a chat show on return. A tap opens
 * ChatActivity for that conversation.
 */
package com.telnerel.network.teacher.activity.msg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnerel.baselibrary.base.BaseFragment;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.app.Application;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

/**
 * The chat tab of My messages: the teacher's conversations, newest first, each with its last
 * message and unread count; a tap opens it.
 */
public class ConversationListFragment extends BaseFragment {
    @ViewById(R.id.conversation_list)
    private RecyclerView mConversationList;
    private BaseQuickAdapter<Conversation, BaseViewHolder> mAdapter;

    /**
     * Stores position in the fragment arguments under the key "position".
     */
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
        mConversationList.setLayoutManager(new LinearLayoutManager(mContext));
        mConversationList.setAdapter(mAdapter = new BaseQuickAdapter<Conversation, BaseViewHolder>(R.layout.item_conversation) {
            @Override
            protected void convert(BaseViewHolder helper, Conversation item) {
                Message latest = item.getLatestMessage();
                helper.setText(R.id.conversation_title, item.getTitle());
                // A conversation with no message yet has no latest message, so its preview is left
                // empty instead of failing on null.
                helper.setText(R.id.conversation_last, latest == null ? "" : latest.getContent().getText());
                helper.setText(R.id.conversation_unread, String.valueOf(item.getUnReadMsgCnt()));
                // setGone shows the badge when the flag is true, so a count of zero hides it.
                helper.setGone(R.id.conversation_unread, item.getUnReadMsgCnt() > 0);
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, as last loaded by onResume.
                Conversation conversation = mAdapter.getData().get(position);
                Intent intent = new Intent(mContext, ChatActivity.class);
                // The title serves as both target id and display title; no app key extra is put,
                // so ChatActivity reads null for it.
                intent.putExtra(Application.TARGET_ID, conversation.getTitle());
                intent.putExtra(Application.CONV_TITLE, conversation.getTitle());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first replaces rather than appends; this needs mAdapter, built in
        // activityCreated, to exist before onResume runs.
        mAdapter.getData().clear();
        mAdapter.addData(JMessageClient.getConversationList());
    }
}
