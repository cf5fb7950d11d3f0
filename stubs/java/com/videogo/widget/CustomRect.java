/*
 * Stand-in for the EZVIZ open SDK (not served by any registry; needs native libraries and its cloud):
 * a display region.
 */
package com.videogo.widget;

public class CustomRect {
}
