// Plain stand-in for the script host the bridge calls into. Nothing in this app hosts scripts, so
// each call is only kept in calls.
package scripthost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScriptHost {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /** Runs one script string; here it is only kept. */
    public static void evaluate(String script) {
        calls.add(script);
    }
}
