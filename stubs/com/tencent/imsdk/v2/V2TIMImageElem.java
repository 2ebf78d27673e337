/* Stand-in for the IM SDK, which is served only as an Android library with native code and its maker's cloud service: see V2TIMManager. */
package com.tencent.imsdk.v2;

import java.util.Collections;
import java.util.List;

public class V2TIMImageElem {
    private final List<V2TIMImage> imageList;

    V2TIMImageElem(V2TIMImage image) {
        imageList = Collections.singletonList(image);
    }

    public List<V2TIMImage> getImageList() {
        return imageList;
    }

    public static class V2TIMImage {
        private final String uuid;
        private final int size;
        private final int width;
        private final int height;

        V2TIMImage(String uuid, int size, int width, int height) {
            this.uuid = uuid;
            this.size = size;
            this.width = width;
            this.height = height;
        }

        public String getUUID() {
            return uuid;
        }

        /** 0: the original image, the only one this service keeps. */
        public int getType() {
            return 0;
        }

        public int getSize() {
            return size;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public void downloadImage(String path, V2TIMDownloadCallback callback) {
            V2TIMManager.getInstance().download(uuid, path, callback);
        }
    }
}
