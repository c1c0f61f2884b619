// Stand-in for Play services vision's detector id mapping under the name the code uses: each id the
// native detector reports gets a stable id of its own, numbered from 0 in order of first sight.
package detector;

import android.util.SparseIntArray;

public final class IdAssigner {
    public final SparseIntArray ids = new SparseIntArray();
    public int next;

    public int assign(int nativeId) {
        synchronized (ids) {
            int found = ids.get(nativeId, -1);
            if (found != -1) {
                return found;
            }
            int id = next++;
            ids.append(nativeId, id);
            return id;
        }
    }
}
