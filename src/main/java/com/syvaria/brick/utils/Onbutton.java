/*
 * Declares a single callback that receives a name string.
 */
package com.syvaria.brick.utils;

public interface Onbutton {
    public void onclick(String name);
}
