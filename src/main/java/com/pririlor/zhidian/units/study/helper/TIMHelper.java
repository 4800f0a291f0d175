/*
 * Runs a live class's group chat through Tencent IM. A page calls init with the room data, then
 * getInstance to use the single shared helper. login2groupRoom signs in and joins the group, and
 * only then opens the conversation and starts listening. Sends go through that conversation.
 * Incoming messages are filtered to this group and turned into ChatRoomBean lists for the page's
 * listener. exitGroupRoom stops listening and drops the conversation, so later sends are refused
 * until the group is joined again.
 */
package com.pririlor.zhidian.units.study.helper;

import android.content.Context;
import android.text.TextUtils;

import com.pririlor.zhidian.pdu.widget.Alert;
import com.pririlor.zhidian.units.study.model.ChatRoomBean;
import com.pririlor.zhidian.units.study.model.StudyBaseBean;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupDetailInfo;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A live class's chat room over Tencent IM: signs in as data.user, joins the group data.chatroom,
 * sends text and pictures to it and hands on the group's new messages and member count. One
 * helper per chat room; init keeps the helper (and its listeners) of the same room.
 */
public class TIMHelper implements TIMMessageListener {

    /**
     * Every caller shares this one helper. It is replaced only when init sees a different chat
     * room.
     */
    private static TIMHelper instance;

    private final StudyBaseBean.ChatRoom.Data data;
    private TIMConversation conversation;
    private OnGroupMemberChangedListener onGroupMemberChangedListener;
    private OnMessageSendListener messageSendListener;
    private OnNewMessageListener newMessageListener;

    private TIMHelper(StudyBaseBean.ChatRoom.Data data) {
        this.data = data;
    }

    public static void init(Context context, StudyBaseBean.ChatRoom.Data data) {
        // TextUtils.equals treats two null ids as equal, so a null room on both sides also keeps
        // the current helper.
        if (instance == null || !TextUtils.equals(instance.data.chatroom, data.chatroom)) {
            instance = new TIMHelper(data);
        }
    }

    public static TIMHelper getInstance() {
        return instance;
    }

    /** Signs in and joins the group; then messages flow and the member count is refreshed. */
    public void login2groupRoom() {
        // The account and signature come from data.user. A failure only shows "chat room login
        // failed", and no retry follows.
        TIMManager.getInstance().login(data.user.account, data.user.sig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Alert.open("聊天室登录失败");
            }

            @Override
            public void onSuccess() {
                TIMGroupManager.getInstance().applyJoinGroup(data.chatroom, "", new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        Alert.open("加入聊天室失败");
                    }

                    @Override
                    public void onSuccess() {
                        // The conversation is set only after the join succeeds, so send refuses
                        // until then.
                        conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, data.chatroom);
                        // The listener is registered with the IM manager, which delivers messages
                        // from every conversation, so onNewMessages has to filter them.
                        TIMManager.getInstance().addMessageListener(TIMHelper.this);
                        refreshGroupNumber();
                    }
                });
            }
        });
    }

    /** Leaves the group. */
    public void exitGroupRoom() {
        // The listener is removed and the conversation cleared before the quit request, so nothing
        // is delivered or sent while quitting. Errors from the quit are ignored.
        TIMManager.getInstance().removeMessageListener(this);
        conversation = null;
        TIMGroupManager.getInstance().quitGroup(data.chatroom, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    public void refreshGroupNumber() {
        TIMGroupManager.getInstance().getGroupInfo(Collections.singletonList(data.chatroom), new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> infos) {
                // Only the first returned group is used, since the request asks for one id.
                // Without a listener the count is dropped.
                if (onGroupMemberChangedListener != null && !infos.isEmpty()) {
                    onGroupMemberChangedListener.onChanged(infos.get(0).getMemberNum());
                }
            }
        });
    }

    public void sendTextMessage(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        send(elem);
    }

    public void sendImageMessage(String path) {
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        send(elem);
    }

    private void send(TIMElem elem) {
        if (conversation == null) {
            Alert.open("尚未加入聊天室");
            return;
        }
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                Alert.open("发送失败");
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                // The sent message is converted the same way as an incoming one, so the page can
                // add it to its list.
                if (messageSendListener != null) messageSendListener.onSendSuccess(toBean(sent));
            }
        });
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> messages) {
        List<ChatRoomBean> beans = new ArrayList<>();
        for (TIMMessage message : messages) {
            // Only messages whose conversation peer equals this room id are kept; all others are
            // skipped.
            if (data.chatroom.equals(message.getConversation().getPeer())) beans.add(toBean(message));
        }
        if (newMessageListener != null && !beans.isEmpty()) newMessageListener.onNewMessage(beans);
        // Returning false leaves the messages unconsumed, so other IM listeners receive them too.
        return false;
    }

    /** A message's sender and its last text or picture element. */
    private static ChatRoomBean toBean(TIMMessage message) {
        ChatRoomBean bean = new ChatRoomBean();
        bean.name = message.getSender();
        // Every element is visited, so the type ends up as that of the last element. For example,
        // [text "hi", image] gives type Image with text "hi" and the picture, and the adapter then
        // shows only the picture.
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            bean.type = elem.getType();
            if (bean.type == TIMElemType.Text) {
                bean.text = ((TIMTextElem) elem).getText();
            } else if (bean.type == TIMElemType.Image) {
                TIMImageElem image = (TIMImageElem) elem;
                // The URL comes from the first entry of the image list. When that list is empty,
                // the local path is used instead.
                bean.image = new ChatRoomBean.Image(image.getImageList().isEmpty() ? image.getPath() : image.getImageList().get(0).getUrl());
            }
        }
        return bean;
    }

    public void setOnGroupMemberChangedListener(OnGroupMemberChangedListener listener) {
        this.onGroupMemberChangedListener = listener;
    }

    public void setMessageSendListener(OnMessageSendListener listener) {
        this.messageSendListener = listener;
    }

    public void setNewMessageListener(OnNewMessageListener listener) {
        this.newMessageListener = listener;
    }

    public interface OnGroupMemberChangedListener {
        void onChanged(long number);
    }

    public interface OnMessageSendListener {
        void onSendSuccess(ChatRoomBean bean);
    }

    public interface OnNewMessageListener {
        void onNewMessage(List<ChatRoomBean> beans);
    }
}
