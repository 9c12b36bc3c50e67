/*
 * Sets up an instrumented test case for the platform Application class, with no test methods of
 * its own.
 */
package com.view.pickerview;

import android.app.Application;
import android.test.ApplicationTestCase;

public class ApplicationTest extends ApplicationTestCase<Application> {
    public ApplicationTest() {
        super(Application.class);
    }
}
