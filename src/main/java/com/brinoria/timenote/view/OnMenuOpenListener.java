package com.brinoria.timenote.view;

/**
 * Told by BinarySlidingMenu when its menu opens or closes.
 */
public interface OnMenuOpenListener {
    void onMenuOpen(boolean isOpen, int flag);
}
