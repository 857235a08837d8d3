/*
 * Offers a static hook that takes a message; its body is empty.
 */
package app.util;

public class StringLogger {
    public static void logMessage(String message){
    }
}
