/*
 * Carries the action, result and error code of one recording call as a Parcelable. Equality,
 * hashing, toString and the parcel format all cover the same three ints, and the parcel order
 * matches the primary constructor's parameter order.
 */
package com.renlano.recorderservice

import android.os.Parcel
import android.os.Parcelable

class RecordResult(
    @JvmField
    var currentAction: Int,
    @JvmField
    var currentResult: Int,
    @JvmField
    var errorCode: Int
) : Parcelable {

    // Bit 2 of mask replaces the given result with the default 0
    constructor(result: Int, mask: Int) : this(4, if (mask and 2 != 0) 0 else result, 0)

    /**
     * Only currentResult decides success. For example, RecordResult(7, 2) stores result 0 and
     * counts as a success, while RecordResult(7, 1) keeps 7 and does not; both get action 4.
     */
    val isSuccess: Boolean
        get() = currentResult == 0

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is RecordResult) return false
        return if (currentAction != other.currentAction) {
            false
        } else if (currentResult != other.currentResult) {
            false
        } else {
            errorCode == other.errorCode
        }
    }

    override fun toString(): String {
        return "RecordResult(currentAction=$currentAction, currentResult=" +
                "$currentResult, errorCode=$errorCode)"
    }

    override fun hashCode(): Int {
        // For action 4, result 0 and error 0 this gives (0 + 124) * 31 + 0 = 3844. Equal objects
        // match on all three fields, so they hash alike.
        return ((currentResult.hashCode() + currentAction.hashCode() * 31) * 31
                + errorCode.hashCode())
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(currentAction)
        parcel.writeInt(currentResult)
        parcel.writeInt(errorCode)
    }

    class RecordResultCreator : Parcelable.Creator<RecordResult> {
        override fun createFromParcel(parcel: Parcel): RecordResult {
            // Arguments evaluate left to right, so the three reads fill action, result and error
            // in the order writeToParcel wrote them.
            return RecordResult(
                parcel.readInt(), parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<RecordResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecordResult> = RecordResultCreator()
    }
}
