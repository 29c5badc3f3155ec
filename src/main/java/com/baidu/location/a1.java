/*
 * Holds shared constants for the com.baidu.location package: a service name string, a set of
 * integer codes and a temp-data directory path. Classes there read them by implementing a1 or by
 * naming it, and the package-private interface is visible only within that package.
 */
package com.baidu.location;

import android.os.Environment;

interface a1 {
    /**
     * As a compile-time constant string, its value is copied into each class that reads it, so
     * changing it needs those classes recompiled.
     */
    public static final String SERVICE_NAME = "baidu_location_service";
    /**
     * The integer codes are distinct except VALUE_S and VALUE_VOID, which both equal 1, so code
     * branching on them cannot tell those two apart and one switch cannot use both as case labels.
     */
    public static final int VALUE_A = 0x3e;
    public static final int VALUE_B = 0x5b;
    public static final int VALUE_B_LOWER = 0x2b;
    public static final int VALUE_BYTE = 0xcb;
    public static final int VALUE_C = 0x47;
    public static final int VALUE_CASE = 0x19;
    public static final int VALUE_CHAR = 2;
    public static final int VALUE_C_LOWER_3 = 0x1a;
    public static final int VALUE_D = 0x29;
    public static final int VALUE_D_LOWER_3 = 12;
    public static final int VALUE_ELSE = 0x6f;
    public static final int VALUE_E = 0x51;
    public static final int VALUE_E_LOWER_3 = 14;
    public static final int VALUE_F = 0x38;
    public static final int VALUE_F_LOWER_3 = 0xca;
    public static final int VALUE_G = 0x36;
    public static final int VALUE_GOTO = 0xd0;
    public static final int VALUE_G_LOWER_5 = 24;
    public static final int VALUE_H = 0x12d;
    public static final int VALUE_H_LOWER_2 = 0xcc;
    public static final int VALUE_I = 0x37;
    public static final int VALUE_I_LOWER = 0xd1;
    public static final int VALUE_J = 0x33;
    public static final int VALUE_J_LOWER_2 = 0;
    public static final int VALUE_K = 0x35;
    public static final int VALUE_K_LOWER_2 = 0x2a;
    public static final int VALUE_L = 13;
    public static final int VALUE_LONG = 0x5c;
    public static final int VALUE_L_LOWER_2 = 0x34;
    public static final int VALUE_M = 12000;
    public static final int VALUE_M_LOWER = 0x6e;
    public static final int VALUE_N = 22;
    public static final int VALUE_N_LOWER_2 = 0x1f;
    public static final int VALUE_O = 0x41;
    public static final int VALUE_P_LOWER_2 = 0xce;
    public static final int VALUE_Q = 0xcf;
    public static final int VALUE_Q_LOWER_2 = 3;
    public static final int VALUE_R = 0x15;
    public static final int VALUE_R_LOWER_2 = 0x65;
    public static final int VALUE_S = 1;
    public static final int VALUE_S_LOWER_2 = 0x39;
    public static final int VALUE_T = 0x3d;
    public static final int VALUE_T_LOWER_2 = 0x1c;
    public static final int VALUE_U = 0x40;
    public static final int VALUE_U_LOWER_2 = 0x17;
    /**
     * Values mix hex and decimal notation: 0x1400 here is 5120, while VALUE_M above is written
     * directly as 12000.
     */
    public static final int VALUE_V = 0x1400;
    public static final int VALUE_VOID = 1;
    public static final int VALUE_V_LOWER_2 = 0x1b;
    public static final int VALUE_W = 0xcd;
    public static final int VALUE_W_LOWER = 15;
    public static final int VALUE_X = 11;
    public static final int VALUE_X_LOWER_2 = 4;
    public static final int VALUE_Y_LOWER_2 = 0x3f;
    public static final int VALUE_Z_LOWER_2 = 0xc9;
    /**
     * Not a compile-time constant, so it is computed once, when the interface is first
     * initialized, from the external storage root at that moment. The result ends without a slash,
     * so callers must add one before a file name.
     */
    public static final String TEMP_DATA_PATH = Environment.getExternalStorageDirectory().getPath() + "/baidu/tempdata";
}
