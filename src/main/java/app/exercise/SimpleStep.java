/*
 * A step with no fields beyond the type and duration that Step reads.
 */
package app.exercise;

import org.json.JSONObject;

public class SimpleStep extends Step {
    public SimpleStep(JSONObject data) {
        super(data);
    }
}
