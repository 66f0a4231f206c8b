package com.DraleTo.Utils;

/**
 * Told what the member chose in a dialog, with the amount it carries.
 */
public interface DialoInterfaceClickListner {
    void onclick(boolean status, String amount);
}
