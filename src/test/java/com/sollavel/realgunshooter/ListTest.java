/*
 * Checks the gun list Main shows at start, on Robolectric: every row of its section adapter
 * against Data.sections, with the header shown only on each section's first row. It follows the
 * pinned header, read from HeaderList's private mHeaderView, as the list scrolls, including the
 * pushed-up case. It also works through a bare HeaderAdapter's section arithmetic: Pistols 0–4,
 * Shotguns 5–8, SMG 9–15, Rifles 16–24, LMG 25–28, Snipers 29–32 and Launchers 33–35.
 */
package com.sollavel.realgunshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the gun list, its sections and its pinned header. */
@RunWith(RobolectricTestRunner.class)
public class ListTest {

	/**
	 * Expected header titles, in the same order as Data.sections.
	 */
	private static final String[] SECTIONS = { "Pistols", "Shotguns", "SMG", "Rifles", "LMG",
			"Snipers", "Launchers" };

	@Test
	public void startShowsTheGunsBySectionUnderAPinnedHeader() throws Exception {
		Main main = Phone.start();
		HeaderList list = (HeaderList) main.findViewById(R.id.listview);
		// 36 rows in all, positions 0 to 35.
		assertEquals(36, list.getAdapter().getCount());
		int position = 0;
		for (int section = 0; section < Data.sections.length; section++) {
			// position runs on across sections as the flat adapter index, while gun restarts at 0
			// in each section.
			for (int gun = 0; gun < Data.sections[section].length; gun++, position++) {
				View row = list.getAdapter().getView(position, null, list);
				assertEquals(Data.sections[section][gun].name,
						((TextView) row.findViewById(R.id.title)).getText().toString());
				TextView header = (TextView) row.findViewById(R.id.header);
				assertEquals(gun == 0 ? View.VISIBLE : View.GONE, header.getVisibility());
				if (gun == 0)
					assertEquals(SECTIONS[section], header.getText().toString());
			}
		}
		assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.icon)).getDrawable());

		// The pinned header is read from the list's private field by reflection.
		Field pinned = HeaderList.class.getDeclaredField("mHeaderView");
		pinned.setAccessible(true);
		TextView header = (TextView) pinned.get(list);
		assertEquals("Pistols", header.getText().toString());
		// Position 10 lies in SMG.
		list.setSelection(10);
		Phone.idle();
		assertEquals("SMG", header.getText().toString());
		// The last shotgun half scrolled off pushes its header up.
		list.setSelectionFromTop(8, -list.getChildAt(0).getHeight() + header.getHeight() / 2);
		Phone.idle();
		assertEquals("Shotguns", header.getText().toString());
		assertTrue(header.getTop() < 0);

		// A row recycled before its icon arrives keeps the icon of the gun it shows now.
		HeaderAdapter icons = main.new SectionAdapter();
		icons.getView(10, null, list);
		Thread.sleep(100);
		Phone.idle();
		// The row built for 0 starts loading icon 0; reused at once for 10, it must still show
		// 10's bitmap after the late load is handled.
		View row = icons.getView(0, null, list);
		icons.getView(10, row, list);
		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
		Thread.sleep(100);
		Phone.idle();
		assertSame(shown, ((BitmapDrawable) icon.getDrawable()).getBitmap());
	}

	@Test
	public void sectionsMapPositionsAndPinnedHeaderStates() {
		HeaderAdapter adapter = new HeaderAdapter();
		// -1 gives gone; the last row of each section but the final one gives pushed up; other
		// rows give visible.
		assertEquals(HeaderAdapter.PINNED_HEADER_GONE, adapter.getPinnedHeaderState(-1));
		for (int last : new int[] { 4, 8, 15, 24, 28, 32 })
			assertEquals(HeaderAdapter.PINNED_HEADER_PUSHED_UP, adapter.getPinnedHeaderState(last));
		assertEquals(HeaderAdapter.PINNED_HEADER_VISIBLE, adapter.getPinnedHeaderState(5));
		assertEquals(HeaderAdapter.PINNED_HEADER_VISIBLE, adapter.getPinnedHeaderState(35));
		// Out-of-range sections are clamped: -1 gives 0, and 7, past the last, gives 33, where
		// Launchers start.
		assertEquals(0, adapter.getPositionForSection(-1));
		assertEquals(33, adapter.getPositionForSection(7));
		assertEquals(6, adapter.getSectionForPosition(35));
		// Positions past the end have no section, and Data.getGun returns null outside 0 to 35.
		assertEquals(-1, adapter.getSectionForPosition(36));
		assertEquals("S12", Data.getGun(6).name);
		assertEquals("RPG", adapter.getItem(35).name);
		assertNull(Data.getGun(36));
		assertNull(Data.getGun(-1));
		// setAdapter throws IllegalArgumentException for any adapter that is not a HeaderAdapter.
		try {
			new HeaderList(RuntimeEnvironment.getApplication()).setAdapter(
					new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0));
			fail("only a HeaderAdapter can feed the list");
		} catch (IllegalArgumentException expected) {
		}
	}
}
