/*
 * Parcelable value of four int fields describing a recording's status, all zero by default. The
 * four-argument constructor fills them in declaration order. Equals, hashCode, toString and the
 * parcel format each cover all four fields in that same order, so a status read back from a Parcel
 * equals the one written.
 */
package com.renlano.recorderservice

import android.os.Parcel
import android.os.Parcelable

/**
 * 录音状态
 */
class RecordStatus() : Parcelable {
    @JvmField
    var currentRecordState = 0 // 录音状态
    @JvmField
    var otherState = 0 // 其他状态
    @JvmField
    var errorCode = 0 // 错误码
    @JvmField
    var extField = 0 // 扩展字段

    constructor(
        recordState: Int, privateField: Int, errorCode: Int,
        privateField2: Int
    ) : this() {
        currentRecordState = recordState
        // The parameters named privateField and privateField2 land in otherState and extField
        // respectively.
        otherState = privateField
        this.errorCode = errorCode
        extField = privateField2
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecordStatus) {
            return false
        }
        val status: RecordStatus = other
        if (currentRecordState != other.currentRecordState) {
            return false
        }
        if (otherState != status.otherState) {
            return false
        }
        if (errorCode != status.errorCode) {
            return false
        }
        return extField == status.extField
    }

    override fun hashCode(): Int {
        // A 31-multiplier hash over the four fields; for example, (1, 0, 0, 0) gives 1 * 31 * 31 *
        // 31 = 29791.
        var result = currentRecordState
        result = 31 * result + otherState
        result = 31 * result + errorCode
        result = 31 * result + extField
        return result
    }

    override fun toString(): String {
        return "RecordStatus(currentRecordState=" +
                "$currentRecordState, otherState=$otherState, errorCode=" +
                "$errorCode, extField=$extField)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(currentRecordState)
        parcel.writeInt(otherState)
        parcel.writeInt(errorCode)
        parcel.writeInt(extField)
    }

    class RecordStatusCreator : Parcelable.Creator<RecordStatus> {
        override fun createFromParcel(parcel: Parcel): RecordStatus {
            // Reads must follow the write order in writeToParcel. The arguments evaluate left to
            // right, matching the constructor's parameter order.
            return RecordStatus(
                parcel.readInt(),
                parcel.readInt(), parcel.readInt(), parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<RecordStatus?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecordStatus> = RecordStatusCreator()
    }
}
