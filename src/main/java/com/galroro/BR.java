/*
 * Holds one binding-property id constant, zero, named _all.
 */
package com.galroro;

public class BR {
  public static final int _all = 0;
}
