/*
 * Checks that the launcher intent for the app package resolves to exactly one activity,
 * SplashActivityFirst, and that starting that activity with the same intent puts the app name into
 * the first view of its layout.
 */
package com.cydedor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.atc.R;
import com.cydedor.activity.SplashActivityFirst;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class LauncherTest extends AppTest {

    @Test
    public void launcherIntentStartsSplashActivityFirstOnItsLayout() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.atc");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, found.size());
        assertEquals(SplashActivityFirst.class.getName(), found.get(0).activityInfo.name);

        Activity activity = Robolectric.buildActivity(SplashActivityFirst.class, launch).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content frame's first child is the root of the layout the activity set, and the
        // title must be that root's first child. Reordering the layout breaks this cast or the
        // assertion.
        TextView title = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(activity.getString(R.string.app_name), title.getText().toString());
    }
}
