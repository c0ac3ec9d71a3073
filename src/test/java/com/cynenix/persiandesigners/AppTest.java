package com.cynenix.persiandesigners;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the app's tests share: the backend stand-in, started for each test class, and one fix
 * of the host. The framework builds drawables such as the ProgressDialog's spinner from classes
 * that each Resources loads through its class loader, which Robolectric leaves as the JVM's,
 * where android-all lies uninstrumented: each screen's Resources gets the app's loader.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@ClassRule
	public static Backend backend = new Backend();

	@Before
	public void loadDrawablesWithTheAppsClassLoader() {
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(
				new Application.ActivityLifecycleCallbacks() {
					@Override
					public void onActivityPreCreated(Activity activity, Bundle state) {
						ReflectionHelpers.setField(activity.getResources(), "mClassLoader",
								activity.getClassLoader());
					}

					public void onActivityCreated(Activity activity, Bundle state) {}
					public void onActivityStarted(Activity activity) {}
					public void onActivityResumed(Activity activity) {}
					public void onActivityPaused(Activity activity) {}
					public void onActivityStopped(Activity activity) {}
					public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
					public void onActivityDestroyed(Activity activity) {}
				});
	}
}
