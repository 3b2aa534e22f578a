package com.zenbefen.android.factory.constants;

/**
 * Layouts of the main screen, named by the template's "temp_name".
 */
public enum MainUI {
	tabbed, drawerList, drawer2, drawerRight
}
