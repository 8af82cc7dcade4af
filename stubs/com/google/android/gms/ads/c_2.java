package com.google.android.gms.ads;

/** Stand-in for the ad SDK's AdRequest (obfuscated as c): a request carries nothing here. */
public class c_2 {

    c_2() {
    }

    /** Stand-in for AdRequest.Builder (obfuscated as a). */
    public static class a_2 {

        /** Builds the request. */
        public c_2 a() {
            return new c_2();
        }
    }
}
