/*
 * Three calls around a single pressed-button id: read it, set it, and reset it.
 */
package com.brinoria.timenote.view;

/**
 * 记录正在被按下的WaterButton的ID，0表示没有
 */
interface WaterCallback {
    int getPressedId();

    void setPressedId(int id);

    void reset();
}
