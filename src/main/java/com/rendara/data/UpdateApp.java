/*
 * Describes one package offered for update: package name, int version, tip text and download url,
 * all set through setters. Equality and hash use only the package name, so two entries with
 * different versions count as the same app.
 */
package com.rendara.data;

import android.text.TextUtils;

/**
 * One package to update; two entries are the same app when their package names are equal.
 */
public class UpdateApp {
    private String packageName;
    private int version;
    private String tips;
    private String url;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null names as equal, so two entries with no package name
        // match.
        return o instanceof UpdateApp && TextUtils.equals(packageName, ((UpdateApp) o).packageName);
    }

    @Override
    public int hashCode() {
        // A null name hashes to 0, in step with equals matching two null names.
        return packageName == null ? 0 : packageName.hashCode();
    }

    @Override
    public String toString() {
        // The tips are left out of this text.
        return "[UpdateApp: packageName=" + packageName + " version=" + version + " url=" + url + "]";
    }
}
