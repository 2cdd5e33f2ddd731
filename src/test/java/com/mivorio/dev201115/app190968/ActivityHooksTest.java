package com.mivorio.dev201115.app190968;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityHooksTest {

	private static int scanPosition() throws Exception {
		Field field = FallbackNetworkManager.class.getDeclaredField("currentFallbackIndex");
		field.setAccessible(true);
		return field.getInt(null);
	}

	@Test
	public void dashboardHooksGoThroughTheFallbackManagerAndPlaceNoNetwork() throws Exception {
		int before = scanPosition();
		ActivityController<Dashboard_000> controller = Robolectric.buildActivity(Dashboard_000.class).setup();
		LinearLayout root = (LinearLayout) controller.get().findViewById(R.id.RootView);
		// the grid, then the ad space: a stub that no network took the place of
		assertEquals(2, root.getChildCount());
		assertTrue(root.getChildAt(1) instanceof ViewStub);
		assertEquals(before + 1, scanPosition());
		controller.pause().stop().destroy();
		assertEquals(0, scanPosition());
	}

	@Test
	public void scanPositionMovesOnlyOnAnAttachWithAView() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout parent = new FrameLayout(activity);
		View space = new View(activity);
		parent.addView(space);
		FallbackNetworkManager manager = new FallbackNetworkManager();
		manager.onDetach();
		manager.onAttach(activity, null);
		assertEquals(0, scanPosition());
		manager.onAttach(activity, space);
		manager.onAttach(activity, space);
		assertEquals(2, scanPosition());
		assertSame(space, parent.getChildAt(0));
		manager.onDetach();
		assertEquals(0, scanPosition());
	}

	static final class TestNetwork extends CustomPageView {
		boolean enabled;
		boolean accepts;

		@Override
		protected boolean onViewInflated(Activity activity, View adView) {
			return accepts;
		}

		@Override
		protected int getStubId() {
			return 42;
		}

		@Override
		protected int getLayoutId() {
			return android.R.layout.simple_list_item_1;
		}

		@Override
		protected boolean isEnabled() {
			return enabled;
		}
	}

	private static ViewStub stubIn(Activity activity) {
		FrameLayout frame = new FrameLayout(activity);
		ViewStub stub = new ViewStub(activity);
		stub.setId(42);
		frame.addView(stub);
		activity.setContentView(frame);
		return stub;
	}

	@Test
	public void showInflatesOnlyForAnEnabledNetworkAndHidesWhatItRejects() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TestNetwork network = new TestNetwork();
		ViewStub stub = stubIn(activity);
		assertFalse(network.show(activity));
		assertTrue(stub.getParent() != null);

		network.enabled = true;
		FrameLayout frame = (FrameLayout) stub.getParent();
		assertFalse(network.show(activity));
		assertNull(stub.getParent());
		assertEquals(View.GONE, frame.getChildAt(0).getVisibility());

		network.accepts = true;
		stub = stubIn(activity);
		assertTrue(network.show(activity));
		assertNull(stub.getParent());
	}
}
