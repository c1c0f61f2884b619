// Stand-in for Play services vision's Face.
package com.google.android.gms.vision.face;

public class Face {
    public final int id;

    public Face(int id) {
        this.id = id;
    }
}
