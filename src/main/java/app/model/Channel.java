package app.model;

import android.text.TextUtils;

/**
 * One entry of the channel list: name is the key (favourites, saved channel, lookups by a
 * name-only probe), showName the label, num its place in the whole list.
 */
public class Channel {
    private String name;
    private String showName;
    private String kind;
    private String url;
    private boolean deco;
    private int num;

    /**
     * Equal when both names match, so indexOf with a probe holding only a name finds the channel.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Channel)) return false;
        return TextUtils.equals(name, ((Channel) obj).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * True when the list marks the channel ("deco": "1") to play on the software decoder.
     */
    public boolean isDeco() {
        return deco;
    }

    public void setDeco(boolean deco) {
        this.deco = deco;
    }

    public int getNumber() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
