package com.jaltanex.angela.models.HelpSupport;

import java.util.LinkedHashMap;

/**
 * Answer of the capture config endpoint: the help subjects, key to label, in display order.
 */
public class CaptureConfigData {

    public int status_code;
    public String message;
    public Data data;

    public static class Data {
        /**
         * LinkedHashMap keeps keys in insertion order, which is the order the subjects are shown
         * in.
         */
        public LinkedHashMap<String, String> capture_types;
    }
}
