/*
 * Builds a script call with one quoted string argument and hands it to ScriptHost.
 */
package app.bridge;

import scripthost.ScriptHost;

/**
 * Passes calls on to the script host.
 */
public class JsBridge {
    /**
     * Hands the script target.function("argument") to the script host. Backslashes and quotes in
     * the argument are escaped.
     */
    public static void callFunction(String target, String function, String argument) {
        // Backslashes are doubled first; otherwise the backslash added before each quote would be
        // doubled too. Example: a"b\c becomes a\"b\\c.
        String quoted = argument.replace("\\", "\\\\").replace("\"", "\\\"");
        ScriptHost.evaluate(target + "." + function + "(\"" + quoted + "\")");
    }
}
