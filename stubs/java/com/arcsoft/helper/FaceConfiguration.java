// Stand-in for the ArcFace integration helper FaceConfiguration: the app id and engine keys. None are
// issued for this build, so all are empty and the engines stay unactivated.
package com.arcsoft.helper;

public class FaceConfiguration {
    public static final String APP_ID = "";
    public static final String FD_KEY = "";
    public static final String FT_KEY = "";
    public static final String FR_KEY = "";
    public static final String AGE_KEY = "";
    public static final String GENDER_KEY = "";
}
