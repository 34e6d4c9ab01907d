/*
 * A single callback carrying a supported flag and the support count as text.
 */
package com.zenbefen.android.factory.listeners;

public interface OnPraiseListener {
    void onPraised(boolean supported, String support_num);
}
