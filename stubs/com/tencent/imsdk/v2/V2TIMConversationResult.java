/* Stand-in for the IM SDK, which is served only as an Android library with native code and its maker's cloud service: see V2TIMManager. */
package com.tencent.imsdk.v2;

import java.util.List;

/**
 * Has no getNextSeq or isFinished, unlike the SDK's result.
 */
public class V2TIMConversationResult {
    private final List<V2TIMConversation> conversationList;

    V2TIMConversationResult(List<V2TIMConversation> conversationList) {
        this.conversationList = conversationList;
    }

    public List<V2TIMConversation> getConversationList() {
        return conversationList;
    }
}
