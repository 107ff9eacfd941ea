/*
 * Shows one IM single conversation and sends text into it. createView reads the target id, app key
 * and title from the intent and builds the conversation. initView sets up the list and registers
 * this activity for IM events, which onDestroy undoes. initData is the one refresh path: it runs
 * on start, after each send and for each matching arriving message, and each time it reloads every
 * stored message and clears the unread count.
 */
package com.telnerel.network.teacher.activity.msg;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnerel.baselibrary.ico.OnClick;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.BaseBackActivity;
import com.telnerel.framelibrary.util.StringUtils;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.app.Application;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

/**
 * A one-to-one conversation with the IM user targetId (of the app targetAppKey), titled
 * conv_title: its messages, and a box to send a text.
 */
public class ChatActivity extends BaseBackActivity {
    @ViewById(R.id.textTitle)
    private TextView mTextTitle;
    @ViewById(R.id.chat_list)
    private RecyclerView mChatList;
    @ViewById(R.id.chat_input)
    private EditText mChatInput;
    private String mTitle;
    private Conversation mConversation;
    private BaseQuickAdapter<Message, BaseViewHolder> mAdapter;

    @Override
    public void createView() {
        setContentView(R.layout.activity_chat);
        mTitle = getIntent().getStringExtra(Application.CONV_TITLE);
        mConversation = Conversation.createSingleConversation(getIntent().getStringExtra(Application.TARGET_ID),
                getIntent().getStringExtra(Application.TARGET_APP_KEY));
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        // A blank or missing title extra falls back to the conversation's own title, so
        // mConversation must already be built by createView.
        mTextTitle.setText(StringUtils.isBlank(mTitle) ? mConversation.getTitle() : mTitle);
    }

    @Override
    public void initView() {
        mChatList.setLayoutManager(new LinearLayoutManager(this));
        mChatList.setAdapter(mAdapter = new BaseQuickAdapter<Message, BaseViewHolder>(R.layout.item_chat) {
            @Override
            protected void convert(BaseViewHolder helper, Message item) {
                // Sent messages are prefixed with 我, received ones with the conversation title,
                // each followed by a full-width colon and then the message text.
                helper.setText(R.id.chat_text, (item.getDirect() == MessageDirect.send ? "我：" : mConversation.getTitle() + "：")
                        + item.getContent().getText());
            }
        });
        // Subscribes onEvent; the unregister in onDestroy stops events from reaching a destroyed
        // activity.
        JMessageClient.registerEventReceiver(this);
    }

    @Override
    public void initData() {
        // Resetting here marks everything shown as read, so the conversation list shows a zero
        // count on return.
        mConversation.resetUnreadCount();
        // Clearing before adding replaces the whole list instead of appending, so repeated calls
        // never show a message twice.
        mAdapter.getData().clear();
        mAdapter.addData(mConversation.getAllMessage());
        mChatList.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    @Override
    protected void onDestroy() {
        JMessageClient.unRegisterEventReceiver(this);
        super.onDestroy();
    }

    /**
     * A message has arrived: shown when it belongs to this conversation.
     */
    public void onEvent(MessageEvent event) {
        // Only messages whose target id equals this conversation's title trigger a reload.
        if (event.getMessage().getTargetID().equals(mConversation.getTitle())) {
            // The adapter is changed on the UI thread, as views must be.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            });
        }
    }

    @OnClick(R.id.chat_send)
    private void chatSendClick() {
        String text = mChatInput.getText().toString();
        if (StringUtils.isBlank(text)) return;
        JMessageClient.sendMessage(mConversation.createSendMessage(new TextContent(text)));
        mChatInput.setText("");
        // Reloads from the stored conversation so the sent message appears at once, without
        // waiting for an event.
        initData();
    }
}
