package com.rendara.data;

/**
 * One entry of Params.orderby (the 1-1-13/1-1-30 queries); nothing fills it yet.
 */
public class OrderbyItem {
}
