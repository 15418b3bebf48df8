package app.session;

/**
 * Per-session cache; SessionHolder makes one for each session it holds.
 */
public class SessionCache {
}
