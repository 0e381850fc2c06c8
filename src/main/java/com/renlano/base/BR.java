/*
 * Integer ids for data-binding variables, with _all fixed at 0 and the named variables numbered 1
 * to 4.
 */
package com.renlano.base;

public class BR {
    public static final int _all = 0;
    public static final int editViewModel = 1;
    public static final int itemRecord = 2;
    public static final int recordControlOnClickListener = 3;
    public static final int viewModel = 4;
}
