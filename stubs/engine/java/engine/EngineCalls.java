package engine;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Java half of the game engine's stand-in (smash_android.c): the native library calls record for
 * every native method the game calls, and this class keeps those calls, in order, for tests and
 * prints one line each. A byte[] argument is kept as its UTF-8 text.
 */
public final class EngineCalls {
    private static final List<String> calls = new ArrayList<>();

    private EngineCalls() {
    }

    public static synchronized void record(String method, Object[] args) {
        List<String> texts = new ArrayList<>();
        for (Object arg : args) {
            if (arg instanceof byte[]) {
                texts.add(new String((byte[]) arg, StandardCharsets.UTF_8));
            } else if (arg instanceof int[]) {
                texts.add(Arrays.toString((int[]) arg));
            } else {
                texts.add(String.valueOf(arg));
            }
        }
        String call = method + "(" + String.join(", ", texts) + ")";
        calls.add(call);
        System.out.println("engine <- " + call);
    }

    /** Every call received since the last clear, oldest first, as "method(arg, arg)". */
    public static synchronized List<String> all() {
        return new ArrayList<>(calls);
    }

    public static synchronized void clear() {
        calls.clear();
    }
}
