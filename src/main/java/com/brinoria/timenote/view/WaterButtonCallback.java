/*
 * Implements WaterCallback over one static field, so a press recorded through any instance is seen
 * by all of them.
 */
package com.brinoria.timenote.view;

/**
 * 所有WaterButton共用一个按下的ID，同一时刻只有一个按钮响应触摸
 */
class WaterButtonCallback implements WaterCallback {
    private static int pressedId;

    WaterButtonCallback(WaterButton button) {
    }

    @Override
    public int getPressedId() {
        return pressedId;
    }

    @Override
    public void setPressedId(int id) {
        pressedId = id;
    }

    @Override
    public void reset() {
        pressedId = 0;
    }
}
