/*
 * Drives SecretIMNativeModule end to end against the IM SDK: each test logs users in, calls
 * @ReactMethods, and checks what reaches the callback and the event emitter. setUp builds the
 * module through SecretIMPackage, initialises it, then empties the event lists so init's own
 * events don't count. Callbacks append their first argument to results, and the helpers read the
 * newest entry, so each assertion looks at the latest call's answer. IM state outlives each test,
 * so user IDs carry a counter that is new per test.
 */
package com.telratia.nightvideo;

import android.net.Uri;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Each job through the module as SecretIMPackage creates it, with the test's own callbacks and
 * event emitter. The IM service is one per JVM, so each test has users of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class SecretIMNativeModuleTest {
    /**
     * Passed unchanged to initIM and to every login. A 0 here would make initIM refuse, as
     * initIsRefusedWithOnlyALogLine shows.
     */
    private static final int SDK_APP_ID = 1400000001;
    /**
     * Static, so the count carries on from test to test in this class. setUp bumps it once per
     * test, giving alice1 and bob1, then alice2 and bob2, so no test sees another's messages or
     * conversations.
     */
    private static int users;

    private ReactApplicationContext context;
    private SecretIMNativeModule module;
    /**
     * Kept as two parallel lists in emit order, so index i of eventNames names the map at index i
     * of events.
     */
    private final List<String> eventNames = new ArrayList<>();
    private final List<Map<?, ?>> events = new ArrayList<>();
    private final List<Object> results = new ArrayList<>();
    /**
     * Keeps only the first argument of each invocation, so results grows by one per callback call.
     * A call with no arguments would throw ArrayIndexOutOfBoundsException here.
     */
    private final Callback callback = args -> results.add(args[0]);
    private String alice;
    private String bob;

    @Before
    public void setUp() {
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Registered before the module is created, so whatever the module emits from its first
        // call onward lands in the two lists. The cast expects every payload to be a Map.
        context.setJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class, (name, data) -> {
            eventNames.add(name);
            events.add((Map<?, ?>) data);
        });
        List<NativeModule> modules = new SecretIMPackage().createNativeModules(context);
        module = (SecretIMNativeModule) modules.get(0);
        module.secret_initIM(SDK_APP_ID);
        // Drops whatever initIM emitted, so tests count only their own events.
        eventNames.clear();
        events.clear();
        alice = "alice" + ++users;
        bob = "bob" + users;
    }

    /**
     * The latest callback argument. With no callback run yet, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private Object result() {
        return results.get(results.size() - 1);
    }

    /**
     * For callbacks that answer with a map, such as succeed and code or result; it throws
     * ClassCastException if the latest answer is a list.
     */
    private Object result(String key) {
        return ((Map<?, ?>) result()).get(key);
    }

    /**
     * lastIndexOf picks the newest event of that name, so a test that triggers it twice checks the
     * second one.
     */
    private Map<?, ?> event(String name) {
        int i = eventNames.lastIndexOf(name);
        assertTrue("no event " + name + " in " + eventNames, i >= 0);
        return events.get(i);
    }

    /**
     * The userSig is "sig-" plus the ID, never empty. A second login switches the module to the
     * new user, which is how tests read the peer's side.
     */
    private Map<?, ?> login(String userID) {
        module.secret_loginIM(SDK_APP_ID, userID, "sig-" + userID, callback);
        return (Map<?, ?>) result();
    }

    /**
     * Writes into the app's cache folder and returns a file: Uri. Calling it twice with the same
     * name overwrites the earlier content.
     */
    private Uri file(String name, byte[] content) throws Exception {
        File file = new File(context.getCacheDir(), name);
        Files.write(file.toPath(), content);
        return Uri.fromFile(file);
    }

    /**
     * Casts the latest answer to a List, so it throws ClassCastException if the module answered
     * with a map instead.
     */
    private List<?> conversations() {
        module.secret_getConversationList(callback);
        return (List<?>) result();
    }

    @Test
    public void packageLoadsTheModuleUnderItsJsName() {
        List<NativeModule> modules = new SecretIMPackage().createNativeModules(context);
        assertEquals(1, modules.size());
        // The JS name is MyIMNativeModule, not the class name, and JS code looks the module up by
        // this string.
        assertEquals("MyIMNativeModule", modules.get(0).getName());
        assertTrue(new SecretIMPackage().createViewManagers(context).isEmpty());
    }

    @Test
    public void initIsRefusedWithOnlyALogLine() {
        module.secret_initIM(SDK_APP_ID);
        int accepted = eventNames.size();
        module.secret_initIM(0);
        // size - accepted counts what initIM(0) emitted, which must be exactly one more than the
        // repeated valid init emitted. When a repeated init emits nothing, the refusal is a single
        // line.
        assertEquals(accepted + 1, eventNames.size() - accepted);
        // Neither call emits anything but sdkLog, so a refusal is only logged and raises no error
        // event.
        assertTrue(eventNames.stream().allMatch("sdkLog"::equals));
    }

    @Test
    public void loginSucceedsAndForwardsLiveMessages() {
        assertEquals(true, login(alice).get("succeed"));
        // Alice sends to herself, so the sender is also the receiver, and the event proves that
        // login installed a live listener.
        module.secret_sendC2CTextMessage(alice, "hello me", callback);
        assertEquals("hello me", event("onRecvTextMessage").get("content"));
    }

    @Test
    public void loginWithoutUserSigFails() {
        // An empty userSig is passed straight through, and the failure comes back in the callback
        // map, not as an exception.
        module.secret_loginIM(SDK_APP_ID, alice, "", callback);
        assertEquals(false, result("succeed"));
        assertEquals(6017, result("code"));
    }

    @Test
    public void loginStatusFollowsLoginAndLogout() {
        login(alice);
        module.secret_getLoginStatus(callback);
        assertEquals(1, result("status"));
        module.secret_logoutIM(callback);
        module.secret_getLoginStatus(callback);
        assertEquals(3, result("status"));
    }

    @Test
    public void logoutStopsForwardingLiveMessages() {
        login(alice);
        module.secret_logoutIM(callback);
        assertEquals(true, result("succeed"));
        // Logs alice back in on the SDK directly, bypassing the module, so sending works again.
        // The only thing that could then forward the message is a listener left over from before
        // logoutIM. The empty callback ignores the outcome.
        V2TIMManager.getInstance().login(alice, "sig", new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        module.secret_sendC2CTextMessage(alice, "unheard", callback);
        assertEquals("success", result("result"));
        assertFalse(eventNames.contains("onRecvTextMessage"));
    }

    @Test
    public void c2cTextReachesTheReceiver() {
        login(alice);
        module.secret_sendC2CTextMessage(bob, "hi bob", callback);
        assertEquals("success", result("result"));
        // The sender gets no onRecvTextMessage for a message addressed to someone else.
        assertFalse(eventNames.contains("onRecvTextMessage"));
        // Logging in as bob replaces alice, so history is read from bob's side and alice's message
        // is not his own.
        login(bob);
        module.secret_getC2CHistoryMessageList(alice, 10, callback);
        Map<?, ?> message = (Map<?, ?>) ((List<?>) result()).get(0);
        assertEquals("hi bob", message.get("msgContent"));
        assertEquals(alice, message.get("sender"));
        assertEquals(false, message.get("isSelf"));
    }

    @Test
    public void textMessageIsSentAndReceived() {
        login(alice);
        module.secret_sendTextMessage(alice, ":)", true, callback);
        assertEquals("success", result("result"));
        assertEquals(":)", event("onRecvTextMessage").get("content"));
    }

    @Test
    public void sendBeforeLoginFails() {
        // logoutIM runs first so that no user is logged in, whatever earlier tests left in the
        // shared IM state; the send must then fail through the callback.
        module.secret_logoutIM(callback);
        module.secret_sendTextMessage(alice + "-nobody", "lost", false, callback);
        assertEquals("error", result("result"));
        assertEquals(6014, result("code"));
    }

    @Test
    public void imageIsCopiedUploadedAndReceived() throws Exception {
        login(alice);
        byte[] content = {1, 2, 3, 4, 5};
        Uri uri = file("photo.png", content);
        // The module gets the file: Uri as a string and copies the file into
        // getExternalFilesDir(null) under its own name. It reports upload progress up to 100 with
        // the original Uri, and the receiver's event carries a local path to a downloaded copy
        // with the same bytes.
        module.secret_sendImgMessage(alice, uri.toString(), callback);
        assertEquals("success", result("result"));
        assertEquals(100, event("onImUploadImgProgress").get("finished"));
        assertEquals(uri.toString(), event("onImUploadImgProgress").get("imgUri"));
        assertArrayEquals(content, Files.readAllBytes(new File(context.getExternalFilesDir(null), "photo.png").toPath()));
        Map<?, ?> received = event("onRecvImageMessage");
        assertArrayEquals(content, Files.readAllBytes(new File((String) received.get("uri")).toPath()));
    }

    @Test
    public void soundIsSentAndReceivedWithItsDuration() throws Exception {
        login(alice);
        byte[] content = {9, 8, 7};
        // The duration 3 given by the sender comes back unchanged in the receiver's event, with
        // the bytes downloaded to the path in uri.
        module.secret_sendSoundMessage(alice, file("voice.wav", content).toString(), 3, callback);
        assertEquals("success", result("result"));
        Map<?, ?> received = event("onRecvSoundMessage");
        assertEquals(3, received.get("duration"));
        assertArrayEquals(content, Files.readAllBytes(new File((String) received.get("uri")).toPath()));
    }

    @Test
    public void onlyMessagesForTheLoggedInUserAreForwarded() {
        login(alice);
        // Alice is logged in and the message goes to bob, so the live listener forwards nothing.
        module.secret_sendTextMessage(bob, "not for me", false, callback);
        assertFalse(eventNames.contains("onRecvTextMessage"));
    }

    @Test
    public void simpleListenerForwardsC2CTextAsJson() throws Exception {
        login(alice);
        // Adds a second listener whose events carry the message as a JSON string under value, not
        // as separate map keys.
        module.secret_addSimpleMsgListener();
        module.secret_sendC2CTextMessage(alice, "simple", callback);
        JSONObject value = new JSONObject((String) event("onRecvC2CTextMessage").get("value"));
        assertEquals("simple", value.getString("text"));
        assertEquals(alice, value.getString("userID"));
    }

    @Test
    public void c2cHistoryIsNewestFirstWithMediaDownloadedAndMarksRead() throws Exception {
        login(alice);
        module.secret_sendTextMessage(bob, "first", false, callback);
        module.secret_sendImgMessage(bob, file("photo.png", new byte[]{7, 7}).toString(), callback);
        module.secret_sendTextMessage(bob, "last", false, callback);
        login(bob);
        // Count 2 of the three messages keeps the newest two, newest first: last, then the image,
        // with first dropped. Reading the history also marks the conversation read, so its
        // unreadCount ends at 0.
        module.secret_getC2CHistoryMessageList(alice, 2, callback);
        List<?> messages = (List<?>) result();
        assertEquals(2, messages.size());
        assertEquals("last", ((Map<?, ?>) messages.get(0)).get("msgContent"));
        Map<?, ?> image = (Map<?, ?>) messages.get(1);
        assertEquals("image", image.get("type"));
        // The image entry's uri is a local path that the module has already downloaded to.
        assertArrayEquals(new byte[]{7, 7}, Files.readAllBytes(new File((String) image.get("uri")).toPath()));
        assertEquals(0, ((Map<?, ?>) conversations().get(0)).get("unreadCount"));
    }

    @Test
    public void historyListHandsOnEveryMessageAsJsonOldestFirstInOneCall() throws Exception {
        login(alice);
        module.secret_sendTextMessage(bob, "one", false, callback);
        module.secret_sendSoundMessage(bob, file("voice.wav", new byte[]{1}).toString(), 1, callback);
        login(bob);
        // Cleared so the size check proves that the whole history arrives in a single callback
        // invocation, not one call per message.
        results.clear();
        module.secret_getHistoryMessageList(alice, callback);
        assertEquals(1, results.size());
        List<?> messages = (List<?>) result();
        assertEquals(2, messages.size());
        // Oldest first: the text (type 1) comes before the sound (type 4), and each message is
        // serialised as a JSON string.
        assertEquals(1, new JSONObject((String) messages.get(0)).getInt("type"));
        assertEquals(4, new JSONObject((String) messages.get(1)).getInt("type"));
        assertEquals(alice, new JSONObject((String) messages.get(1)).getString("userID"));
    }

    @Test
    public void conversationListIsNewestFirstWithUnreadCounts() {
        // carol's ID uses the same counter, so she too is new to this test.
        String carol = "carol" + users;
        login(alice);
        module.secret_sendTextMessage(bob, "to bob", false, callback);
        module.secret_sendTextMessage(carol, "to carol", false, callback);
        // Sorted newest first: carol got the later message, so her conversation leads, with
        // conv_id c2c_ plus her ID.
        List<?> list = conversations();
        assertEquals(2, list.size());
        assertEquals("c2c_" + carol, ((Map<?, ?>) list.get(0)).get("conv_id"));
        assertEquals("to bob", ((Map<?, ?>) list.get(1)).get("lastMessage"));
        login(bob);
        // From bob's side the one conversation is with alice. With no nickname set, showname falls
        // back to the user ID, and the one message is unread.
        Map<?, ?> conversation = (Map<?, ?>) conversations().get(0);
        assertEquals(alice, conversation.get("showname"));
        assertEquals(1, conversation.get("unreadCount"));
    }

    @Test
    public void markAsReadClearsTheUnreadCount() {
        login(alice);
        module.secret_sendTextMessage(bob, "one", false, callback);
        module.secret_sendTextMessage(bob, "two", false, callback);
        login(bob);
        // Two unread messages give a count of 2 before marking and 0 after.
        assertEquals(2, ((Map<?, ?>) conversations().get(0)).get("unreadCount"));
        module.secret_markC2CMessageAsRead(alice, callback);
        assertEquals("success", result("result"));
        assertEquals(0, ((Map<?, ?>) conversations().get(0)).get("unreadCount"));
    }

    @Test
    public void usersInfoListsKnownUsersOnly() {
        login(alice);
        login(bob);
        // IDs go in as one comma-separated string. The ID that never logged in is dropped, and the
        // others come back in request order.
        module.secret_getUsersInfo(alice + "," + bob + ",nobody" + users, callback);
        List<?> infos = (List<?>) result();
        assertEquals(2, infos.size());
        assertEquals(alice, ((Map<?, ?>) infos.get(0)).get("userID"));
        assertEquals(bob, ((Map<?, ?>) infos.get(1)).get("userID"));
    }

    @Test
    public void deleteConversationRemovesItAndRefusesAnUnknownOne() {
        login(alice);
        module.secret_sendTextMessage(bob, "bye", false, callback);
        // Conversation IDs are c2c_ plus the peer's ID. Deleting leaves alice with none, and
        // deleting the same ID again answers error.
        module.secret_deleteConversation("c2c_" + bob, callback);
        assertEquals("success", result("result"));
        assertTrue(conversations().isEmpty());
        module.secret_deleteConversation("c2c_" + bob, callback);
        assertEquals("error", result("result"));
    }
}
