/* Stand-in for the IM SDK, which is served only as an Android library with native code and its maker's cloud service: see V2TIMManager. */
package com.tencent.imsdk.v2;

import java.io.File;

/** A message; each party's conversation holds a copy of its own, with its own isSelf and userID. */
public class V2TIMMessage implements Cloneable {
    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;

    long seq;
    String msgID;
    long timestamp;
    String sender;
    String userID;
    boolean isSelf;
    int status;
    int elemType = V2TIM_ELEM_TYPE_NONE;
    V2TIMTextElem textElem;
    V2TIMCustomElem customElem;
    V2TIMImageElem imageElem;
    V2TIMSoundElem soundElem;
    /** The local file of an image or sound, uploaded under mediaUUID when sent. */
    File media;
    String mediaUUID;

    V2TIMMessage copy(String userID, boolean isSelf) {
        try {
            V2TIMMessage copy = (V2TIMMessage) clone();
            copy.userID = userID;
            copy.isSelf = isSelf;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public String getMsgID() {
        return msgID;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return V2TIMManager.getInstance().profile(sender).getNickName();
    }

    public String getFaceUrl() {
        return V2TIMManager.getInstance().profile(sender).getFaceUrl();
    }

    public String getFriendRemark() {
        // This is always null here, unlike the real SDK, which gives the remark set for the sender
        // as a friend.
        return null;
    }

    public String getUserID() {
        return userID;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public int getStatus() {
        return status;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public V2TIMImageElem getImageElem() {
        return imageElem;
    }

    public V2TIMSoundElem getSoundElem() {
        return soundElem;
    }
}
