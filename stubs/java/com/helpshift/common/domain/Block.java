// Stand-in for the help-desk SDK's block of work, run by the domain on a chosen thread.
package com.helpshift.common.domain;

public abstract class Block {
    public abstract void run();
}
