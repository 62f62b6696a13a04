/*
 * Drives an OptionSearch over four fixed options and records every listener callback, in order, as
 * a string. Filtering runs in the background and answers are posted to the main looper. The helper
 * therefore sleeps and idles the main looper until the expected number of answers arrives, then
 * hands them over and clears the record. A result list is rendered as each option's text followed
 * by one "(start,length)" pair per highlighted range, so one assertion checks both the order of
 * the options and where each one matched.
 */
package app.conversation.options;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.helpshift.common.domain.Domain;
import com.helpshift.conversation.activeconversation.message.OptionInputMessageDM;
import com.helpshift.conversation.activeconversation.message.input.OptionInput;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Searching the options of an option input as the user types. */
@RunWith(RobolectricTestRunner.class)
public class OptionSearchTest {

    /**
     * Shared between the listener and answers(), which drains it so every assertion sees only the
     * callbacks of its own search.
     */
    private final List<String> events = new ArrayList<>();
    private final OptionInputMessageDM input = new OptionInputMessageDM(1L, "2024-01-01T09:00:00Z", new OptionInput(Arrays.asList(
            new OptionInput.Option("Discard order"), new OptionInput.Option("My cards"),
            new OptionInput.Option("Card payment"), new OptionInput.Option("Payment failed"))));
    private final OptionSearch search = new OptionSearch(new Domain(), input, new OptionSearchListener() {
        public void onResults(List<OptionItem> items) {
            List<String> shown = new ArrayList<>();
            for (OptionItem item : items) {
                StringBuilder text = new StringBuilder(item.option.text);
                // An item without match ranges prints as its bare text, as the default options and
                // inside-word hits do.
                for (MatchRange range : item.matches == null ? new ArrayList<MatchRange>() : item.matches) {
                    text.append(" (").append(range.start).append(",").append(range.length).append(")");
                }
                shown.add(text.toString());
            }
            events.add(shown.toString());
        }
        public void onReset() { events.add("reset"); }
        public void onNoMatches() { events.add("no matches"); }
        public void onCleared() { events.add("cleared"); }
        public void onOptionUpdated(OptionInputMessageDM message, OptionInput.Option option, boolean isSelected) {
            events.add("updated " + (option == null ? null : option.text) + " " + isSelected);
        }
    });

    /** Runs the main thread until the search has posted count answers; filtering runs in the background. */
    private List<String> answers(int count) throws InterruptedException {
        // Gives up after 500 rounds of 10 ms, about five seconds, and returns whatever arrived, so
        // a missing callback shows up as a failed comparison instead of a hang.
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> answers = new ArrayList<>(events);
        events.clear();
        return answers;
    }

    @Test
    public void searchAnswersInStrategyOrderWithMatchRanges() throws Exception {
        String defaults = "[Discard order, My cards, Card payment, Payment failed]";
        // Whitespace alone yields the default list followed by cleared.
        search.search("  ");
        assertEquals(Arrays.asList(defaults, "cleared"), answers(2));
        // After trimming, " c " is a single letter, too short to be a term, so the search resets
        // and falls back to the defaults.
        search.search(" c ");
        assertEquals(Arrays.asList("reset", defaults), answers(2));
        // Prefix of the text, then word start, then inside a word.
        search.search("CARD");
        // Matching ignores case, and "Payment failed" does not contain the term, so it is left
        // out; the inside-word hit in "Discard order" carries no range.
        assertEquals(Arrays.asList("reset", "[Card payment (0,4), My cards (3,4), Discard order]"), answers(2));
        search.search("zz top");
        assertEquals(Arrays.asList("reset", "no matches"), answers(2));

        // Index 1 of the defaults is "My cards"; deselecting reports that option with false, while
        // selecting reports a null option with true.
        OptionItem item = search.getDefaultOptions().get(1);
        search.updateOption(item, false);
        search.updateOption(item, true);
        assertEquals(Arrays.asList("updated My cards false", "updated null true"), answers(2));
    }

    @Test
    public void eachStrategyTakesTheTermsInOrderAndOptionsKeepTheirFirstPlace() throws Exception {
        // "a" is too short to be a term.
        search.search("pay a ca");
        // The terms are "pay" and "ca". "Card payment" keeps the second place it won from its
        // prefix hit on "ca", behind the prefix hit of "pay". Its ranges read (5,3) from the word
        // start of "payment", then (0,2). "My cards" comes from a word start, and "Discard order"
        // comes last, from inside a word.
        assertEquals(Arrays.asList("reset",
                "[Payment failed (0,3), Card payment (5,3) (0,2), My cards (3,2), Discard order]"), answers(2));
    }
}
