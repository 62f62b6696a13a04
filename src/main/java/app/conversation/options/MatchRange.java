/*
 * Immutable start offset and length of one match in option text.
 */
package app.conversation.options;

public class MatchRange {

    public final int start;
    public final int length;

    public MatchRange(int start, int length) {
        this.start = start;
        this.length = length;
    }
}
