/*
 * Receives the tapped PopMenu item and its position after the popup has closed.
 */
package com.brinoria.timenote.view;

import android.view.View;

public interface OnPopMenuItemClickListener {
    void onItemClick(View view, PopMenu.Item item, int position);
}
