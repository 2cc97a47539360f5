/*
 * Walks every codec the platform lists and answers true at the first encoder that is not one of
 * Android's own software codecs and accepts H.264. A device with only software encoders, or none,
 * gives false.
 */
package com.ixvivel.mobile_hgybzt.util.living;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Whether the device can encode live video in hardware.
 */
public class TCHWSupportList {

    /** True when an H.264 ("video/avc") encoder other than Android's software one is present. */
    @SuppressWarnings("deprecation")
    public static boolean isHWVideoEncodeSupport() {
        // The index-based MediaCodecList calls are the deprecated ones that the annotation
        // silences.
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) {
                continue;
            }
            String name = info.getName().toLowerCase();
            // These prefixes name Android's software codecs: "omx.google." for the older OMX
            // codecs and "c2.android." for the Codec2 ones. The name is lower-cased first so the
            // match ignores case.
            if (name.startsWith("omx.google.") || name.startsWith("c2.android.")) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                // A codec can list several MIME types, so each is checked and the first H.264
                // match ends the whole search.
                if ("video/avc".equalsIgnoreCase(type)) {
                    return true;
                }
            }
        }
        return false;
    }
}
