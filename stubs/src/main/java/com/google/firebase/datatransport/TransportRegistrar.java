// Stand-in for Firebase's TransportRegistrar: a(container) makes the transport factory for the
// container's Context; nothing is uploaded by this stand-in.
package com.google.firebase.datatransport;

import android.content.Context;

import q5.t_2;

public final class TransportRegistrar {
    private TransportRegistrar() {
    }

    public static Factory a(t_2 container) {
        return new Factory(container.a(Context.class));
    }

    /** A transport factory bound to an application context. */
    public static final class Factory {
        public final Context context;

        Factory(Context context) {
            this.context = context;
        }
    }
}
