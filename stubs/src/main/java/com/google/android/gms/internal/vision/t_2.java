// Stand-in for Play services vision's clearcut log event message under its short name; the code
// only passes it on.
package com.google.android.gms.internal.vision;

public class t_2 {
}
