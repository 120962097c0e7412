/*
 * Carries the SDK's output: a best-face result, a liveness result and the last warning messages.
 * The first two are written to and read from a Parcel.
 */
package com.fenvabex.mfl.face;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.fenvabex.mfl.face.bestface.BestFaceResult;
import com.fenvabex.mfl.face.liveness.LivenessResult;
import com.fenvabex.mfl.face.model.FeedbackMessage;

/**
 * the output result defined by SDK
 */
@Keep
public class Result implements Parcelable {

    public BestFaceResult bestFaceResult = new BestFaceResult();

    public LivenessResult livenessResult = new LivenessResult();

    public FeedbackMessage[] lastWarningMessage;

    public Result() {

    }

    /**
     * Reads in the same order that writeToParcel writes: best face, then liveness.
     * lastWarningMessage is not parceled, so it stays null in a copy built here.
     */
    private Result(Parcel in) {
        bestFaceResult = in.readParcelable(BestFaceResult.class.getClassLoader());
        livenessResult = in.readParcelable(LivenessResult.class.getClassLoader());
    }

    public static final Creator<Result> CREATOR = new Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel in) {
            return new Result(in);
        }

        @Override
        public Result[] newArray(int size) {
            return new Result[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Clears both nested results in place and drops the warnings, so the same instance can hold
     * the next run's output.
     */
    public void resetValues() {
        bestFaceResult.resetValues();
        livenessResult.resetValues();
        lastWarningMessage = null;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(bestFaceResult,i);
        parcel.writeParcelable(livenessResult,i);
    }
}
