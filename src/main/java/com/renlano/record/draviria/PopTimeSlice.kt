/*
 * Holds a slice's start and end in two clocks, wall time and recording time, and parcels them as
 * four longs in constructor order. The end values default to 0 and are mutable, so they can be set
 * after the slice opens.
 */
package com.renlano.record.draviria

import android.os.Parcel
import android.os.Parcelable

data class PopTimeSlice(
    val startTime: Long,
    private val startRecordTime: Long,
    var endTime: Long = 0L,
    var endRecordTime: Long = 0L
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(startTime)
        parcel.writeLong(startRecordTime)
        parcel.writeLong(endTime)
        parcel.writeLong(endRecordTime)
    }

    companion object CREATOR : Parcelable.Creator<PopTimeSlice> {
        override fun createFromParcel(parcel: Parcel): PopTimeSlice {
            // Reads the four longs in the order writeToParcel wrote them. Changing either side
            // alone shifts every later field, including those of an enclosing PopPicture.
            return PopTimeSlice(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<PopTimeSlice?> {
            return arrayOfNulls(size)
        }
    }
}
