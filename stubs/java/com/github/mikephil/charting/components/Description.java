// Stand-in for MPAndroidChart's chart Description: only its on/off state; not the real library.
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
