package com.GarlaZo.NewApp;

import static org.junit.Assert.assertEquals;

import java.util.function.UnaryOperator;

/** The size and name-shortening rules that each file list's adapter keeps a copy of. */
public final class ListRules {
    private ListRules() {
    }

    /** size reads the stored KB form ("12.0"); processname fits a long name into 30 chars. */
    public static void check(UnaryOperator<String> size, UnaryOperator<String> processname) {
        assertEquals("12 Kb", size.apply("12.0"));
        assertEquals("1024 Kb", size.apply("1024.0"));
        assertEquals("1 Mb", size.apply("1025.9"));
        assertEquals("2 Mb", size.apply("2048.0"));
        String thirty = "abcdefghijklmnopqrstuvwxyz0123";
        assertEquals(thirty, processname.apply(thirty));
        assertEquals("abcdefghijklmnoz0......789ABCD", processname.apply("abcdefghijklmnopqrstuvwxyz0123456789ABCD"));
    }
}
