// Stand-in for the Pinterest PinIt SDK's listener; each report does nothing unless overridden.
package com.pinterest.pinit;

public class PinItListener {
    public void onStart() {
    }

    public void onComplete(boolean completed) {
    }

    public void onException(Exception error) {
    }
}
