package com.zenbefen.android.factory.bean;

/**
 * How a list maps its data onto its item views; none of the lists here uses one.
 */
public class ViewDataMapping {
}
