/*
 * Underscore rule that narrows BaseRule for runs that can both open and close. Such a run opens
 * only with edgeMarkLeft and closes only with edgeMarkRight.
 */
package app.text.rule;

public class UnderscoreRule extends BaseRule {

    public UnderscoreRule(boolean conforming) {
        super('_', conforming);
    }

    /**
     * For example, canOpen and canClose both true with edgeMarkLeft false gives false, while
     * canClose false gives canOpen whatever edgeMarkLeft is.
     */
    @Override
    public boolean b(String beforeString, String endString, boolean canOpen, boolean canClose, boolean edgeMarkLeft, boolean edgeMarkRight, boolean delimiterValid, boolean sourceEncoded) {
        // 既可开启又可闭合时，仅在 edgeMarkLeft 成立时开启
        return canOpen && !(canClose && !edgeMarkLeft);
    }

    /**
     * By symmetry, canOpen and canClose both true with edgeMarkRight false gives false, and
     * canOpen false gives canClose unchanged.
     */
    @Override
    public boolean c(String beforeString, String endString, boolean canOpen, boolean canClose, boolean edgeMarkLeft, boolean edgeMarkRight, boolean delimiterValid, boolean sourceEncoded) {
        // 既可开启又可闭合时，仅在 edgeMarkRight 成立时闭合
        return canClose && !(canOpen && !edgeMarkRight);
    }
}
