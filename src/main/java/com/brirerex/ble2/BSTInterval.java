/*
 * Holds a pair of ints, start and end, set by the constructor.
 */
package com.brirerex.ble2;

public class BSTInterval {
    public int start = 0;
    public int end = 0;

    public BSTInterval(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
