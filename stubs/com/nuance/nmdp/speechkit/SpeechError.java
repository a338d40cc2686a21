package com.nuance.nmdp.speechkit;

/** Stand-in for Nuance's speech error. */
public class SpeechError {
    private final int errorCode;

    public SpeechError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
