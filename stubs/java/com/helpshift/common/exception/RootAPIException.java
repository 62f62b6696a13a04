// Stand-in for the help-desk SDK's failure of a server request, carrying its type.
package com.helpshift.common.exception;

public class RootAPIException extends RuntimeException {

    public final NetworkException exceptionType;

    public RootAPIException(NetworkException exceptionType) {
        super(exceptionType.name());
        this.exceptionType = exceptionType;
    }
}
