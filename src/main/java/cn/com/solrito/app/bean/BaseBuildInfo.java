package cn.com.solrito.app.bean;

/**
 * Base-build values. In this build BASE_TINKER_ID equals BuildInfo.TINKER_ID.
 */
public class BaseBuildInfo {

    /**
     * DO NOT MODIFY
     * YOU CAN'T CHANGE THE VALUE TESTMESSAGE
     */
    public static String TEST_MESSAGE = "I won't change with tinker patch!";

    /**
     * DO NOT MODIFY
     * THIS IS THE BASE APK TINKER ID
     */
    public static String BASE_TINKER_ID = "920b9c1";
}
