// Stand-in for the help-desk SDK's read-only widget flag that views render from.
package com.helpshift.widget;

public class a_2 {

    protected volatile boolean value;

    public boolean isSet() {
        return value;
    }
}
