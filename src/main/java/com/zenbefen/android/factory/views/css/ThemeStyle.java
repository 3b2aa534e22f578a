package com.zenbefen.android.factory.views.css;

/**
 * The look of a data list; none of the lists here has one.
 */
public class ThemeStyle {
}
