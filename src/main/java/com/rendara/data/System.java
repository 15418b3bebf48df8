package com.rendara.data;

/**
 * The "system" part of a request: who sends it and its signature.
 */
public class System {
    private String from;
    private String version;
    private String nonce;
    private String time;
    private String sign;

    /**
     * UsrInfo, in this package, calls System.currentTimeMillis(), which names this class there:
     * it is the clock's time.
     */
    public static long currentTimeMillis() {
        // Written in full because a bare System inside this class names the class itself, and this
        // method would call itself without end.
        return java.lang.System.currentTimeMillis();
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        // Includes the nonce and the sign, so this text carries the request's signature wherever
        // it is printed.
        return "[System: from=" + from + " version=" + version + " nonce=" + nonce + " time=" + time + " sign=" + sign + "]";
    }
}
