/*
 * Mutable holder for one public class reference, null until assigned.
 */
package router;

public class TargetHolder {
    public Class<Object> target;
}
