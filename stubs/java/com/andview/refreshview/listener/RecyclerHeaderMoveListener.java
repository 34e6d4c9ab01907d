/* Stand-in for XRefreshView's RecyclerHeaderMoveListener (com.andview.refreshview, not served by
 * any registry): the listener a list gives out for the moves of its pull-to-refresh header. The
 * code only passes it around, so it declares nothing. */
package com.andview.refreshview.listener;

public interface RecyclerHeaderMoveListener {
}
