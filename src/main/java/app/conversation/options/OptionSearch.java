/*
 * Narrows an option input's choices as the user types and reports each outcome to an
 * OptionSearchListener. search splits the text into lower-case terms of at least two characters,
 * then filters the options on a background thread through three regex strategies merged in
 * priority order. For each surviving option, findMatchRanges records where a term starts a word so
 * the text can be highlighted. Every result, reset, cleared or no-match signal is posted to the UI
 * thread through the dispatcher, while updateOption calls the listener directly on the caller's
 * thread.
 */
package app.conversation.options;

import com.helpshift.common.ListUtils;
import com.helpshift.common.StringUtils;
import com.helpshift.common.domain.Block;
import com.helpshift.common.domain.Domain;
import com.helpshift.conversation.activeconversation.message.OptionInputMessageDM;
import com.helpshift.conversation.activeconversation.message.input.OptionInput;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Filters the options of an option input by the words typed by the user
 * and finds the ranges of the option texts that match the start of a typed word.
 */
class OptionSearch {

    /**
     * Static, so one lock is shared by every OptionSearch instance. It is held only while the
     * background block is scheduled, not while it runs.
     */
    private static final Object lock = new Object();
    private final OptionInputMessageDM input;
    private final OptionSearchListener listener;
    private Domain dispatcher;

    OptionSearch(Domain dispatcher, OptionInputMessageDM input, OptionSearchListener listener) {
        this.dispatcher = dispatcher;
        this.input = input;
        this.listener = listener;
    }

    /**
     * When there are no terms, matches is null rather than an empty list, which is how
     * getDefaultOptions yields items with no highlighting.
     */
    private OptionItem buildOption(OptionInput.Option option, List<String> terms) {
        List<MatchRange> matches = ListUtils.isEmpty(terms) ? null : findMatchRanges(option.text, terms);
        return new OptionItem(option, matches);
    }

    private List<OptionItem> buildOptions(List<OptionInput.Option> options, List<String> textMatches) {
        List<OptionItem> items = new ArrayList<>();
        for (OptionInput.Option option: options) {
            items.add(buildOption(option, textMatches));
        }
        return items;
    }

    /**
     * This and the three notify methods below each post a Block to the UI thread and check the
     * listener for null only once that block runs.
     */
    private void notifyCleared() {
        dispatcher.runOnUI(new Block() {
            @Override
            public void run() {
                if(listener != null) {
                    listener.onCleared();
                }
            }
        });
    }

    private void notifyResults(final List<OptionItem> items) {
        dispatcher.runOnUI(new Block() {
            @Override
            public void run() {
                if(listener != null) {
                    listener.onResults(items);
                }
            }
        });
    }

