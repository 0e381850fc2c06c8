// Stand-in for the vendor cross-app call framework (epona): the response of a call, handed to
// Call.Callback. The app reads nothing from it.
package com.oplus.epona;

public class Response {
    public Response() {
    }
}
