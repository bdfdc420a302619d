/*
 * Callback contract receiving a scroll view with its new and previous x, y positions.
 */
package org.renrafen.meteosix.mobile.util.scroll;

public interface ScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView,
                         int x, int y, int oldx, int oldy);

}
