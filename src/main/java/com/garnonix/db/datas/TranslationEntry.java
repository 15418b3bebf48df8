package com.garnonix.db.datas;

/**
 * One stored translation: the source text, the language it is translated to, and the result.
 */
public class TranslationEntry {
    private Long id;
    private String src;
    private String dst;
    private String trans;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getDst() {
        return dst;
    }

    public void setDst(String dst) {
        this.dst = dst;
    }

    public String getTrans() {
        return trans;
    }

    public void setTrans(String trans) {
        this.trans = trans;
    }
}
