package com.pelneto.android.makefriendsnew;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import spapi.SpApiServer;

/**
 * The start (`mvn test -Dtest=StartApp`): starts the server stand-in, then the app as Android
 * does (MyApplication, then the launcher activity), and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SpApiServer server = SpApiServer.start();
        try {
            Activity screen = InterestNewActivityTest.launch();
            System.out.println("== " + screen.getClass().getSimpleName());
            System.out.println("标题: " + InterestNewActivityTest.text(screen, R.id.title_tv));
            System.out.println("进度: " + InterestNewActivityTest.text(screen, R.id.tv_interest_new_count));
            System.out.println("问题: " + InterestNewActivityTest.text(screen, R.id.tv_interest_new_content));
            for (String row : InterestNewActivityTest.rows(screen)) {
                System.out.println("  - " + row);
            }
        } finally {
            server.stop();
        }
    }
}
