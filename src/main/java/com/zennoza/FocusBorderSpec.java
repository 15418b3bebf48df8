/*
 * Empty abstract base type for the border specs returned here.
 */
package com.zennoza;

public abstract class FocusBorderSpec {
}
