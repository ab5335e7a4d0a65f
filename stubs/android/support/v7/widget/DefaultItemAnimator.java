// Stands in for the support library's android.support.v7.widget.DefaultItemAnimator (no animation).
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
