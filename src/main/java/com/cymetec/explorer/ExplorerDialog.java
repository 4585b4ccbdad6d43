/*
 * Runs a folder browser as an Activity that hands one chosen path back to its caller. onCreate
 * reads the extras, binds the names list to the ListView and opens the start folder. open refills
 * two parallel lists, names for display and files for action, and each tap looks up files at the
 * tapped position. A tap on a folder reopens the list there; picking ends the activity through
 * result, and isFile decides whether files (by tap) or folders (by long press) can be picked.
 */
package com.cymetec.explorer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetec.gps.utils.Compare;
import com.cymetec.projectgps.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件浏览：从 intent 的 data Uri 所指的文件夹开始，列出上级（".."）、子文件夹和符合 types 的文件。
 * Extras: explorer_title (the title), types (String[] of name endings; all files without it),
 * isFile (true: a file click picks the file; false: a long press on a folder picks the folder).
 * The pick is returned as RESULT_OK with extra "path", the absolute path.
 */
public class ExplorerDialog extends Activity {

	private static final String PARENT = "..";

	private TextView pathText;
	private ListView listView;
	private ArrayAdapter<String> adapter;
	/**
	 * Shown text and target share an index: names.get(i) is the label for files.get(i), so open
	 * must always add to both together.
	 */
	private List<String> names = new ArrayList<String>();
	private List<File> files = new ArrayList<File>();
	private String[] types;
	private boolean isFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explorer);
		pathText = (TextView) findViewById(R.id.explorerPath);
		listView = (ListView) findViewById(R.id.explorerList);

		Intent intent = getIntent();
		setTitle(intent.getStringExtra("explorer_title"));
		types = intent.getStringArrayExtra("types");
		isFile = intent.getBooleanExtra("isFile", false);

		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = files.get(position);
				if (file.isDirectory()) {
					// 打开文件夹（".." 为上级）
					open(file);
				} else if (isFile) {
					result(file);
				}
			}
		});
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				File file = files.get(position);
				if (!isFile && file.isDirectory()) {
					// 长按文件夹（含 ".." 所指的上级）即选中它
					result(file);
					return true;
				}
				return false;
			}
		});
		// The start folder is the path part of the intent's data Uri, not the Uri string itself.
		open(new File(intent.getData().getPath()));
	}

	// 列出文件夹内容：上级、子文件夹、文件，后两者各自按 Compare 排序
	private void open(File folder) {
		names.clear();
		files.clear();
		// getParentFile is null at a root such as "/", so no ".." row appears there.
		File parentFolder = folder.getParentFile();
		if (parentFolder != null) {
			names.add(PARENT);
			files.add(parentFolder);
		}
		List<String> folderNames = new ArrayList<String>();
		List<String> fileNames = new ArrayList<String>();
		// listFiles returns null when the folder cannot be read, which leaves the list with only
		// the ".." row, if any.
		File[] children = folder.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					folderNames.add(child.getName());
				} else if (matches(child.getName())) {
					fileNames.add(child.getName());
				}
			}
		}
		String[] sortedFolders = folderNames.toArray(new String[0]);
		Compare.sort(sortedFolders);
		for (String name : sortedFolders) {
			// The trailing slash marks folders in the list only; the File is built from the bare
			// name.
			names.add(name + "/");
			files.add(new File(folder, name));
		}
		String[] sortedFiles = fileNames.toArray(new String[0]);
		Compare.sort(sortedFiles);
		for (String name : sortedFiles) {
			names.add(name);
			files.add(new File(folder, name));
		}
		pathText.setText(folder.getAbsolutePath());
		adapter.notifyDataSetChanged();
		// Scrolls back to the top so a newly opened folder does not keep the previous folder's
		// scroll position.
		listView.setSelection(0);
	}

	private boolean matches(String name) {
		if (types == null) {
			return true;
		}
		for (String type : types) {
			// A plain case-sensitive suffix test: with types {".shp"} a file "a.SHP" is not
			// listed, and an empty types array lists no files at all.
			if (name.endsWith(type)) {
				return true;
			}
		}
		return false;
	}

	private void result(File file) {
		Intent intent = new Intent();
		intent.putExtra("path", file.getAbsolutePath());
		setResult(RESULT_OK, intent);
		finish();
	}
}
