package com.elvaria.core;

import com.elvaria.Okta.Authenication;

/**
 * Robolectric starts this in place of AppContext, as it does for a class named Test + the
 * application's name. It plays the host's part that the JVM lacks: on a device Retrofit sees a
 * Dalvik VM and delivers its callbacks on the main thread; here it would deliver them on OkHttp's
 * threads. So Retrofit picks its platform while the VM reads as Dalvik. And as a new process
 * would, each start begins signed out of the app's one OktaAuthService.
 */
public class TestAppContext extends AppContext {

    @Override
    public void onCreate() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        Authenication.getInstance().oktaAuthService = null;
        super.onCreate();
    }
}
