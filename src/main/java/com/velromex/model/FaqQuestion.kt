/*
 * One FAQ entry, an id with its question and answer text, written to and read back from a Parcel
 * by hand.
 */
package com.velromex.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable because the FAQ list travels in fragment argument and saved-state Bundles.
 */
data class FaqQuestion(val id: Int, val question: String, val answer: String) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(question)
        dest.writeString(answer)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FaqQuestion> {
            override fun createFromParcel(source: Parcel) =
                FaqQuestion(source.readInt(), source.readString()!!, source.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<FaqQuestion>(size)
        }
    }
}
