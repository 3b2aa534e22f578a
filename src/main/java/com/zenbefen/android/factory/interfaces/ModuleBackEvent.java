package com.zenbefen.android.factory.interfaces;

/**
 * A module fragment that handles the main screen's back key.
 */
public interface ModuleBackEvent {

	void back();

	void left2Right();
}
