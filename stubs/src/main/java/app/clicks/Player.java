// Stand-in for a media library's player control, under the name the code uses: only the pause the
// code calls.
package app.clicks;

public interface Player {
    void pause();
}
