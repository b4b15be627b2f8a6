/*
 * Round-trips BinderObject through Parcels. It is read from a parcel holding a descriptor string
 * followed by a strong binder, then written with writeParcelable and read back. The second test
 * checks that an object with no binder writes exactly what it reads, so a following int is still
 * read correctly.
 */
package com.weldator.mac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BinderObjectTest {

	@Test
	public void binderWrittenToAndReadFromAParcel() {
		Binder binder = new Binder();
		Parcel in = Parcel.obtain();
		in.writeString("com.example.IService");
		in.writeStrongBinder(binder);
		// Rewinding to 0 is required before reading back what was just written.
		in.setDataPosition(0);
		BinderObject object = BinderObject.CREATOR.createFromParcel(in);

		Parcel out = Parcel.obtain();
		out.writeParcelable(object, 0);
		out.setDataPosition(0);
		BinderObject read = out.readParcelable(BinderObject.class.getClassLoader());
		// The same Binder instance must come back, not a substitute.
		assertSame(binder, read.getBinder());
		assertEquals("com.example.IService", read.mDescriptor);
		in.recycle();
		out.recycle();
	}

	@Test
	public void objectWithoutBinderKeepsTheParcelInStep() {
		Parcel parcel = Parcel.obtain();
		// Reading the 7 afterward proves the null case neither over-reads nor under-reads the
		// parcel.
		parcel.writeParcelable(new BinderObject((Parcel) null), 0);
		parcel.writeInt(7);
		parcel.setDataPosition(0);
		assertNull(parcel.<BinderObject>readParcelable(BinderObject.class.getClassLoader()).getBinder());
		assertEquals(7, parcel.readInt());
		parcel.recycle();
	}
}
