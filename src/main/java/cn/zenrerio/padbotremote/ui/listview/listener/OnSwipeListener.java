package cn.zenrerio.padbotremote.ui.listview.listener;

/**
 * The swipe listener interface, it has the callbacks for swipe start and swipe end.
 * 
 */
public interface OnSwipeListener {

    /**
     * position is the list row whose swipe begins; onSwipeEnd receives the same kind of row
     * position.
     */
    void onSwipeStart(int position);

    void onSwipeEnd(int position);
}
