package com.weldator.iosapp.kulauncher;

/**
 * Whether the home screen is in edit mode, and whether edit mode may start.
 */
final class EditState {
	boolean editing;
	boolean allowed = true;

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
