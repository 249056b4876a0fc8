/*
 * Runs a command and returns the first delimited, trimmed token of its standard output.
 * Separately, it calls a reflectively looked-up static method with one string argument and parses
 * the result as an integer. Failures surface as null from runCommandOrNull and as 0 from
 * readIntReflectively.
 */
package com.zallador.talsec.security;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.NoSuchElementException;
import java.util.Scanner;

/** Helpers for running commands and reading values reflectively. */
public class ProcessUtils {

    public static InputStream execCommand(String command) throws IOException {
        Process process = Runtime.getRuntime().exec(command);
        if (process == null) {
            return null;
        }
        return process.getInputStream();
    }

    public static String readFirstToken(InputStream stream) {
        try {
            // Empty output makes next throw NoSuchElementException, which maps to null. The
            // Scanner is not closed here, so closing the stream is up to the caller.
            return new Scanner(stream).useDelimiter(StringDecoder.decryptHex("")).next().trim();
        } catch (NoSuchElementException e) {
            return null;
        }
    }

    public static String runCommand(String command) throws IOException {
        InputStream stream = execCommand(command);
        if (stream != null) {
            // try-with-resources closes the output stream after the token is read, even when
            // reading throws.
            try (stream) {
                return readFirstToken(stream);
            }
        }
        return null;
    }

    public static String runCommandOrNull(String command) {
        try {
            return runCommand(command);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns 0 both on any failure and when the method returns null, so a real zero cannot be
     * told apart from an error. A non-numeric value such as "abc" throws NumberFormatException and
     * also yields 0.
     */
    public static Integer readIntReflectively(String argument) {
        try {
            Class<?> targetClass = Class.forName(StringDecoder.decryptHex(""));
            Method method = targetClass.getMethod(StringDecoder.xorDecrypt(StringDecoder.hexToBytes("")), String.class);
            String value = (String) method.invoke(null, argument);
            if (value != null) {
                return Integer.parseInt(value);
            }
        } catch (Exception e) {
            // Treated as 0.
        }
        return 0;
    }
}
