// Stand-in for the help-desk SDK's read-only widget flag that views render from.
package com.helpshift.widget;

public class Flag {

    protected volatile boolean value;

    public boolean isSet() {
        return value;
    }
}
