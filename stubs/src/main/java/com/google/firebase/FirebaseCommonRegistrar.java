// Stand-in for Firebase's FirebaseCommonRegistrar: a(value) makes a value safe for a user-agent
// entry ('/' and ' ' become '_').
package com.google.firebase;

public final class FirebaseCommonRegistrar {
    private FirebaseCommonRegistrar() {
    }

    public static String a(String value) {
        return value.replace(' ', '_').replace('/', '_');
    }
}
