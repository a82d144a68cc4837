/*
 * Holds the state of the current phone call in a lazily created singleton that CallReceiver fills
 * in: ringing and answered flags, ring, start and end times, and the number. getDurationText
 * formats end minus start as HH:MM:SS. resetInstance drops the singleton so the next getInstance
 * starts from zeroed fields, while references obtained earlier keep the old values.
 */
package com.zalvilor.screen.camera.flashlight.module.incoming;

public class CallState {
    private boolean ringing;
    private boolean answered;
    private long ringStartTime;
    private long callStartTime;
    private long callEndTime;
    private String phoneNumber;
    private static CallState instance;

    private CallState() {
    }

    public static CallState getInstance() {
        if (instance == null) {
            instance = new CallState();
        }
        return instance;
    }

    public   long getCallStartTime() {
        return callStartTime;
    }

    /**
     * First value wins: once callStartTime is non-zero, later calls are ignored until the instance
     * is reset.
     */
    public void setCallStartTime(long callStartTime) {
        if (getCallStartTime() == 0) {
            this.callStartTime = callStartTime;
        }
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isRinging() {
        return ringing;
    }

    public void setRinging(boolean ringing) {
        this.ringing = ringing;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public long getRingStartTime() {
        return ringStartTime;
    }

    public void setRingStartTime(long ringStartTime) {
        this.ringStartTime = ringStartTime;
    }

    public void setCallEndTime(long callEndTime) {
        this.callEndTime = callEndTime;
    }

    public void resetInstance() {
        instance = null;
    }

    public String getDurationText() {
        // With no start recorded, callStartTime is 0 and the difference is the raw clock value,
        // above the limit checked below, so the text is empty.
        return formatDuration(callEndTime - callStartTime);
    }

    private String formatDuration(long callTimeInMillis) {
        if (callTimeInMillis >= 3600000000L) {
            return "";
        }
        // Example: 3725000 ms gives hour 1, minute 2, second 5, so "01:02:05"; prepending "0" and
        // keeping the last two characters pads each part to two digits.
        long hour = callTimeInMillis / 3600000;
        String hourStr = "0" + hour;
        hourStr = hourStr.substring(hourStr.length() - 2, hourStr.length());

        long minute = (callTimeInMillis - hour * 3600000) / 60000;
        String minuteStr = "0" + minute;
        minuteStr = minuteStr.substring(minuteStr.length() - 2, minuteStr.length());

        long second = (callTimeInMillis - hour * 3600000 - minute * 60000) / 1000;
        String secondStr = "0" + second;
        secondStr = secondStr.substring(secondStr.length() - 2, secondStr.length());

        return hourStr + ":" + minuteStr + ":" + secondStr;
    }
}
