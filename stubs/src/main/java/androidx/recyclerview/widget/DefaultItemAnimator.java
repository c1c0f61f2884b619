// Stand-in for androidx.recyclerview.widget.DefaultItemAnimator (recyclerview library); items show without animation.
package androidx.recyclerview.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
