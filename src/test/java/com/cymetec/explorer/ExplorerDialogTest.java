/*
 * Opens ExplorerDialog on folders created under external storage and drives its list by clicking
 * rows by their shown names, as ListActivity would open it. In file mode the list shows .. first,
 * then folders with a trailing slash, then files of the requested types, each group sorted.
 * Clicking a folder descends into it, .. goes back up, and clicking a file finishes with that
 * file's path. In folder mode a long press returns the folder, and a file click does nothing.
 */
package com.cymetec.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetec.AppTest;
import com.cymetec.projectgps.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExplorerDialogTest extends AppTest {

	/** Opens the explorer as ListActity does: at a folder, with the file types and the pick mode. */
	private static ExplorerDialog open(File folder, boolean isFile, String... types) {
		// The data URI sets the starting folder, explorer_title the window title and isFile file
		// or folder picking; types, when given, filters files by extension.
		Intent intent = new Intent().setDataAndType(Uri.fromFile(folder), "*/*").putExtra("explorer_title", "选择").putExtra("isFile", isFile);
		if (types.length > 0) {
			intent.putExtra("types", types);
		}
		return Robolectric.buildActivity(ExplorerDialog.class, intent).setup().get();
	}

	private static List<Object> names(ExplorerDialog explorer) {
		ListView list = explorer.findViewById(R.id.explorerList);
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(list.getItemAtPosition(i));
		}
		return names;
	}

	private static void click(ExplorerDialog explorer, String name, boolean longPress) {
		ListView list = explorer.findViewById(R.id.explorerList);
		// Rows are found by their shown name; a name that isn't listed gives index -1.
		int i = names(explorer).indexOf(name);
		if (longPress) {
			// The long-click listener is called directly, with no row view.
			list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
		} else {
			list.performItemClick(null, i, i);
		}
	}

	private static File make(File dir, String... names) throws IOException {
		for (String name : names) {
			File file = new File(dir, name);
			// A name with a dot becomes an empty file and any other name a folder, where mkdirs
			// also creates missing parents; dir is returned so calls can be chained.
			if (name.contains(".")) {
				file.createNewFile();
			} else {
				file.mkdirs();
			}
		}
		return dir;
	}

	@Test
	public void browsesSortedFoldersAndTypedFilesAndReturnsTheClickedFile() throws IOException {
		// Mixed-case folders and files fix the expected order A, a, b within each group, and n.txt
		// is left out by the .gps filter.
		File root = make(Environment.getExternalStorageDirectory(), "b", "A", "a", "b.gps", "A.gps", "a.gps", "n.txt");
		make(new File(root, "a"), "inner.gps");
		ExplorerDialog explorer = open(root, true, ".gps");
		assertEquals("选择", explorer.getTitle());
		List<Object> top = Arrays.asList("..", "A/", "a/", "b/", "A.gps", "a.gps", "b.gps");
		assertEquals(top, names(explorer));
		click(explorer, "a/", false);
		assertEquals(Arrays.asList("..", "inner.gps"), names(explorer));
		assertEquals(new File(root, "a").getAbsolutePath(), ((TextView) explorer.findViewById(R.id.explorerPath)).getText().toString());
		click(explorer, "..", false);
		assertEquals(top, names(explorer));
		click(explorer, "a/", false);
		click(explorer, "inner.gps", false);
		assertTrue(explorer.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(explorer).getResultCode());
		assertEquals(new File(root, "a/inner.gps").getAbsolutePath(), shadowOf(explorer).getResultIntent().getStringExtra("path"));
	}

	@Test
	public void returnsTheLongPressedFolder() throws IOException {
		// deep comes first, so its mkdirs also creates a before f.txt is made inside it.
		File start = make(new File(Environment.getExternalStorageDirectory(), "a"), "deep", "f.txt");
		ExplorerDialog explorer = open(start, false);
		assertEquals(Arrays.asList("..", "deep/", "f.txt"), names(explorer));
		click(explorer, "f.txt", false);
		// In folder mode a file click leaves the explorer open.
		assertFalse(explorer.isFinishing());
		click(explorer, "deep/", true);
		assertEquals(Activity.RESULT_OK, shadowOf(explorer).getResultCode());
		assertEquals(new File(start, "deep").getAbsolutePath(), shadowOf(explorer).getResultIntent().getStringExtra("path"));
	}
}
