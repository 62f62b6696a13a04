// Stand-in for the help-desk SDK's widget flag that a presenter sets (i).
package com.helpshift.widget;

public class g extends a_2 {

    public void i(boolean value) {
        this.value = value;
    }
}
