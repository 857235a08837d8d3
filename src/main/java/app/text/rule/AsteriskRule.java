/*
 * BaseRule bound to the '*' character, with no behaviour of its own.
 */
package app.text.rule;

public class AsteriskRule extends BaseRule {

    public AsteriskRule(boolean conforming) {
        super('*', conforming);
    }

}
