/*
 * Robolectric test that a login click with both fields empty sets an error message on the mobile
 * number field and on the password field.
 */
package in.ixnetra.com.intaliatracking;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import com.google.android.material.textfield.TextInputEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void emptySignInAsksForBothFields() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((Button) activity.findViewById(R.id.btnLogin)).performClick();
        // Both errors are checked after one click, so the empty password is flagged even though
        // the mobile number is empty too.
        assertEquals("Enter MobileNo.", ((TextInputEditText) activity.findViewById(R.id.loginId)).getError().toString());
        assertEquals("Enter password", ((TextInputEditText) activity.findViewById(R.id.login_password)).getError().toString());
    }
}
