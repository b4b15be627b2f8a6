package com.weldator.iosapp.kulauncher;

/**
 * Whether the home screen is in edit mode, and whether edit mode may start (not until edit mode's
 * drag and drop is in the launcher: a long press would take an icon away).
 */
final class EditState {
	boolean editing;
	boolean allowed;

	boolean isEditing() {
		return editing;
	}

	boolean isEditAllowed() {
		return allowed;
	}

	void reset() {
		editing = false;
	}
}
