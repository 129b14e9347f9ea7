package com.cydeno.emaitre.UI;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.widget.EditText;

import com.cydeno.emaitre.Database.Database;
import com.cydeno.emaitre.Drive;

// What a user does on the account screens, and the signed-in user's row in the app's database
final class AccountSteps {
    /**
     * Static steps only; never instantiated.
     */
    private AccountSteps() {
    }

    /** As after StartActivity: the server names are resolved (a login keeps the user's row only with the server's IP). */
    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /**
     * performClick runs the click listener at once, on the calling thread.
     */
    static void press(Activity screen, int button) {
        screen.findViewById(button).performClick();
    }

    /** A column of the user's row in table_user, as text. */
    static String user(Context context, String account, String column) {
        // Opens and closes its own connection on every call, so no handle outlives the step.
        Database db = new Database(context);
        db.open();
        Cursor c = db.queryData("table_user", "user_account", account);
        // Null when no row has that account; with several matches, the first row wins.
        String value = c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
        c.close();
        db.close();
        return value;
    }

    static void setUser(Context context, String account, String column, int value) {
        Database db = new Database(context);
        db.open();
        db.updateData("table_user", column, value, "user_account", account);
        db.close();
    }
}
