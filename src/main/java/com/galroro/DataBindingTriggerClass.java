/*
 * Declares an empty public class with no members or behavior.
 */
package com.galroro;

public class DataBindingTriggerClass {
}
