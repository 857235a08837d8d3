/*
 * Creates e_2 instances through e_2.b_2, passing the task id to f before calling e. createDefault
 * passes 0.
 */
package app.router;

import e3.e_2;

public class ActionFactory {
    public static e_2 createDefault(){
        return new e_2.b_2().f(0).e();

    }

    public static e_2 create(int taskId) {
        return new e_2.b_2().f(taskId).e();
    }

}
