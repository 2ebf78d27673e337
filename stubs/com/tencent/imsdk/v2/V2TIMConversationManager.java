/* Stand-in for the IM SDK, which is served only as an Android library with native code and its maker's cloud service: see V2TIMManager. */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversationManager {
    private final V2TIMManager im = V2TIMManager.getInstance();

    V2TIMConversationManager() {
    }

    /** The logged-in user's conversations, newest last message first, from position nextSeq. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        if (im.notLoggedIn(callback::onError)) {
            return;
        }
        List<V2TIMConversation> all = new ArrayList<>(im.conversations(im.loginUser).values());
        all.sort((a, b) -> Long.compare(b.getLastMessage().seq, a.getLastMessage().seq));
        // Used as a list index here; in the SDK, nextSeq is the cursor from the previous result's
        // getNextSeq.
        int from = (int) Math.min(nextSeq, all.size());
        callback.onSuccess(new V2TIMConversationResult(all.subList(from, Math.min(from + count, all.size()))));
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        if (im.notLoggedIn(callback::onError)) {
            return;
        }
        if (im.conversations(im.loginUser).values().removeIf(c -> c.getConversationID().equals(conversationID))) {
            callback.onSuccess();
        } else {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "no such conversation: " + conversationID);
        }
    }
}
