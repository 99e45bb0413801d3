/*
 * Lets a view expose the presenter of type P that drives it.
 */
package app.theme.mvp;

public interface HasPresenter<P> {
    P getPresenter();
}
