// Stand-in for Play services vision's Detector<T> under the name the code uses: the base of the
// detectors, which a subclass releases through release2().
package detector;

public abstract class Detector<T> {
    public boolean released;

    /** Frees what the detector holds; subclasses free their native part after calling this. */
    public void release2() {
        released = true;
    }
}
