/*
 * Callback that hands one string to a listener through changeText.
 */
package com.syvaria.brick.widget;

public interface ChangeTextListener {
    public void changeText(String s);
}
