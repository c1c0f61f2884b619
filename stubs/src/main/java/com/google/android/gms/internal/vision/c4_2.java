// Stand-in for Play services vision's frame metadata parcel under its short name: c width,
// d height, e id, f timestamp (ms), g rotation.
package com.google.android.gms.internal.vision;

public class c4_2 {
    public int c;
    public int d;
    public int e;
    public long f;
    public int g;
}
