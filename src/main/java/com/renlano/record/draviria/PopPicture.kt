/*
 * Describes one gallery picture offered for a recording, with its nested pictures, its time slice
 * and the recording time, and carries it through a Parcel. writeToParcel and the Parcel
 * constructor must use the same field order: URI, two strings, dateTaken, a count followed by each
 * nested picture, the time slice, then recordTime. src() hands the URI to the photo viewer.
 */
package com.renlano.record.draviria

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.renlano.modulerouter.photoviewer.PhotoViewerData

data class PopPicture(
    /**
     * 图库图片 URI
     */
    val data: Uri,
    /**
     * 图库图片 相对路径
     */
    val relativePath: String,
    val ownerPackageName: String,
    /**
     * 时间戳
     */
    val dateTaken: Long,
    /**
     * 展开图片
     */
    val cShotList: List<PopPicture>,
    /**
     * 时间片信息
     */
    val timeSlice: PopTimeSlice,
    /**
     * 录音时间
     */
    val recordTime: Long
) : PhotoViewerData, Parcelable {
    /**
     * The non-null assertions throw if the URI or either string reads back as null, so the read
     * order must match the write order exactly.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(PopPicture::class.java.classLoader)!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong(),
        mutableListOf<PopPicture>().apply {
            // Reads the count that writeToParcel wrote, then decodes that many nested pictures
            // inline. For example, a count of 2 consumes two complete PopPicture records before
            // the time slice is read.
            repeat(parcel.readInt()) { add(CREATOR.createFromParcel(parcel)) }
        },
        PopTimeSlice.CREATOR.createFromParcel(parcel),
        parcel.readLong()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun src(): Any {
        return data
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeParcelable(data, flags)
            writeString(relativePath)
            writeString(ownerPackageName)
            writeLong(dateTaken)
            writeInt(cShotList.size)
            cShotList.forEach {
                it.writeToParcel(this, flags)
            }
            timeSlice.writeToParcel(this, flags)
            writeLong(recordTime)
        }
    }

    companion object CREATOR : Parcelable.Creator<PopPicture> {
        override fun createFromParcel(parcel: Parcel): PopPicture {
            return PopPicture(parcel)
        }

        override fun newArray(size: Int): Array<PopPicture?> {
            return arrayOfNulls(size)
        }
    }
}
