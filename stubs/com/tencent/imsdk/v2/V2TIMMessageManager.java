/* Stand-in for the IM SDK, which is served only as an Android library with native code and its maker's cloud service: see V2TIMManager. */
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class V2TIMMessageManager {
    private final V2TIMManager im = V2TIMManager.getInstance();

    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        im.advancedMsgListeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        im.advancedMsgListeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage message = new V2TIMMessage();
        message.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
        message.textElem = new V2TIMTextElem(text);
        return message;
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMMessage message = createMediaMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, imagePath);
        message.imageElem = new V2TIMImageElem(new V2TIMImageElem.V2TIMImage(message.mediaUUID));
        return message;
    }

    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        V2TIMMessage message = createMediaMessage(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND, soundPath);
        message.soundElem = new V2TIMSoundElem(message.mediaUUID, duration);
        return message;
    }

    private V2TIMMessage createMediaMessage(int elemType, String path) {
        V2TIMMessage message = new V2TIMMessage();
        message.elemType = elemType;
        message.media = new File(path);
        message.mediaUUID = UUID.randomUUID().toString();
        return message;
    }

    /** One-to-one only: groupID must be null or empty. */
    public void sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                            V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        if (im.notLoggedIn(callback::onError)) {
            return;
        }
        // Unlike the real SDK, which sends to the group when groupID is set, group sends are
        // rejected. Priority, onlineUserOnly and offlinePushInfo are ignored here.
        if (TextUtils.isEmpty(receiver) || !TextUtils.isEmpty(groupID)
                || (message.media != null && !message.media.isFile())) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "a receiver and an existing media file are required");
            return;
        }
        if (message.media != null) {
            try {
                im.upload(message.media, message.mediaUUID, callback);
            } catch (IOException e) {
                callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "upload failed: " + e.getMessage());
                return;
            }
        }
        im.deliver(message, receiver);
        callback.onSuccess(message);
    }

    /** Newest first, older than lastMsg when it has an ID, at most count. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (im.notLoggedIn(callback::onError)) {
            return;
        }
        callback.onSuccess(history(userID, count, lastMsg, true));
    }

    /** Get types 1 and 3 go to older messages, newest first; 2 and 4 to newer ones, oldest first. */
    public void getHistoryMessageList(V2TIMMessageListGetOption option, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (im.notLoggedIn(callback::onError)) {
            return;
        }
        // Cloud and local types are treated alike here, since this stub keeps a single store,
        // while the real SDK reads 1 and 2 from the cloud and 3 and 4 from local storage.
        boolean older = option.getType == 1 || option.getType == 3;
        callback.onSuccess(history(option.userID, option.count, option.lastMsg, older));
    }

    private List<V2TIMMessage> history(String userID, int count, V2TIMMessage lastMsg, boolean older) {
        V2TIMConversation conversation = im.conversations(im.loginUser).get(userID);
        List<V2TIMMessage> messages = new ArrayList<>();
        if (conversation == null) {
            return messages;
        }
        List<V2TIMMessage> all = new ArrayList<>(conversation.messages);
        if (older) {
            Collections.reverse(all);
        }
        boolean fromEnd = lastMsg == null || lastMsg.msgID == null;
        for (V2TIMMessage message : all) {
            if (messages.size() == count) {
                break;
            }
            if (fromEnd || (older ? message.seq < lastMsg.seq : message.seq > lastMsg.seq)) {
                messages.add(message);
            }
        }
        return messages;
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        if (im.notLoggedIn(callback::onError)) {
            return;
        }
        if (TextUtils.isEmpty(userID)) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "userID is required");
            return;
        }
        V2TIMConversation conversation = im.conversations(im.loginUser).get(userID);
        if (conversation != null) {
            // Only the local unread count is cleared, so the peer gets no read receipt as it would
            // through the real SDK.
            conversation.unreadCount = 0;
        }
        callback.onSuccess();
    }
}
