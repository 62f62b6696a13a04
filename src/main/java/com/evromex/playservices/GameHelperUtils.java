/*
 * Declares an empty package-private class with no members.
 */
package com.evromex.playservices;

class GameHelperUtils {
}
