/*
 * Receives taps on items of the index, identified by position.
 */
package com.mivorio.dev730033.app813727;

public interface PhotoIndexListener {
    void onItemClick(int position);
}
