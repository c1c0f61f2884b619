// Stand-in for Play services' GoogleApiClient (renamed api.ExtraClickHandler), holding only its listener interfaces.
package api;

public final class ExtraClickHandler {
    /** Told when the connection to the service is made. */
    public interface ConnectedListener {
        void onConnected();
    }

    /** Told when the connection to the service fails. */
    public interface ConnectionFailedListener {
        void onConnectionFailed(int errorCode);
    }
}
