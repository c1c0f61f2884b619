// Stand-in for Play services vision's face detector client (device face detection) under its short
// name: no model runs here; each frame holds the number of faces a test or run gives in facesPerFrame.
package k4;

import android.content.Context;

import com.google.android.gms.vision.face.internal.client.FaceSettingsParcel;

public class d {
    /** Faces found in each frame handed to the detector. */
    public static volatile int facesPerFrame = 0;

    public final Context context;
    public final FaceSettingsParcel settings;

    public d(Context context, FaceSettingsParcel settings) {
        this.context = context;
        this.settings = settings;
    }

    /** The native detector handle; this stand-in is always available. */
    public Object c() {
        return this;
    }
}
