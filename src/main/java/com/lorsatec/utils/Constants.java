package com.lorsatec.utils;

/**
 * Settings data of the utility library.
 */
public class Constants
{
    /**
     * Device ids that Phone.isMyPhone counts as the developer's own phones (the emulator's all-zero id).
     */
    public static final String[] myPhones = {
            "000000000000000"
    };
}
