package com.zalveno.mojipay;

/**
 * Decodes nothing. The pay library hides its strings behind decode; this pass-through returns each
 * one exactly as it is given.
 */
public class StringDecoder {

    public static String decode(String text) {
        return text;
    }
}
