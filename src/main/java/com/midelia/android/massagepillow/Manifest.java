package com.midelia.android.massagepillow;

/* Declaring Manifest class for using Manifest permission for C2D messaging */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name for cloud-to-device messaging, scoped to this app's package.
         */
        public static final String C2D_MESSAGE = "com.midelia.android.massagepillow.permission.C2D_MESSAGE";
    }
}
