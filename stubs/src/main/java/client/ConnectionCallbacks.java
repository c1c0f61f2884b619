// Stand-in for Play services' BaseGmsClient connection callbacks, under the name the code uses.
package client;

public interface ConnectionCallbacks {
    void onConnected();

    void onConnectionSuspended(int cause);
}
