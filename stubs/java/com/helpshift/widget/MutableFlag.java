// Stand-in for the help-desk SDK's widget flag that a presenter sets.
package com.helpshift.widget;

public class MutableFlag extends Flag {

    public void set(boolean value) {
        this.value = value;
    }
}
