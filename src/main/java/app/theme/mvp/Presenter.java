/*
 * Holds the view only through a weak reference, so the presenter never keeps it alive. getView
 * returns null when the view was never attached, has been detached or has been collected.
 */
package app.theme.mvp;

import java.lang.ref.WeakReference;

public class Presenter<V> {
    private WeakReference viewRef;

    public void attachView(Object view) {
        viewRef = new WeakReference(view);
    }

    public Object getView() {
        return viewRef != null ? viewRef.get() : null;
    }

    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }
}
