// Stand-in for Cling's org.teleal.cling.model.message.UpnpResponse (UPnP stack): the status of a device's answer.
package org.teleal.cling.model.message;

public class UpnpResponse {

    public static final int INTERNAL_SERVER_ERROR = 500;

    private final int statusCode;
    private final String statusMessage;

    public UpnpResponse(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
