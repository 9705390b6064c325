/*
 * Chooses which proxy mode, "none", "rus" or "cf", the connection code uses, and moves to another
 * mode after repeated failures. All state is static: an ordered list of modes, the index of the
 * current one and a failure count per mode. initProxyOrder puts the configured mode first and
 * clears the counts. recordFailure and recordSuccess map a host or URL string to a mode before
 * counting. Three failures on the current mode move the index along the order.
 */
package pw.mirivia.pvp;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import pw.mirivia.engine.Game;

/**
 * Manages proxy mode selection and failure tracking for network connections.
 * Rotates between proxy modes (none, rus, cf) based on connection failures.
 */
public final class ProxyManager {
    private static final String[] defaultOrder = { "none", "rus", "cf" };
    private static String[] proxyOrder;
    private static int currentIndex;
    /**
     * Keyed by classified mode; a missing key counts as 0 failures.
     */
    private static final ObjectMap<String, Integer> failureCounts;

    static {
        proxyOrder = defaultOrder;
        currentIndex = 0;
        failureCounts = new ObjectMap<>();
    }

    public static void initProxyOrder() {
        String mode = Game.settings().getProxyMode();
        if ("rus".equals(mode)) {
            proxyOrder = new String[] { "rus", "none", "cf" };
            Gdx.app.log("ProxyManager", "Initialized with RUS priority");
        } else if ("cf".equals(mode)) {
            proxyOrder = new String[] { "cf", "rus", "none" };
            Gdx.app.log("ProxyManager", "Initialized with CF priority");
        } else {
            proxyOrder = defaultOrder;
            Gdx.app.log("ProxyManager", "Initialized with default priority");
        }
        // Re-initialising always returns to the first, preferred mode.
        currentIndex = 0;
        resetFailureCounts();
    }

    public static String getCurrentProxy() {
        return proxyOrder[currentIndex];
    }

    private static String classifyProxy(String value) {
        String result = "none";
        // "ru" is checked after "cf", so a string that contains both classifies as "rus"; for
        // example, "x-cf-ru.y" gives "rus" and "x-cf.y" gives "cf".
        if (value.contains("cf")) {
            result = "cf";
        }
        if (value.contains("ru")) {
            result = "rus";
        }
        return result;
    }

    public static void recordFailure(String proxy) {
        String classified = classifyProxy(proxy);
        int count = failureCounts.get(classified, 0) + 1;
        failureCounts.put(classified, count);
        Gdx.app.log("ProxyManager", "Failure recorded for " + classified + " (fail count: " + count + ") via: "
                + proxy.replace("https://", "").replace(".gamemirror.example/", ""));
        // Failures of a mode other than the current one are only counted and never switch modes.
        if (classified.equals(proxyOrder[currentIndex]) && count >= 3) {
            int startIndex = currentIndex;
            // Steps past modes that already have three or more failures. Order none, rus, cf with
            // index 0: a third "none" failure, with rus at 3 and cf at 1, lands on cf. If every
            // mode is at 3, the index wraps back to its start, the counts are cleared, and the
            // loop stops on that same mode.
            do {
                currentIndex = (currentIndex + 1) % proxyOrder.length;
                if (currentIndex == startIndex) {
                    resetFailureCounts();
                }
            } while (failureCounts.get(proxyOrder[currentIndex], 0) >= 3);
            Gdx.app.log("ProxyManager", "Switched to proxy mode: " + proxyOrder[currentIndex]);
        }
    }

    public static void recordSuccess(String proxy) {
        String classified = classifyProxy(proxy);
        // Clears the count for that mode only and leaves the current mode unchanged.
        failureCounts.put(classified, 0);
    }

    private static void resetFailureCounts() {
        failureCounts.clear();
        Gdx.app.log("ProxyManager", "All failure counts reset");
    }
}
