/*
 * Stand-in for the Agora RTC video SDK (not served by Maven Central): video calls are a host service this project does not rebuild; one frame pushed from an external source.
 */
package io.agora.rtc.video;

import android.opengl.EGLContext;

public class AgoraVideoFrame {
    public static final int FORMAT_TEXTURE_OES = 11;
    public int format;
    public long timeStamp;
    public int stride;
    public int height;
    public int textureID;
    public boolean syncMode;
    public EGLContext eglContext14;
    public float[] transform;
}
