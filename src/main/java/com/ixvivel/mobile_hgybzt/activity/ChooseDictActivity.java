/*
 * Shows a dictionary word picker in a window sized to 80% of the screen width and 60% of its
 * height, and returns the chosen word to the caller. A background task picks one of three word
 * files from the category of the current standard, then builds an adapter and an AlphabetIndexer
 * over the same word list. Only after a non-empty load does onPostExecute attach the adapter, the
 * scroll listener and the A–Z strip, because all three read the indexer. The scroll listener keeps
 * a floating letter header in step with the list, and the strip jumps the list to a letter's
 * section. Tapping a row finishes with RESULT_OK and the row's description.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.Word;
import com.ixvivel.mobile_hgybzt.db.BZTSystenDBOperation;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.IndexCursor;
import com.ixvivel.mobile_hgybzt.util.JsonParser;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ChooseDictActivity extends BaseActivity {
	private AlphabetIndexer indexer;
	/**
	 * Section i of the indexer is the letter at index i here, so the header text and the strip
	 * both turn a section number into a letter through this string.
	 */
	private String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private TextView title;
	private ImageButton alphabetButton;
	private ListView contactsListView;
	private RelativeLayout sectionToastLayout;
	private TextView sectionToastText;
	/**
	 * Starts at -1 so the first onScroll call always differs from it and sets the header text.
	 */
	private int lastFirstVisibleItem = -1;
	private List<Word> words = new ArrayList<Word>();
	private LinearLayout titleLayout;
	private WordsAdapter adapter;
	private IndexCursor cursor;
	private boolean shutDownFlag;
	/**
	 * Request code the caller matches in onActivityResult to read the "word" extra.
	 */
	public static final int REQ_CODE = 11;

	/**
	 * The context is cast to Activity, so it must be one; otherwise the cast throws before
	 * anything starts.
	 */
	public static void actionStartForResult(Context context) {
		Intent intent = new Intent(context, ChooseDictActivity.class);
		((Activity) context).startActivityForResult(intent, REQ_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choose_dict);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// For example, on a 1280×720 display this gives a height of 768 and a width of 576, so the
		// activity shows as a floating panel.
		p.height = (int) (d.getHeight() * 0.6); // 高度设置为屏幕的0.6
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		getWindow().setAttributes(p);
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		sectionToastLayout = (RelativeLayout) findViewById(R.id.section_toast_layout);
		title = (TextView) findViewById(R.id.title);
		sectionToastText = (TextView) findViewById(R.id.section_toast_text);
		alphabetButton = (ImageButton) findViewById(R.id.alphabetButton);
		contactsListView = (ListView) findViewById(R.id.contacts_list_view);
		// The list gets its adapter and listeners only when this task finishes, so taps and
		// scrolls are not handled until the words are loaded.
		new LoadDataTask().execute();
		contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The launching intent is reused to carry the result. Position indexes words
				// directly because the adapter was built from that same list.
				Intent intent = getIntent();
				intent.putExtra("word", words.get(position).getDesc());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	private void setupContactsListView() {
		contactsListView.setAdapter(adapter);
		contactsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				int section;
				ViewGroup.MarginLayoutParams layoutParams;
				View item;
				int itemHeight;
				int itemBottomY;

				// The section of the top row gives the header letter. nextSecPosition is where the
				// following section begins and tells whether the next row starts a new letter.
				section = indexer.getSectionForPosition(firstVisibleItem);
				int nextSecPosition = indexer.getPositionForSection(section + 1);
				// The header is reset to its resting margin and relabelled only when the top row
				// changes. Redrawing it on every pixel of scroll is not needed.
				if (firstVisibleItem != lastFirstVisibleItem) {
					layoutParams = (ViewGroup.MarginLayoutParams) titleLayout
							.getLayoutParams();
					layoutParams.topMargin = 0;
					titleLayout.setLayoutParams(layoutParams);
					title.setText(String.valueOf(alphabet.charAt(section)));
				}
				// When the row right after the top one opens a new section, the header is pushed
				// up by the top row's bottom edge. For example, with a 60 px header and a top row
				// ending at y = 40, topMargin becomes 40 − 60 = −20, sliding the header 20 px off
				// the top.
				if (nextSecPosition == firstVisibleItem + 1) {

					item = view.getChildAt(0);
					if (item != null) {
						itemHeight = titleLayout.getHeight();
						itemBottomY = item.getBottom();

						layoutParams = (ViewGroup.MarginLayoutParams) titleLayout
								.getLayoutParams();
						if (itemBottomY < itemHeight) {
							layoutParams.topMargin = itemBottomY - itemHeight;
							titleLayout.setLayoutParams(layoutParams);
						} else if (layoutParams.topMargin != 0) {
							layoutParams.topMargin = 0;
							titleLayout.setLayoutParams(layoutParams);
						}

					}
				}
				lastFirstVisibleItem = firstVisibleItem;
			}
		});
	}

	private void setAlpabetListener() {
		alphabetButton.setOnTouchListener(new View.OnTouchListener() {
			int index;
			int position;
			String charString;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float buttonHeight = alphabetButton.getHeight();
				// 按钮高度按27等份划分
				index = (int) (event.getY() / buttonHeight / 0.037037037f);
				if (index < 0)
					index = 0;
				else if (index > 25)
					index = 25;
				charString = String.valueOf(alphabet.charAt(index));
				position = indexer.getPositionForSection(index);
				// Down shows the pressed image and the letter overlay and jumps the list. Move
				// keeps jumping as the finger slides. Any other action, such as up or cancel,
				// restores the image and hides the overlay.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						alphabetButton
								.setImageResource(R.drawable.a_z_click_conew1);
						sectionToastLayout.setVisibility(View.VISIBLE);
						sectionToastText.setText(charString);
						contactsListView.setSelection(position);
						break;
					case MotionEvent.ACTION_MOVE:
						sectionToastText.setText(charString);
						contactsListView.setSelection(position);
						break;
					default:
						alphabetButton
								.setImageResource(R.drawable.a_z_conew1);
						sectionToastLayout.setVisibility(View.GONE);
						break;
				}
				return true;
			}
		});

	}

	/**
	 * The adapter's own indexer is separate from the activity field and must be set through
	 * setIndexer before the list asks for views, since getView reads it without a null check.
	 */
	class WordsAdapter extends ArrayAdapter<Word> {
		private int resource;
		private SectionIndexer indexer;

		public WordsAdapter(Context context, int resource, List<Word> objects) {
			super(context, resource, objects);
			this.resource = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Word contacts;
			LinearLayout wordsView;
			TextView chineseText;
			LinearLayout sortKeyLayout;
			TextView sortKeyText;
			int section;
			int nextSecPosition;
			contacts = getItem(position);
			// A recycled row is reused as it is. Its letter header is shown or hidden again below,
			// so stale visibility from an earlier word does not carry over.
			if (convertView == null) {
				LayoutInflater li = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				wordsView = (LinearLayout) li.inflate(resource, null);
			} else {
				wordsView = (LinearLayout) convertView;
			}
			chineseText = (TextView) wordsView.findViewById(R.id.name);
			sortKeyLayout = (LinearLayout) wordsView
					.findViewById(R.id.sort_key_layout);
			sortKeyText = (TextView) wordsView.findViewById(R.id.sort_key);
			chineseText.setText(contacts.getDesc());
			section = indexer.getSectionForPosition(position);
			nextSecPosition = indexer.getPositionForSection(section);
			// A row shows the letter header only when it is the first position of its section. For
			// example, if the B words start at position 7, only row 7 shows "B".
			if (position == nextSecPosition) {

				sortKeyText.setText(contacts.getLetter().toUpperCase());
				sortKeyLayout.setVisibility(View.VISIBLE);
			} else {
				sortKeyLayout.setVisibility(View.GONE);
			}
			return wordsView;
		}

		public void setIndexer(SectionIndexer indexer) {
			this.indexer = indexer;
		}

	}

	class LoadDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// 载入词条信息
			if (words.size() > 0) {
				words.clear();
			}

			// Without a current standard id, the general word file is used. Otherwise the category
			// the database reports for that standard picks the file.
			if (!TextUtils.isEmpty(Constants.standardId)) {
				BZTSystenDBOperation bztSystenDBOperation = BZTSystenDBOperation
						.getInstance(ChooseDictActivity.this);
				int category = bztSystenDBOperation
						.getCategory(Constants.standardId);
				if (category == 0) {
					words = JsonParser.paserDicWord("dic_wordZL.ini",
							ChooseDictActivity.this);
				} else if (category == 1) {
					words = JsonParser.paserDicWord("dic_wordAQ.ini",
							ChooseDictActivity.this);
				} else if (category == -1) {
					words = JsonParser.paserDicWord("dic_word.ini",
							ChooseDictActivity.this);
				}
			} else {
				words = JsonParser.paserDicWord("dic_word.ini",
						ChooseDictActivity.this);
			}
			// 创建Adapter
			adapter = new WordsAdapter(ChooseDictActivity.this,
					R.layout.words_item, words);
			// 获得一个索引IndexCursor
			cursor = new IndexCursor(words);

			// 创建AlphabetIndexer
			indexer = new AlphabetIndexer(cursor, 0, alphabet);
			// The same indexer drives both the adapter's row headers and the activity's scroll and
			// strip logic, so both agree on where each letter starts.
			adapter.setIndexer(indexer);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (words.size() > 0) {
				setupContactsListView();
				setAlpabetListener();
			}
		}
	}

	private String getSortKey(String sortKeyString) {

		int height = alphabetButton.getHeight();
		String key = sortKeyString.substring(0, 1).toUpperCase();
		if (key.matches("[A-Z]")) {
			return key;
		} else {
			return "#";
		}
	}
}
