/* Stand-in for the IM SDK, which is served only as an Android library with native code and its maker's cloud service: see V2TIMManager. */
package com.tencent.imsdk.v2;

public class V2TIMSoundElem {
    private final String uuid;
    private final int duration;

    V2TIMSoundElem(String uuid, int duration) {
        this.uuid = uuid;
        this.duration = duration;
    }

    public String getUUID() {
        return uuid;
    }

    public int getDuration() {
        return duration;
    }

    public void downloadSound(String path, V2TIMDownloadCallback callback) {
        // The file is copied from the stub's storage folder, and no download progress is reported.
        V2TIMManager.getInstance().download(uuid, path, callback);
    }
}
