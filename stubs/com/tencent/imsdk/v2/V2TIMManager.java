/* Stand-in for the IM SDK, which is served only as an Android library with native code and its maker's cloud service: see V2TIMManager. */
package com.tencent.imsdk.v2;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * A small in-process IM service in place of the real SDK and its cloud: one per JVM, shared by
 * every call. It keeps the accounts that have logged in and, for each user, their one-to-one
 * conversations; media is "uploaded" by copying it into a storage folder of its own. Callbacks
 * run at once on the calling thread.
 */
public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGOUT = 3;
    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;

    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager();
    private static final V2TIMConversationManager conversationManager = new V2TIMConversationManager();

    private int sdkAppID;
    String loginUser;
    private final Map<String, V2TIMUserFullInfo> accounts = new HashMap<>();
    /** Each user's conversations, by the peer's userID. */
    private final Map<String, Map<String, V2TIMConversation>> conversations = new HashMap<>();
    private final List<V2TIMSimpleMsgListener> simpleMsgListeners = new ArrayList<>();
    final List<V2TIMAdvancedMsgListener> advancedMsgListeners = new ArrayList<>();
    private final File storage;
    private long lastSeq;

    private V2TIMManager() {
        try {
            storage = Files.createTempDirectory("imsdk-storage").toFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return messageManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return conversationManager;
    }

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        if (sdkAppID <= 0) {
            return false;
        }
        this.sdkAppID = sdkAppID;
        listener.onConnecting();
        listener.onConnectSuccess();
        return true;
    }

    /**
     * Any non-empty userSig is accepted here, while the real SDK has the server check the
     * signature and fails login when it is invalid or expired.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (sdkAppID == 0) {
            callback.onError(ERR_SDK_NOT_INITIALIZED, "sdk not initialized");
        } else if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            callback.onError(ERR_INVALID_PARAMETERS, "userID and userSig are required");
        } else {
            accounts.computeIfAbsent(userID, V2TIMUserFullInfo::new);
            loginUser = userID;
            callback.onSuccess();
        }
    }

    public void logout(V2TIMCallback callback) {
        if (notLoggedIn(callback::onError)) {
            return;
        }
        loginUser = null;
        callback.onSuccess();
    }

    public int getLoginStatus() {
        // The real SDK also has a logging-in state, but this stub never reports it because login
        // here finishes before it returns.
        return loginUser != null ? V2TIM_STATUS_LOGINED : V2TIM_STATUS_LOGOUT;
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleMsgListeners.add(listener);
    }

    public void sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        messageManager.sendMessage(messageManager.createTextMessage(text), userID, null, 0, false, null,
                new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage message) {
                        callback.onSuccess(message);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        callback.onError(code, desc);
                    }
                });
    }

    /** Known accounts among the IDs; unknown ones are left out. */
    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        // Only accounts that have logged in within this process are found, while the real SDK
        // looks profiles up on its server.
        List<V2TIMUserFullInfo> infos = new ArrayList<>();
        for (String userID : userIDList) {
            if (accounts.containsKey(userID)) {
                infos.add(accounts.get(userID));
            }
        }
        callback.onSuccess(infos);
    }

    /** True, after telling onError so, when nobody is logged in. */
    boolean notLoggedIn(BiConsumer<Integer, String> onError) {
        if (loginUser != null) {
            return false;
        }
        onError.accept(ERR_SDK_NOT_LOGGED_IN, "not logged in");
        return true;
    }

    V2TIMUserFullInfo profile(String userID) {
        return accounts.getOrDefault(userID, new V2TIMUserFullInfo(userID));
    }

    /** The user's conversations, by the peer's userID. */
    Map<String, V2TIMConversation> conversations(String owner) {
        return conversations.computeIfAbsent(owner, key -> new LinkedHashMap<>());
    }

    /** Stores a sent message in both parties' conversations (once for oneself) and delivers it. */
    void deliver(V2TIMMessage message, String receiver) {
        message.seq = ++lastSeq;
        message.msgID = String.valueOf(message.seq);
        message.timestamp = System.currentTimeMillis() / 1000;
        message.sender = loginUser;
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        V2TIMMessage stored = message.copy(receiver, true);
        conversations(loginUser).computeIfAbsent(receiver, V2TIMConversation::new).messages.add(stored);
        if (!receiver.equals(loginUser)) {
            V2TIMConversation inbox = conversations(receiver).computeIfAbsent(loginUser, V2TIMConversation::new);
            inbox.messages.add(message.copy(loginUser, false));
            inbox.unreadCount++;
            return;
        }
        // Listeners here fire only for messages sent to oneself, because the process holds one
        // login. In the real SDK, the receiver's own device is notified.
        for (V2TIMAdvancedMsgListener listener : advancedMsgListeners) {
            listener.onRecvNewMessage(stored);
        }
        if (stored.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            for (V2TIMSimpleMsgListener listener : simpleMsgListeners) {
                listener.onRecvC2CTextMessage(stored.msgID, profile(loginUser), stored.textElem.getText());
            }
        }
    }

    void upload(File file, String uuid, V2TIMSendCallback<V2TIMMessage> callback) throws IOException {
        long length = file.length();
        long done = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file);
             OutputStream out = new FileOutputStream(new File(storage, uuid))) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                callback.onProgress((int) (done * 100 / length));
            }
        }
        if (length == 0) {
            callback.onProgress(100);
        }
    }

    void download(String uuid, String path, V2TIMDownloadCallback callback) {
        try {
            Files.copy(new File(storage, uuid).toPath(), Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            callback.onError(ERR_INVALID_PARAMETERS, "no such file: " + e.getMessage());
            return;
        }
        callback.onSuccess();
    }
}
