// Stand-in for the help-desk SDK's network failure types (those the server stand-in answers).
package com.helpshift.common.exception;

public enum NetworkException {
    INVALID_AUTH_TOKEN,
    AUTH_TOKEN_NOT_PROVIDED
}
