/*
 * Carries an IBinder and a descriptor string through a Parcel, writing the descriptor first and
 * the strong binder second. The parcel constructor reads them back in that order. A null parcel
 * leaves both fields null.
 */
package com.weldator.mac;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class BinderObject implements Parcelable {
    protected IBinder mBinder;
    protected String mDescriptor;

    public BinderObject(Parcel parcel) {
        if (parcel != null) {
        	// The reads must follow writeToParcel's order exactly, because a Parcel stores values
        	// by position, not by name.
        	mDescriptor = parcel.readString();
        	mBinder = parcel.readStrongBinder();
            
            Log.w("lhc", "BinderObject(), mBinder=" + mBinder);
        }
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
		if (out != null) {
			out.writeString(mDescriptor);
			out.writeStrongBinder(mBinder);
		}

        Log.w("lhc", "writeToParcel(), mBinder=" + mBinder 
        	+ ", mDescriptor=" + mDescriptor);
    }

    public static final Parcelable.Creator<BinderObject> CREATOR = new BinderObjectCreator();
    
    public final IBinder getBinder() {
        return mBinder;
    }
}
