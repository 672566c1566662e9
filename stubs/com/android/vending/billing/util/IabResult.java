// Stand-in for the Play billing helper: billing is not rebuilt here. Written from Store's calls alone; it answers unpaid.
package com.android.vending.billing.util;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message + " (response: " + response + ":" + describe(response) + ")";
    }

    /**
     * This stub names only three codes and shows every other code as Unknown, whereas the billing
     * helper describes each Play billing code.
     */
    private static String describe(int response) {
        switch (response) {
            case IabHelper.RESPONSE_OK:
                return "OK";
            case IabHelper.RESPONSE_USER_CANCELED:
                return "User Canceled";
            case IabHelper.RESPONSE_ITEM_ALREADY_OWNED:
                return "Item Already Owned";
            default:
                return "Unknown";
        }
    }

    public boolean isSuccess() {
        return response == IabHelper.RESPONSE_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return message;
    }

    public String toString() {
        return "IabResult: " + message;
    }
}
