/*
 * Two flags shared by home, the dock and the pages. editing is switched on by reset and off
 * directly by home's leaveEditMode. allowed starts true and gates the long press that starts edit
 * mode.
 */
package com.weldator.iosapp.kulauncher;

/**
 * Whether the home screen is in edit mode (icons jiggle, can be dragged and deleted), and whether
 * a long press may start it.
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

	/** An edit session starts (again): editing. */
	void reset() {
		editing = true;
	}
}
