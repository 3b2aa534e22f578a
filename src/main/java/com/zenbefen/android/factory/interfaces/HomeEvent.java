package com.zenbefen.android.factory.interfaces;

/**
 * What a module's action bar asks of the main screen.
 */
public interface HomeEvent {

	/** The left button: shows or hides the menu. */
	void toHome();

	/** The right button: the settings of the shown module. */
	void rightClick();
}
