/*
 * Parcelable creator that rebuilds a BinderObject through its Parcel constructor and makes typed
 * arrays for parcel array reads.
 */
package com.weldator.mac;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a BinderObject back from a parcel written by BinderObject.writeToParcel.
 */
final class BinderObjectCreator implements Parcelable.Creator<BinderObject> {

	@Override
	public BinderObject createFromParcel(Parcel parcel) {
		return new BinderObject(parcel);
	}

	@Override
	public BinderObject[] newArray(int size) {
		return new BinderObject[size];
	}
}
