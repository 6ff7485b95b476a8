/*
 * Checks under Robolectric that a MainTitle built from an attribute set with only a title and a
 * left icon shows that text, shows the left button with a drawable in its icon, and leaves the
 * right button gone.
 */
package com.jc.cleaner.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jc.booster.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTitleTest {
    @Test
    public void showsTitleAndIconsFromXmlAttributes() {
        MainTitle title = new MainTitle(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.titleText, "Junk Files")
                .addAttribute(R.attr.leftButtonIcon, "@drawable/red_point")
                .build());
        assertEquals("Junk Files", ((TextView) title.findViewById(R.id.main_title_text)).getText().toString());
        assertEquals(View.VISIBLE, title.findViewById(R.id.main_title_left_button).getVisibility());
        assertNotNull(((ImageView) title.findViewById(R.id.main_title_left_icon)).getDrawable());
        // No right icon attribute is given, so the right button is expected to stay GONE.
        assertEquals(View.GONE, title.findViewById(R.id.main_title_right_button).getVisibility());
    }
}
