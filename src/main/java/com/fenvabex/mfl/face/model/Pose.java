package com.fenvabex.mfl.face.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * This model will associate the head or phone position during the liveness action.
 *
 */
@Keep
public class Pose implements Parcelable {

    public float yaw;
    public float roll;
    public float pitch;

    public Pose() {
        // A pitch of -1 marks a pose created without a pitch value.
        pitch = -1;
    }

    public Pose(float yaw, float roll) {
        this.yaw = yaw;
        this.roll = roll;
        pitch = -1;
    }

    public Pose(float yaw, float roll, float pitch) {
        this.yaw = yaw;
        this.roll = roll;
        this.pitch = pitch;
    }

    /**
     * Recreate by reading from parcel.
     */
    public Pose(Parcel in) {
        // This early assignment is overwritten by the value read from the parcel below.
        pitch = -1;
        // Fields are read in the order yaw, roll, pitch, which must match writeToParcel or the
        // values will land in the wrong fields.
        this.yaw = in.readFloat();
        this.roll = in.readFloat();
        this.pitch = in.readFloat();
    }

    /**
     * This is needed only if there is file descriptor. Since there is not, we
     * can just return 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeFloat(yaw);
        out.writeFloat(roll);
        out.writeFloat(pitch);
    }

    /**
     * The creator is raw-typed, so its methods return Object and Object[]; the arrays are still
     * created as Pose[] and the objects as Pose.
     */
    public static final Parcelable.Creator<Pose> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel in) {
            return new Pose(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new Pose[size];
        }

    };

}