    private void notifyReset() {
        dispatcher.runOnUI(new Block() {
            @Override
            public void run() {
                if(listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    private void notifyNoMatches() {
        dispatcher.runOnUI(new Block() {
            @Override
            public void run() {
                if(listener != null) {
                    listener.onNoMatches();
                }
            }
        });
    }

    //region default options
    List<OptionItem> getDefaultOptions() {
        // Passing null terms gives every option, in input order, with null match ranges.
        return buildOptions(input.input.options, null);
    }
    //endregion

    //region Updating a chosen option
    void updateOption(OptionItem item, boolean isSelected) {
        // Runs on the caller's thread. When isSelected is true the listener receives a null
        // option; otherwise it receives the item's option.
        OptionInput.Option option = isSelected ? null : item.option;
        listener.onOptionUpdated(input, option, isSelected);
    }
    //endregion

    //region searching options
    void search(String inputText) {
        // Empty input posts the full default list followed by onCleared, and returns before any
        // reset is sent.
        if (StringUtils.isEmpty(inputText)) {
            notifyResults(getDefaultOptions());
            notifyCleared();
            return;
        }

        // From here on, every path posts a reset before its results or no-match signal, so the
        // listener sees them in that order.
        notifyReset();

        inputText = inputText.trim();
        // One-character input such as "a" shows the defaults without filtering.
        if(inputText.length() < 2) {
            notifyResults(getDefaultOptions());
            return;
        }
        // Splitting on word boundaries leaves separators as separate pieces. For example, "a bc"
        // splits into "a", " " and "bc"; after trimming and the length check, only "bc" survives
        // as a term.
        String[] words = inputText.split("\\b");
        final List<String> terms = new ArrayList<>();
        for(String word: words) {
            String trimmedWord = word.trim().toLowerCase();
            if(trimmedWord.length() >= 2) {
                terms.add(trimmedWord);
            }
        }

        // Reached when every word is shorter than two characters, for example "a b".
        if (terms.size() == 0) {
            notifyResults(getDefaultOptions());
            return;
        }

        synchronized (lock) {
            dispatcher.runInBackground(new Block() {
                @Override
                public void run() {
                    // Order sets ranking: the composite keeps first-seen order, so options whose
                    // whole text starts with a term come first, then those where a term starts any
                    // word, then those where it only appears inside a word.
                    List<FilterStrategy> strategies = new ArrayList<>(Arrays.asList(
                            new PrefixMatchStrategy(),
                            new WordStartMatchStrategy(),
                            new InnerWordMatchStrategy()
                    ));
                    CompositeFilterStrategy compositeFilterStrategy = new CompositeFilterStrategy(strategies);
                    List<OptionInput.Option> matchingOptions = compositeFilterStrategy.filter(input.input.options, terms);
                    // No match posts onNoMatches only; no results list follows the reset in this
                    // case.
                    if (matchingOptions.size() == 0) {
                        notifyNoMatches();
                        return;
                    }

                    List<OptionItem> items = new ArrayList<>();
                    for (OptionInput.Option option : matchingOptions) {
                        // Each item gets its own highlight ranges computed from the same terms
                        // used for filtering.
                        items.add(buildOption(option, terms));
                    }
                    notifyResults(items);
                }
            });
        }
    }
    //endregion

    //region matching word starts
    List<MatchRange> findMatchRanges(String optionText, List<String> terms) {
        // Returns null, never an empty list, for empty text, empty terms, or when no term starts a
        // word in the text.
        if(StringUtils.isEmpty(optionText) || ListUtils.isEmpty(terms)) {
            return null;
        }

        String lowerCaseOptionText = optionText.toLowerCase();
        List<MatchRange> matchRanges = new ArrayList<>();
        Set<Integer> alreadyMatchedRangeIndexes = new HashSet<>();
        for(String term: terms) {
            if(StringUtils.isEmpty(term)) {
                continue;
            }
            // Terms are quoted so regex metacharacters match literally. The indices are offsets
            // into the lower-cased text.
            Pattern p = Pattern.compile("\\b" + Pattern.quote(term.toLowerCase()));
            Matcher m = p.matcher(lowerCaseOptionText);
            while (m.find()) {
                int matchRangeStartIndex = m.start();
                // The first term to claim a start index keeps it. With terms "or" then "order" on
                // "order status", "or" records (0,2) and the later match of "order" at 0 is
                // skipped, so ranges follow term order, not position order.
                if(!alreadyMatchedRangeIndexes.contains(matchRangeStartIndex)) {
                    int matchLength = m.end() - matchRangeStartIndex;
                    matchRanges.add(new MatchRange(matchRangeStartIndex, matchLength));
                    alreadyMatchedRangeIndexes.add(matchRangeStartIndex);
                }
            }
        }

        return ListUtils.isEmpty(matchRanges) ? null : matchRanges;
    }
    //endregion

    //region Pattern matching
    interface FilterStrategy {
        List<OptionInput.Option> filter(List<OptionInput.Option> options, List<String> terms);
    }

    /**
     * Subclasses supply only the anchor prefix; filter is final, so every strategy quotes the term
     * and unions its per-term results in the same way.
     */
    private abstract class PatternMatchStrategy implements FilterStrategy {

        abstract String toPattern(String term);

        private List<OptionInput.Option> filterByPattern(List<OptionInput.Option> options, String pattern) {
            List<OptionInput.Option> result = new ArrayList<>();
            Pattern p = Pattern.compile(pattern);
            for (OptionInput.Option option : options) {
                // Option text is lower-cased before matching, while the terms arriving from search
                // are already lower case.
                Matcher matcher = p.matcher(option.text.toLowerCase());
                if (matcher.find()) {
                    result.add(option);
                }
            }
            return result;
        }

        @Override
        public final List<OptionInput.Option> filter(List<OptionInput.Option> options, List<String> terms) {
            // A LinkedHashSet removes options matched by several terms while keeping the order in
            // which they were first found.
            Set<OptionInput.Option> matchingOptions = new LinkedHashSet<>();
            for (String term : terms) {
                matchingOptions.addAll(filterByPattern(options, toPattern(Pattern.quote(term))));
            }
            return new ArrayList<>(matchingOptions);
        }
    }

    class PrefixMatchStrategy extends PatternMatchStrategy {
        @Override
        String toPattern(String term) {
            // Anchors at the start of the whole text, so "or" matches "order status" but not "my
            // order".
            return "^" + term;
        }
    }

    class WordStartMatchStrategy extends PatternMatchStrategy {
        @Override
        String toPattern(String term) {
            // Matches where a term begins any word, so "or" matches "my order".
            return "\\b" + term;
        }
    }

    class InnerWordMatchStrategy extends PatternMatchStrategy {
        @Override
        String toPattern(String term) {
            // A non-boundary before the term means it starts inside a word, for example "der" in
            // "order".
            return "\\B" + term;
        }
    }

    class CompositeFilterStrategy implements FilterStrategy {

        private List<FilterStrategy> strategies;

        CompositeFilterStrategy(List<FilterStrategy> strategies) {
            this.strategies = strategies;
        }

        @Override
        public List<OptionInput.Option> filter(List<OptionInput.Option> options, List<String> terms) {
            // Union across strategies in list order, with duplicates removed by the options'
            // equals and hashCode, so an option keeps the rank of the first strategy that matched
            // it.
            Set<OptionInput.Option> result = new LinkedHashSet<>();
            for(FilterStrategy strategy: strategies) {
                result.addAll(strategy.filter(options, terms));
            }
            return new ArrayList<>(result);
        }
    }
    //endregion
}
