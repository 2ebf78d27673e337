/*
 * Bridges a React Native JS layer to an IM SDK and adds a set of static helpers. The
 * `@ReactMethod` entry points cover startup, login and logout, sending text, sound and image
 * messages, reading history and conversations, user info, marking messages read and deleting
 * conversations. Each entry point answers once through the JS `Callback`, mostly with a map keyed
 * by "result" (login and logout use "succeed"). Incoming messages reach JS as device events
 * through `sendEvent`, using the event-name constants. The one `timAdvancedMsgListener` instance
 * is attached after a successful login and detached after logout, so `secret_initIM` must run
 * before login. The static helpers cover random strings, int/byte packing, calendar arithmetic,
 * `BigDecimal` arithmetic and MD5 hex, and are called only among themselves.
 */
package com.telratia.nightvideo;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.reactlibrary.utils.FileUtils;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class SecretIMNativeModule extends ReactContextBaseJavaModule {
    /**
     * Returned by `getName`, so JS reaches this module under this name, not under the class name.
     */
    private static final String TAG = "MyIMNativeModule";
    public static final String onNotificationClicked = "onNotificationClicked";
    /**
     * Event name used by `log()` for every native log line sent to JS.
     */
    private static final String LogEvent = "sdkLog";
    /**
     * Event name used by `onImUploadImgProgress` while an image message uploads.
     */
    private static final String ImUpImgProgressEvent = "onImUploadImgProgress";
    private static final String OnRecvNewMessage = "onRecvNewMessage";
    /**
     * The two C2C event names are emitted only by the listener that `secret_addSimpleMsgListener`
     * registers.
     */
    private static final String OnRecvC2CTextMessageEvent = "onRecvC2CTextMessage";
    private static final String OnRecvC2CCustomMessage = "onRecvC2CCustomMessage";
    private static final String OnRecvC2CReadReceipt = "onRecvC2CReadReceipt";
    /**
     * The four element-type event names are emitted by `timAdvancedMsgListener.onRecvNewMessage`,
     * one per element type it handles.
     */
    private static final String OnRecvTextMessage = "onRecvTextMessage";
    private static final String OnRecvCustomMessage = "onRecvCustomMessage";
    private static final String OnRecvImageMessage = "onRecvImageMessage";
    private static final String OnRecvSoundMessage = "onRecvSoundMessage";
    /**
     * Default decimal places for the two-argument `secrethwhw_div`, so div(10, 3) yields 3.33.
     */
    private static final int DEF_DIV_SCALE = 2;
    /**
     * Held so `sendEvent` can reach the JS device emitter.
     */
    private ReactApplicationContext reactContext;
    /**
     * Application context, used for the external files directory where sent and received media are
     * stored.
     */
    private Context context;
    /**
     * Each character is picked from the 62-character alphabet; `nextInt(62)` yields 0..61, which
     * matches every index of `base`. A length of 0 returns an empty string.
     */
    public static String secrethwhw_getRandomString(int length){
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random=new Random();
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<length;i++){
            int number=random.nextInt(62);
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }
    /**
     * Appends one random decimal digit per position, so leading zeros are kept and the result is
     * text, not a number; length 3 can give "007".
     */
    public static String secrethwhw_getRandomNumberString(int length){
        StringBuilder val = new StringBuilder();
        Random random = new Random();
        for(int i=0;i<length;i++) {
            val.append(random.nextInt(10));
        }
        return val.toString();
    }

    /**
     * Yields 1..max inclusive; e.g. max 6 gives one of 1 to 6. The max must be positive or
     * `nextInt` throws `IllegalArgumentException`.
     */
    public static int secrethwhw_getRandomInt(int max){
        Random rand = new Random();
        // nextInt as provided by Random is exclusive of the top value so you need to add 1
        return rand.nextInt(max) + 1;
    }

    /**
     * Inclusive on both ends: min 3, max 5 gives `nextInt(3)` + 3, so 3, 4 or 5. If min exceeds
     * max the bound is not positive and `nextInt` throws.
     */
    public static int secrethwhw_getRandomInt(int min, int max){
        Random random = new Random();
        return random.nextInt(max - min + 1) + min;
    }


    /**
     * Reads the first four bytes big-endian; the & 0xFF mask stops negative bytes from
     * sign-extending over higher bits. {0x00,0x00,0x01,0x02} gives 258. Fewer than four bytes
     * throws `ArrayIndexOutOfBoundsException`.
     */
    public static int secrethwhw_byte2Int(byte[] input)
    {
        return (((input[0] & 0xFF) << 24)
        | ((input[1] & 0xFF) << 16)
        | ((input[2] & 0xFF) << 8)
        | ((input[3] & 0xFF) << 0));
    }

    /**
     * Same big-endian read starting at `intOffset`, so `intOffset` + 3 must be a valid index of
     * `input`.
     */
    public static int secrethwhw_byte2Int(byte[] input,int intOffset)
    {
        return (((input[intOffset + 0] & 0xFF) << 24)
        | ((input[intOffset + 1] & 0xFF) << 16)
        | ((input[intOffset + 2] & 0xFF) << 8)
        | ((input[intOffset + 3] & 0xFF) << 0));
    }

    /**
     * Inverse of `secrethwhw_byte2Int`: 258 becomes {0,0,1,2}, and feeding that array back returns
     * 258.
     */
    public static byte[] secrethwhw_int2Byte(int input) {

        byte[] result = new byte[4];
        result[0] = (byte) ((input >> 24) & 0xFF);
        result[1] = (byte) ((input >> 16) & 0xFF);
        result[2] = (byte) ((input >> 8) & 0xFF);
        result[3] = (byte) ((input >> 0) & 0xFF);
        return result;
    }

    /**
     * Writes four big-endian bytes at `buf[offset..offset+3]`; the byte cast keeps only the low
     * eight bits, so no mask is needed. Incrementing the parameter does not move the caller's
     * index.
     */
    public static void secrethwhw_int2Byte(int value, byte[] buf, int offset) {
        buf[offset++] = (byte) (value >> 24);
        buf[offset++] = (byte) (value >> 16);
        buf[offset++] = (byte) (value >> 8);
        buf[offset] = (byte) value;
    }
    /**
     * Adds days through a lenient `Calendar`, so overflow rolls into the next month: Jan 30 plus 3
     * gives Feb 2, and a negative count goes backwards. The time of day and the default time zone
     * are kept; a null date returns null.
     */
    public static java.util.Date secrethwhw_getDateAfter(java.util.Date d, int day) {
        if(d == null) return null;
        Calendar now =Calendar.getInstance();
        now.setTime(d);
        now.set(Calendar.DATE,now.get(Calendar.DATE)+day);
        return now.getTime();
    }
    /**
     * Zeroes hour, minute, second and millisecond in the default time zone. Unlike `getDateAfter`,
     * there is no null check here.
     */
    public static java.util.Date secrethwhw_getStartOfTheDay(Date date) {
        Calendar start = Calendar.getInstance();
        start.setTime(date);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start.getTime();
    }

    /**
     * Sets the last millisecond of the same calendar day, 23:59:59.999, so the range from the
     * start of day to this value covers the whole day inclusively.
     */
    public static java.util.Date secrethwhw_getEndOfTheDay(Date date) {
        Calendar end = Calendar.getInstance();
        end.setTime(date);
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);
        return end.getTime();
    }

    /**
     * Counts calendar-day boundaries, not 24-hour spans, and swaps the arguments so the result is
     * never negative; either date null returns null.
     */
    public static Integer secrethwhw_getDiffDays(Date d1, Date d2) {
        if(d1 == null || d2 == null) return null;
        if(d1.after(d2)) {
            Date tmp = d2;
            d2 = d1;
            d1 = tmp;
        }
        Calendar date1 = Calendar.getInstance();
        date1.setTime(d1);
        Calendar date2 = Calendar.getInstance();
        date2.setTime(d2);

        int day1= date1.get(Calendar.DAY_OF_YEAR);
        int day2 = date2.get(Calendar.DAY_OF_YEAR);
        int year1 = date1.get(Calendar.YEAR);
        int year2 = date2.get(Calendar.YEAR);


        // Starts from the day-of-year difference, which may be negative across years, then adds
        // the length of every whole year from year1 up to year2 - 1. Dec 31 2023 (day 365) to Jan
        // 1 2024 (day 1): 1 - 365 + 365 = 1.
        int timeDistance = day2 - day1;
        if(year1 != year2) //不同年
        {

            for(int i = year1; i < year2; i++)
            {
                // Gregorian leap rule: 2024 and 2000 count 366 days, 1900 counts 365.
                if((i%4==0 && i%100!=0) || (i%400==0))  //闰年
                    timeDistance += 366;
                else    //不是闰年
                    timeDistance += 365;
            }
        }
        return timeDistance;
    }

    /**
     * Stores both the React context and its application context; the application context is later
     * cast to `Application` for `initSDK` and used for file paths.
     */
    public SecretIMNativeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        context = this.reactContext.getApplicationContext();
    }

    /**
     * Every push to JS goes through here on `RCTDeviceEventEmitter`; the JS side must subscribe
     * with exactly the same event name to receive `params`.
     */
    public void sendEvent(String eventName, WritableMap params) {
        this.reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * 提供精确的加法运算
     *
     * @param v1 被加数
     * @param v2 加数
     * @return 两个参数的和
     */

    public static double secrethwhw_add(double v1, double v2) {
        // Converting through `Double.toString` gives `BigDecimal` the shortest decimal form, so
        // 0.1 + 0.2 returns 0.3 instead of 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    /**
     * Payload pairs the progress value with the original image URI string so JS can tell which
     * pending image it belongs to; called from `secret_sendImgMessage`'s `onProgress`.
     */
    public void onImUploadImgProgress(int finished, String imgUri){
        WritableMap params = new WritableNativeMap();
        params.putInt("finished", finished);
        params.putString("imgUri", imgUri);
        this.sendEvent(ImUpImgProgressEvent, params);
    }
    /**
     * Sends the text to JS as an sdkLog event tagged "nativelog"; nothing is written to the device
     * log.
     */
    public void log(String msg){
        WritableMap params = new WritableNativeMap();
        params.putString("type", "nativelog");
        params.putString("value", msg);
        this.sendEvent(LogEvent, params);
    }
    /**
     * 提供精确的减法运算
     *
     * @param v1 被减数
     * @param v2 减数
     * @return 两个参数的差
     */
    public static double secrethwhw_sub(double v1, double v2) {
        // Same decimal conversion as add, so 1.0 - 0.9 returns 0.1 rather than
        // 0.09999999999999998.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 提供精确的乘法运算
     *
     * @param v1 被乘数
     * @param v2 乘数
     * @return 两个参数的积
     */
    public static double secrethwhw_mul(double v1, double v2) {
        // The exact product is only rounded when converted back to double; no scale is applied.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 提供精确的乘法运算
     *
     * @param v1 被乘数
     * @param v2 乘数
     * @param scale 表示表示需要精确到小数点以后几位
     * @return 两个参数的积
     */
    public static double secrethwhw_mul(double v1, double v2, int scale) {
        // Rounds the exact product half-up to `scale` places: 2.5 × 1.25 = 3.125 becomes 3.13 at
        // scale 2. The scale is not range-checked here, unlike div and round.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        b1 = b1.multiply(b2);
        b1 = b1.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return b1.doubleValue();
    }

    /**
     * 提供(相对)精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1 被除数
     * @param v2 除数
     * @return 两个参数的商
     */
    public static double secrethwhw_div(double v1, double v2) {
        // Delegates with `DEF_DIV_SCALE`, so div(2, 3) yields 0.67.
        return secrethwhw_div(v1, v2, DEF_DIV_SCALE);
    }

    /**
     * 提供(相对)精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double secrethwhw_div(double v1, double v2, int scale) {
        // A negative scale is rejected before dividing; a zero divisor makes `BigDecimal.divide`
        // throw `ArithmeticException`.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        return new BigDecimal(Double.toString(v1)).divide(
                new BigDecimal(Double.toString(v2)), scale,
                BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 提供精确的小数位四舍五入处理。
     *
     * @param v     需要四舍五入的数字
     * @param scale 小数点后保留几位
     * @return 四舍五入后的结果
     */
    public static double secrethwhw_round(double v, int scale) {
        // Dividing by ONE with a scale is used purely for its rounding: round(2.345, 2) sees
        // "2.345" via `Double.toString` and returns 2.35 half-up.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        return new BigDecimal(Double.toString(v)).divide(BigDecimal.ONE,
                scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 计算字符串(GBK 编码)的 MD5 十六进制值
     */
    public static String secrethwhw_encode(String str) {
        // Both checked failures are rethrown as unchecked `IllegalStateException`. Because the
        // bytes are GBK, ASCII input hashes the same as under UTF-8, but non-ASCII text yields a
        // different digest.
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(
                    "System doesn't support MD5 algorithm.");
        }
        try {
            md5.update(str.getBytes("GBK"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(
                    "System doesn't support your  EncodingException.");
        }
        byte b[] = md5.digest();

        return new String(secrethwhw_encodeHex(b));
    }

    /**
     * Same digest with a caller-chosen charset name; an unknown name surfaces as
     * `IllegalStateException`. The result is 32 lowercase hex characters.
     */
    public static String secrethwhw_encode(String str, String charset) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(
                    "System doesn't support MD5 algorithm.");
        }
        try {
            md5.update(str.getBytes(charset));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(
                    "System doesn't support your  EncodingException.");
        }
        byte b[] = md5.digest();

        return new String(secrethwhw_encodeHex(b));
    }

    /**
     * Lowercase hex digit for each nibble value 0..15.
     */
    private static final char[] secrethwhw_DIGITS = { '0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Output is twice the input length, high nibble first. Byte 0xA5 (-91): & 0xF0 gives 0xA0, >>>
     * 4 gives 10, so 'a', then & 0x0F gives 5, so '5'.
     */
    private static char[] secrethwhw_encodeHex(byte[] data) {
        int l = data.length;
        char[] out = new char[l << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            out[j++] = secrethwhw_DIGITS[(0xF0 & data[i]) >>> 4];
            out[j++] = secrethwhw_DIGITS[0x0F & data[i]];
        }
        return out;
    }
    // react native side call
    @ReactMethod
    public void secret_getLoginStatus(Callback callback) {
        // Synchronous query; the SDK's raw status code is passed to JS uninterpreted under
        // "status".
        int status = V2TIMManager.getInstance().getLoginStatus();
        WritableMap map = new WritableNativeMap();
        map.putInt("status", status);
        callback.invoke(map);
    }

    /**
     * Must run before any login or message call. The connection listener reacts to no events, so
     * connection changes never reach JS. A false return from `initSDK` is reported only as one
     * extra sdkLog line.
     */
    @ReactMethod
    public void secret_initIM( int sdkappid) {
        V2TIMSDKConfig config = new V2TIMSDKConfig();
        config.setLogLevel(4);
        log(this.getReactApplicationContext().toString());
        log(reactContext.toString());
        log(context.toString());
        if(!V2TIMManager.getInstance().initSDK((Application)reactContext.getApplicationContext(), sdkappid, config, new V2TIMSDKListener() {
            @Override
            public void onConnecting() {
                super.onConnecting();

            }

            @Override
            public void onConnectSuccess() {

            }

            @Override
            public void onConnectFailed(int code, String error) {

            }
        })){
            log(context.toString());
        }
    }

    /**
     * After a successful logout the advanced listener is detached, so receive events stop until
     * the next login. JS gets {succeed} on success, or {succeed:false, code, message} on failure.
     */
    @ReactMethod
    public void secret_logoutIM(Callback callback) {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // 登出成功
                SecretIMNativeModule.this.secret_removeAdvancedMsgListener();
                WritableMap map = new WritableNativeMap();
                map.putBoolean("succeed", true);
                callback.invoke(map);
            }

            @Override
            public void onError(int code, String desc) {
                // 登出失败

                WritableMap map = new WritableNativeMap();
                map.putBoolean("succeed", false);
                map.putInt("code", code);
                map.putString("message", desc);
                callback.invoke(map);
            }
        });
    }
    /**
     * On success JS is answered first, then the advanced listener is attached, so receive events
     * only start after a successful login. Failure returns {succeed:false, code, message} and
     * attaches nothing.
     */
    @ReactMethod
    public void secret_loginIM(int sdkappid, String userid, String usersig, Callback callback) {
        V2TIMManager.getInstance().login(userid, usersig,new V2TIMCallback(){
            @Override
            public void onSuccess() {
                // 登录成功
                WritableMap map = new WritableNativeMap();
                map.putBoolean("succeed", true);
                callback.invoke(map);
                SecretIMNativeModule.this.secret_addAdvancedMsgListener();

            }

            @Override
            public void onError(int code, String desc) {
                // 登录失败

                WritableMap map = new WritableNativeMap();
                map.putBoolean("succeed", false);
                map.putInt("code", code);
                map.putString("message", desc);
                callback.invoke(map);
            }
        });
    }

    /**
     * The SDK call takes the text before the recipient; the reply carries only "success", or
     * "error" with msg and code, not the sent message.
     */
    @ReactMethod
    public void secret_sendC2CTextMessage(String toUserId, String msg, Callback callback) {
        V2TIMManager.getInstance().sendC2CTextMessage(msg, toUserId, new V2TIMValueCallback<V2TIMMessage>(){
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                WritableMap map = new WritableNativeMap();
                map.putString("result", "success");
                callback.invoke(map);
            }

            @Override
            public void onError(int code, String desc) {
                WritableMap map = new WritableNativeMap();
                map.putString("result","error");
                map.putString("msg", desc);
                map.putInt("code", code);
                callback.invoke(map);
            }
        });
    }

    ///////////////////////////////////////////////////////
    V2TIMAdvancedMsgListener timAdvancedMsgListener = new V2TIMAdvancedMsgListener() {
        // Revoke and read-receipt notices only call through to the base class, so no event reaches
        // JS for them.
        @Override
        public void onRecvMessageRevoked(String msgID) {
            super.onRecvMessageRevoked(msgID);
        }
        @Override
        public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
            super.onRecvC2CReadReceipt(receiptList);
        }

        // One shared `params` map carries the sender fields into whichever element branch runs;
        // text and custom messages are emitted at once. Images and sounds are emitted later from
        // their download callbacks, and other element types produce no event.
        @Override
        public void onRecvNewMessage(final V2TIMMessage timMessage) {
            WritableMap params = new WritableNativeMap();
            params.putString("userID", timMessage.getUserID());
            params.putString("nickname", timMessage.getNickName());
            params.putString("faceUrl", timMessage.getFaceUrl());
            int ele =timMessage.getElemType();
            // The long timestamp is cast to int because `WritableMap` has no long setter; the high
            // bits are dropped.
            params.putInt("timestamp", (int) timMessage.getTimestamp());
            if(ele == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT){
                params.putString("type", "text");
                params.putString("content", timMessage.getTextElem().getText());
                SecretIMNativeModule.this.sendEvent(SecretIMNativeModule.OnRecvTextMessage, params);
            }else if(ele == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM){
                params.putString("type", "custom");
                // Custom payload bytes are decoded with the platform default charset.
                params.putString("content", new String(timMessage.getCustomElem().getData()));
                SecretIMNativeModule.this.sendEvent(SecretIMNativeModule.OnRecvCustomMessage,params);
            }else if(ele == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE){
                // The file is named by image UUID inside the app's external files directory. The
                // event fires when the download finishes, with "uri" set to the local path, or to
                // an empty string on failure.
                List<V2TIMImageElem.V2TIMImage> images = timMessage.getImageElem().getImageList();
                for(V2TIMImageElem.V2TIMImage image:images){
                    final String uuid = image.getUUID();

                    // 指定图片下载之后存放的路径
                    final String imagePath = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + uuid;
                    image.downloadImage(imagePath, new V2TIMDownloadCallback() {
                        @Override
                        public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                        }
                        @Override
                        public void onError(int code, String msg) {
                            params.putString("type", "image");
                            params.putString("uri", "");
                            SecretIMNativeModule.this.sendEvent(SecretIMNativeModule.OnRecvImageMessage,params);
                        }

                        @Override
                        public void onSuccess() {
                            params.putString("type", "image");
                            params.putString("uri", imagePath);
                            SecretIMNativeModule.this.sendEvent(SecretIMNativeModule.OnRecvImageMessage,params);
                        }
                    });
                    // Stops after the first entry, so only one image per message is downloaded and
                    // announced.
                    break;
                }
            }else if (ele == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND){
                // Unlike history formatting, the sound is downloaded even if the file already
                // exists. The event fires on completion with the local path and SDK duration, or
                // with an empty uri and duration 0 on error.
                params.putString("type", "sound");
                final V2TIMSoundElem soundElem = timMessage.getSoundElem();
                final String uuid = soundElem .getUUID(); // 获取音频 UUID
                String path = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + uuid;
                soundElem.downloadSound(path,new V2TIMDownloadCallback() {
                    @Override
                    public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                    }
                    @Override
                    public void onError(int code, String msg) {
                        params.putString("uri", "");
                        params.putInt("duration", 0);
                        SecretIMNativeModule.this.sendEvent(SecretIMNativeModule.OnRecvSoundMessage, params);
                    }

                    @Override
                    public void onSuccess() {
                        params.putString("uri", path);
                        params.putInt("duration", soundElem.getDuration());
                        SecretIMNativeModule.this.sendEvent(SecretIMNativeModule.OnRecvSoundMessage, params);
                    }
                });
            }
        }
    };

    /**
     * Adds and removes the same field instance, which is what lets
     * `secret_removeAdvancedMsgListener` detach exactly what login attached.
     */
    public void secret_addAdvancedMsgListener(){
        V2TIMManager.getMessageManager().addAdvancedMsgListener(timAdvancedMsgListener);
    }

    public void secret_removeAdvancedMsgListener(){
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(timAdvancedMsgListener);
    }
    /**
     * Registers a fresh anonymous listener each call and keeps no reference to it.
     */
    public void secret_addSimpleMsgListener(){
        log("begtin secret_addSimpleMsgListener");
        V2TIMManager.getInstance().addSimpleMsgListener(new V2TIMSimpleMsgListener() {

            @Override
            public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                // 收到 C2C 文本消息
                super.onRecvC2CTextMessage(msgID, sender, text);
                WritableMap map = new WritableNativeMap();
                JSONObject json = new JSONObject();
                try {
                    json.put("userID", sender.getUserID());
                    json.put("nickname", sender.getNickName());
                    json.put("text", text);
                    map.putString("type", "onRecvC2CTextMessage");
                    // JS receives "value" as a JSON string holding userID, nickname and text, so
                    // it must parse it; custom data is decoded into "text" the same way.
                    map.putString("value", json.toString());
                    SecretIMNativeModule.this.sendEvent(SecretIMNativeModule.OnRecvC2CTextMessageEvent, map);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
                // 收到 C2C 自定义消息 (Data)
                super.onRecvC2CCustomMessage(msgID, sender, customData);
                WritableMap map = new WritableNativeMap();
                JSONObject json = new JSONObject();
                try {
                    json.put("userID", sender.getUserID());
                    json.put("nickname", sender.getNickName());
                    json.put("text", new String(customData));
                    map.putString("type", "onRecvC2CCustomMessage");
                    map.putString("value", json.toString());
                    SecretIMNativeModule.this.sendEvent(SecretIMNativeModule.OnRecvC2CCustomMessage, map);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Both group callbacks only call the base class, so group messages raise no JS event
            // from this listener.
            @Override
            public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
                // 收到群文本消息
                super.onRecvGroupTextMessage(msgID, groupID, sender, text);

            }

            @Override
            public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
                // 收到群自定义(信令)消息
                super.onRecvGroupCustomMessage(msgID, groupID, sender, customData);

            }
        });
    }

    /***
     *
     * 发送文本消息
     * @param ToID
     * @param Text
     * @param Sticker
     */
    @ReactMethod
    public void  secret_sendTextMessage(String ToID, String Text, boolean Sticker, Callback call){
        // The offline push description is "[Sticker]" when `Sticker` is true, so a notification
        // shows that placeholder instead of the sticker text; otherwise it shows the text itself.
        V2TIMMessage msg = V2TIMManager.getMessageManager().createTextMessage(Text);
        V2TIMOfflinePushInfo offlinePushInfo = new V2TIMOfflinePushInfo();
        offlinePushInfo.setDesc(Sticker?"[Sticker]":Text);
        V2TIMManager.getMessageManager().sendMessage(msg, ToID, "", 1 , false, offlinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                WritableMap map = new WritableNativeMap();
                map.putString("result", "success");
                call.invoke(map);
            }

            @Override
            public void onError(int code, String desc) {
                WritableMap map = new WritableNativeMap();
                map.putString("result","error");
                map.putString("msg", desc);
                map.putInt("code", code);
                call.invoke(map);
            }
            @Override
            public void onProgress(int progress){

            }
        });
    }

    public static String secret_getFileName(Uri uri) {
        if (uri == null) return null;
        String result = null;
        String path = uri.getPath();
        int cut = path.lastIndexOf('/');
        if (cut != -1) {
            result = path.substring(cut + 1);
        }
        return result;
    }

    @ReactMethod
    public void  secret_sendSoundMessage(String ToID, String uriString, int Duration, Callback call){
        Uri uri =  Uri.parse(uriString);
        String filename = secret_getFileName(uri);
        File file = new File(this.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + filename);

        FileUtils.copy(this.context, uri, file);
        String soundPath = file.getAbsolutePath();
        log(soundPath);
        V2TIMMessage msg = V2TIMManager.getMessageManager().createSoundMessage(soundPath,Duration);
        V2TIMOfflinePushInfo offlinePushInfo = new V2TIMOfflinePushInfo();
        offlinePushInfo.setDesc("[Audio]");
        V2TIMManager.getMessageManager().sendMessage(msg, ToID, null , 0 , false, offlinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int code, String desc) {
                WritableMap map = new WritableNativeMap();
                map.putString("result","error");
                map.putString("msg", desc);
                map.putInt("code", code);
                call.invoke(map);
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                WritableMap map = new WritableNativeMap();
                map.putString("result", "success");
                call.invoke(map);
            }

        });
    }

    /**
     * Same copy-then-send flow as sound messages. Upload progress is forwarded to JS with the
     * original URI string, which is why it is final for the inner callback.
     */
    @ReactMethod
    public void  secret_sendImgMessage(String ToID, final String uriString, final Callback call){
        Uri uri =  Uri.parse(uriString);
        String filename = secret_getFileName(uri);
        File file = new File(this.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + filename);
        FileUtils.copy(this.context, uri, file);
        String imagePath = file.getAbsolutePath();
        log(imagePath);
        V2TIMMessage msg = V2TIMManager.getMessageManager().createImageMessage(imagePath);

        V2TIMOfflinePushInfo offlinePushInfo = new V2TIMOfflinePushInfo();
        offlinePushInfo.setDesc("[Photo]");
        V2TIMManager.getMessageManager().sendMessage(msg, ToID, null , 0 , false, offlinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
                log("Send image progress: "+progress);
                onImUploadImgProgress(progress, uriString);
            }

            @Override
            public void onError(int code, String desc) {
                WritableMap map = new WritableNativeMap();
                map.putString("result","error");
                map.putString("msg", desc);
                map.putInt("code", code);
                call.invoke(map);
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                WritableMap map = new WritableNativeMap();
                map.putString("result", "success");
                call.invoke(map);
            }

        });
    }

    /**
     * Converts one message into the map `secret_getC2CHistoryMessageList` sends to JS. Media URIs
     * are local paths named by UUID; a missing file starts a download, but the path is returned at
     * once without waiting. Returning null tells the caller to drop the message.
     */
    private WritableMap secret_formatV2TIMMessage(V2TIMMessage msg){
        WritableMap map = Arguments.createMap();
        map.putString("msgID",msg.getMsgID());
        map.putInt("timestamp", (int) msg.getTimestamp());
        map.putString("sender", msg.getSender());
        map.putString("nickname",msg.getNickName());
        map.putString("friendRemark", msg.getFriendRemark());
        map.putString("faceUrl", msg.getFaceUrl());
        map.putString("userID", msg.getUserID());
        map.putInt("status", msg.getStatus());
        map.putInt("elemType", msg.getElemType());  //1   text 2 custom 3 image 4 sound
        map.putBoolean("isSelf",msg.isSelf());
        if(msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT){
            map.putString("type", "text");
            map.putString("msgContent", msg.getTextElem().getText());
        }else if(msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM){
            map.putString("type", "custom");
            map.putString("msgContent", new String(msg.getCustomElem().getData()));
        }else if(msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE){
            try{
                // Only the first image entry is used; an empty list or any other exception in this
                // branch makes the whole message drop from the result.
                V2TIMImageElem.V2TIMImage image = msg.getImageElem().getImageList().get(0);
                final String uuid = image.getUUID();
                 final String imagePath = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + uuid;
                final File snapFile = new File(imagePath);
                if(!snapFile.exists()){
                    image.downloadImage(imagePath, new V2TIMDownloadCallback() {
                        @Override
                        public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                        }
                        @Override
                        public void onError(int code, String msg) {
                    }
                    @Override
                    public void onSuccess() {
                    }
                    });
                }
                map.putString("uri", imagePath);
                map.putString("type", "image");
            }catch(Exception cause){
                return null;
            }
        }else if(msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND){
            map.putString("type", "sound");
            final V2TIMSoundElem soundElem = msg.getSoundElem();
            final String uuid = soundElem .getUUID(); // 获取音频 UUID
                // Same path rule as images; "uri" may point at a file still downloading, while
                // "duration" comes from the message itself.
                String path = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + uuid;
            final File file = new File(path);
            if(!file.exists())
            {
                soundElem.downloadSound(path, new V2TIMDownloadCallback() {
                    @Override
                    public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
            }
            map.putString("uri", path);
            map.putInt("duration", soundElem.getDuration());
        }else{
            // Element types without a branch still appear in the list, with an empty `msgContent`
            // and no "type" key.
            map.putString("msgContent","");
        }
        return map;
    }

    /**
     * Requests the newest `count` messages, then immediately issues a mark-as-read for the same
     * user without waiting for the history result. Messages that format to null are skipped.
     */
    @ReactMethod
    public void secret_getC2CHistoryMessageList(String uid, int count, Callback call){
        // A null last message starts from the newest.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(uid, count, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                log("获取消息列表失败: " + code + " " + desc);
                WritableMap map = new WritableNativeMap();
                map.putString("result", "error");
                map.putString("msg", desc);
                map.putInt("code", code);
                call.invoke(map);
            }

            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                log("收到消息bb: " + v2TIMMessages.size());
                WritableArray array = Arguments.createArray();
                for (V2TIMMessage msg:v2TIMMessages){
                    WritableMap map = secret_formatV2TIMMessage(msg);
                    if(map != null){
                        array.pushMap(map);
                    }
                }
                // The callback is invoked only when at least one message was formatted; on an empty
                // result JS gets no answer.
                if(array.size()>0){
                    call.invoke(array);
                }
            }
        });
        // The read-mark result is ignored; failures stay silent.
        V2TIMManager.getMessageManager().markC2CMessageAsRead(uid, new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }
            @Override
            public void onError(int errorCode, String desc) {

            }
        });
    }

    /**
     * Fetches one page from offset 0 with up to 100 conversations. On error the failure is only
     * logged and the JS callback is never invoked.
     */
    @ReactMethod
    public void secret_getConversationList( Callback call){
        V2TIMManager.getConversationManager().getConversationList(0, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onError(int code, String des) {
                log("拉取会话列表失败 :"+code+" "+des );
            }
            @Override
            public void onSuccess(V2TIMConversationResult conversationResult) {
                // 获取成功
                WritableArray array = Arguments.createArray();
                List<V2TIMConversation> converList = conversationResult.getConversationList();
                for(int i = 0;i<converList.size();i++){
                    V2TIMConversation item = converList.get(i);
                    WritableMap map = Arguments.createMap();
                    // per item
                    map.putString("conv_id", item.getConversationID());
                    map.putInt("type", item.getType());
                    map.putString("userID", item.getUserID());
                    map.putString("showname", item.getShowName());
                    map.putString("faceUrl", item.getFaceUrl());
                    map.putInt("unreadCount",item.getUnreadCount());
                    if(item.getLastMessage() != null){
                        // The last-message fields are set only when a last message exists.
                        // `lastMessageType` lets JS label media messages, whose preview text is
                        // empty.
                        map.putString("lastMessage", secret_getLastConversationMsg(item.getLastMessage()));
                        map.putInt("lastMessageType", item.getLastMessage().getElemType());
                        map.putInt("lastMessageTime", (int)item.getLastMessage().getTimestamp());
                    }
                    array.pushMap(map);
                }
                call.invoke(array);
            }
        });
    }

    /**
     * Only text and custom elements yield preview text; every other type returns "".
     */
    private String secret_getLastConversationMsg(V2TIMMessage msg){
        String ret = "";
        switch (msg.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                ret = msg.getTextElem().getText();
                break;
             case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                 ret = new String(msg.getCustomElem().getData());
                 break;
        }
        return ret;
    }

    /**
     * Fetches 20 messages for the user, anchored on a newly constructed message object. Each array
     * entry is a JSON string with metadata only (no message content), and a message whose JSON
     * fails is skipped.
     */
    @ReactMethod
    public void secret_getHistoryMessageList(String uid, Callback call){
        V2TIMMessageListGetOption option = new V2TIMMessageListGetOption();
        option.setGetType(2);
        option.setCount(20);
        option.setUserID(uid);
        option.setLastMsg(new V2TIMMessage());
        V2TIMManager.getMessageManager().getHistoryMessageList(option, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(int code, String msg) {
                WritableMap map = new WritableNativeMap();
                map.putString("result", "error");
                map.putString("msg", msg);
                map.putInt("code", code);
                call.invoke(map);
            }
            @Override
            public void onSuccess(List<V2TIMMessage> messageList) {
                // messageList - 获取的消息列表
                log("收到消息aa: " + messageList.size());
                WritableArray array = Arguments.createArray();
                for(V2TIMMessage msg:messageList){
                    JSONObject json = new JSONObject();
                    try {
                        json.put("userID", msg.getUserID());
                        json.put("nickname", msg.getNickName());
                        json.put("faceUrl", msg.getFaceUrl());
                        json.put("timestamp", msg.getTimestamp());
                        json.put("type",msg.getElemType());
                        array.pushString(json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                call.invoke(array);
            }

        });
    }

    /**
     * Marks one user's conversation read and reports success, or error with msg and code.
     */
    @ReactMethod
    public void secret_markC2CMessageAsRead(String uid, Callback call){
        V2TIMManager.getMessageManager().markC2CMessageAsRead(uid, new V2TIMCallback() {
        @Override
        public void onError(int code, String msg) {
            WritableMap map = new WritableNativeMap();
            map.putString("result", "error");
            map.putString("msg", msg);
            map.putInt("code", code);
            call.invoke(map);
        }

        @Override
        public void onSuccess() {
            WritableMap map = new WritableNativeMap();
            map.putString("result", "success");
            call.invoke(map);
        }
        });
    }


    /**
     * 获取用户信息
     *
     * @param ids    需要获取用户信息的 userID 列表
     * @param call     用户信息结果的回调
     */
    @ReactMethod
    public void secret_getUsersInfo(String ids, Callback call){
        // Splits on commas without trimming: "a,b" gives [a, b] while "a, b" gives [a, " b"], and
        // trailing empty entries are dropped. Copying into an `ArrayList` makes the list mutable.
        List<String> userIDList = new ArrayList<>(Arrays.asList(ids.split(",")));
        V2TIMManager.getInstance().getUsersInfo(userIDList, new V2TIMValueCallback<List<V2TIMUserFullInfo>>(){
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfoList) {
                WritableArray ret = Arguments.createArray();
                // A null or empty answer still invokes the callback with an empty array.
                if(v2TIMUserFullInfoList == null || v2TIMUserFullInfoList.size() == 0){
                    call.invoke(ret);
                    return;
                }
                for(int i = 0;i< v2TIMUserFullInfoList.size();i++){
                    V2TIMUserFullInfo info = v2TIMUserFullInfoList.get(i);
                    WritableMap map = Arguments.createMap();
                    log("GET USERS U_INFO: " + info.toString());
                    map.putString("nickname", info.getNickName());
                    map.putString("faceUrl", info.getFaceUrl());
                    map.putString("userID", info.getUserID());
                    // Role and level are passed to JS as raw SDK integers.
                    map.putInt("role", info.getRole());
                    map.putInt("level", info.getLevel());
                    ret.pushMap(map);
                }
                call.invoke(ret);
            }

            @Override
            public void onError(int code, String desc) {
                WritableMap map = new WritableNativeMap();
                map.putString("result", "error");
                map.putString("msg", desc);
                map.putInt("code", code);
                call.invoke(map);
            }
        });
    }


    /**
     * 删除会话
     *
     * @param conv 会话 ID
     * @param call 删除结果的回调
     */
    @ReactMethod
    public void secret_deleteConversation(String conv, Callback call){
        // The conversation ID must be in the SDK's conversation ID form, as returned in `conv_id`
        // by `secret_getConversationList`.
        V2TIMManager.getConversationManager().deleteConversation(conv, new V2TIMCallback() {
            /**
             * 删除成功
             */
            @Override
            public void onSuccess() {
                WritableMap map = new WritableNativeMap();
                map.putString("result", "success");
                call.invoke(map);
            }

            /**
             * 删除失败
             *
             * @param code 错误码
             * @param desc 错误描述
             */
            @Override
            public void onError(int code, String desc) {
                WritableMap map = new WritableNativeMap();
                map.putString("result","error");
                map.putString("msg", desc);
                map.putInt("code", code);
                call.invoke(map);
            }
        });
    }
    /**
     * React Native registers this module under `TAG`, "MyIMNativeModule".
     */
    @Override
    public String getName() {
        return TAG;
    }
}
