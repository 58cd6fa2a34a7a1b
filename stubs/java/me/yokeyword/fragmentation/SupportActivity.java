/*
 * Stand-in for the Fragmentation library (me.yokeyword.fragmentation): the activity base whose
 * back key goes through onBackPressedSupport(), which pops the fragment back stack and finishes
 * the activity when it is empty.
 */
package me.yokeyword.fragmentation;

import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /** Pops the top fragment if there is one, else finishes the activity. */
    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            supportFinishAfterTransition();
        }
    }
}
