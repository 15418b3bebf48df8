/*
 * Request body for the app's API calls, serialized with Gson. One flat object carries login fields
 * (serial, client, password, device, token, card), device info, and catalogue query fields such as
 * category, title, paging, filters, conditions and sort order. The @Since marks let a Gson built
 * with a version drop fields newer than that version, while fields without a mark are always
 * written. Most strings start empty so they serialize as empty text, whereas app_id, card_pwd, id,
 * item_uuid and the three lists start null and, under Gson's default of skipping nulls, stay out
 * of the output until set.
 */
package com.rendara.data;

import com.google.gson.annotations.Since;

import java.util.ArrayList;
import java.util.List;

public class Params {
    private String sn = "";
    /**
     * With a Gson version of 1.3, for example, sn, client_id, password, device_id, token, hardware
     * and version are written and every field marked 1.4 or later is skipped; with no version set,
     * all fields are considered.
     */
    @Since(1.2D)
    private String client_id = "";
    @Since(1.2D)
    private String password = "";
    @Since(1.0D)
    private String device_id = "";
    @Since(1.3D)
    private String token = "";
    @Since(1.4D)
    private String card_sn = "";
    private String hardware = "";
    private String version = "";
    @Since(1.6D)
    private String app_id;
    @Since(1.4D)
    private String card_pwd;
    @Since(1.5D)
    private String get = "";
    @Since(1.5D)
    private String id;
    /**
     * The int fields have no null state, so under a version of 1.5 or more category, page and
     * number are written as 0 even when never set.
     */
    @Since(1.5D)
    private int category;
    @Since(1.5D)
    private String title = "";
    @Since(1.5D)
    private String letter = "";
    /**
     * The two query lists have no getters or setters here; addCondition and addOrderBy are the
     * only way shown to fill them.
     */
    @Since(1.5D)
    private List<ConditionsItem> conditions;
    @Since(1.5D)
    private List<OrderbyItem> orderby;
    @Since(1.5D)
    private List<Integer> tag_ids;
    @Since(1.5D)
    private String order = "";
    @Since(1.5D)
    private int page;
    @Since(1.5D)
    private int number;
    @Since(1.5D)
    private String area = "";
    @Since(1.5D)
    private String language = "";
    @Since(1.5D)
    private String year = "";
    @Since(1.5D)
    private String item_uuid;

    public String getSn() {
        return this.sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getClient_id() {
        return this.client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDevice_id() {
        return this.device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCard_sn() {
        return this.card_sn;
    }

    public void setCard_sn(String card_sn) {
        this.card_sn = card_sn;
    }

    public String getHardware() {
        return this.hardware;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getApp_id() {
        return this.app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getCard_pwd() {
        return this.card_pwd;
    }

    public void setCard_pwd(String card_pwd) {
        this.card_pwd = card_pwd;
    }

    public String getGet() {
        return this.get;
    }

    public void setGet(String get) {
        this.get = get;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCategory() {
        return this.category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLetter() {
        return this.letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    /**
     * Ignores null and creates the list on first use, so conditions stays null, and absent from
     * default Gson output, until a real item arrives; items keep insertion order.
     */
    public void addCondition(ConditionsItem condition) {
        if (condition == null) {
            return;
        }
        if (this.conditions == null) {
            this.conditions = new ArrayList<>();
        }
        this.conditions.add(condition);
    }

    /**
     * Same lazy, null-skipping pattern as addCondition, applied to sort entries.
     */
    public void addOrderBy(OrderbyItem orderby) {
        if (orderby == null) {
            return;
        }
        if (this.orderby == null) {
            this.orderby = new ArrayList<>();
        }
        this.orderby.add(orderby);
    }

    public List<Integer> getTag_ids() {
        return this.tag_ids;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show up when the
     * object is serialized.
     */
    public void setTag_ids(List<Integer> tag_ids) {
        this.tag_ids = tag_ids;
    }

    public String getOrder() {
        return this.order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public int getPage() {
        return this.page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getNumber() {
        return this.number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getArea() {
        return this.area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getYear() {
        return this.year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getItem_uuid() {
        return this.item_uuid;
    }

    public void setItem_uuid(String item_uuid) {
        this.item_uuid = item_uuid;
    }

    /**
     * Shows only the five identity fields; unset ones print as empty, since each starts as an
     * empty string.
     */
    public String toString() {
        return String.format("[Params: sn=%s client_id=%s password=%s device_id=%s token=%s]", new Object[]{this.sn, this.client_id, this.password, this.device_id, this.token});
    }
}
