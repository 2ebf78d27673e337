/* Stand-in for the IM SDK, which is served only as an Android library with native code and its maker's cloud service: see V2TIMManager. */
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** One user's one-to-one conversation with a peer. */
public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;

    private final String userID;
    final List<V2TIMMessage> messages = new ArrayList<>();
    int unreadCount;

    V2TIMConversation(String userID) {
        this.userID = userID;
    }

    public String getConversationID() {
        return "c2c_" + userID;
    }

    public int getType() {
        // Always C2C here; the SDK also returns group conversations.
        return V2TIM_C2C;
    }

    public String getUserID() {
        return userID;
    }

    public String getShowName() {
        String nickName = V2TIMManager.getInstance().profile(userID).getNickName();
        return TextUtils.isEmpty(nickName) ? userID : nickName;
    }

    public String getFaceUrl() {
        return V2TIMManager.getInstance().profile(userID).getFaceUrl();
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public V2TIMMessage getLastMessage() {
        return messages.get(messages.size() - 1);
    }
}
