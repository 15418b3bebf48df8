/*
 * Holds one channel category: its name, a display name and three int settings. Two Kinds are equal
 * when both have non-empty names and the names match, so list lookups such as indexOf can find a
 * stored Kind by name alone.
 */
package com.selvarel.datas;

import android.text.TextUtils;

public class Kind{
    private int chalNum;
    private int pageNum;
    private int listMod;
    private String name;
    private String showName;

    @Override
    public boolean equals(Object obj)
    {
        if (obj != null)
        {
            // The exact-class check means a subclass instance never matches by name.
            if (obj.getClass() == Kind.class) {
                Kind other = (Kind) obj;
                // If either name is empty, equality falls back to identity, so an unnamed probe
                // finds only the very same object.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(other.getName())) {
                    return super.equals(obj);
                }
                if (other.getName().equals(name)) {
                    return true;
                }
            }
        }

        // Different names also fall back to identity.
        return super.equals(obj);
    }

    public int getChalNum() {
        return chalNum;
    }

    public int getListMod() {
        return listMod;
    }

    public String getName() {
        return name;
    }

    public int getPageNum() {
        return pageNum;
    }

    public String getShowName() {
        return showName;
    }

    public void setChalNum(int chalNum) {
        this.chalNum = chalNum;
    }

    public void setListMod(int listMod) {
        this.listMod = listMod;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
}
