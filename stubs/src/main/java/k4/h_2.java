// Stand-in for Play services vision's face detector settings under its short name (mode,
// landmarks, classifications, prominent-face-only, tracking, minimum face size).
package k4;

public class h_2 {
    public int c;
    public int d;
    public int e;
    public boolean f;
    public boolean g;
    public float h;
}
