// Stand-in for Play services vision's face detector settings (mode,
// landmarks, classifications, prominent-face-only, tracking, minimum face size).
package com.google.android.gms.vision.face.internal.client;

public class FaceSettingsParcel {
    public int mode;
    public int landmarkType;
    public int classificationType;
    public boolean prominentFaceOnly;
    public boolean trackingEnabled;
    public float proportionalMinFaceSize;
}
