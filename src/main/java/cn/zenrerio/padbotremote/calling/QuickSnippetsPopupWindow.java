/*
 * Shows a popup list of phrasebook entries with an extra "add" row at the end and a toggle for
 * edit mode. The constructor inflates the layout, wires the back, edit and finish buttons, and
 * attaches an adapter over the given list. Every user action is forwarded to a single
 * PhrasebookVoClickListener set by the caller, and nothing is forwarded while that listener is
 * null. The window and its adapter share the isEdit flag and the listener, and getView reads both
 * each time a row is built.
 */
package cn.zenrerio.padbotremote.calling;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.domain.PhrasebookVo;
import cn.zenrerio.padbotremote.R;

import java.util.List;

/**
 * 快捷短语
 *
 */
public class QuickSnippetsPopupWindow extends PopupWindow {
	private List<PhrasebookVo> phrasebookVoList; // 当前数据
	private boolean isEdit = false; // 是否编辑状态
	private Context context;
	private ListView quickSnippetListView;
	private QuickSnippetAdapter quickSnippetAdapter;
	private PhrasebookVoClickListener phrasebookVoClickListener;
	private Handler mHandler;
	private Button backButton, editButton, finishButton;

	/**
	 * The list must be non-null, because the adapter's getCount calls size() on it as soon as the
	 * list view asks for rows.
	 */
	public QuickSnippetsPopupWindow(final Context context, final List<PhrasebookVo> finalPhrasebookVoList) {
		super();
		View view = LayoutInflater.from(context).inflate(R.layout.popup_calling_quick_snippets, null);
		setContentView(view);
		this.context = context;
		this.phrasebookVoList = finalPhrasebookVoList;
		backButton = (Button) view.findViewById(R.id.chat_quick_snippet_back_button);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (phrasebookVoClickListener != null) {
					phrasebookVoClickListener.back();
				}
			}

		});
		editButton = (Button) view.findViewById(R.id.chat_quick_snippet_edit_button);
		editButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Setting the flag alone changes nothing on screen; notifyDataSetChanged makes the
				// list rebuild its rows, and getView then shows or hides each row's delete and
				// edit areas from isEdit.
				isEdit = true;
				editButton.setVisibility(View.GONE);
				finishButton.setVisibility(View.VISIBLE);
				quickSnippetAdapter.notifyDataSetChanged();
			}

		});
		// Swaps the buttons back and clears isEdit, so the next row rebuild hides the delete and
		// edit areas again.
		finishButton = (Button) view.findViewById(R.id.chat_quick_snippet_finish_button);
		finishButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				editButton.setVisibility(View.VISIBLE);
				finishButton.setVisibility(View.GONE);
				isEdit = false;
				quickSnippetAdapter.notifyDataSetChanged();
			}

		});

		// 初始为非编辑状态
		editButton.setVisibility(View.VISIBLE);
		// Edit and finish are never visible together; the two click handlers swap them each time
		// the mode changes.
		finishButton.setVisibility(View.GONE);

		quickSnippetListView = (ListView) view.findViewById(R.id.chat_quick_snippet_list_view);
		quickSnippetListView.setDividerHeight(0);
		// The adapter keeps its own reference to the list passed in here, and it redraws from that
		// reference.
		quickSnippetAdapter = new QuickSnippetAdapter(this.context, phrasebookVoList);
		quickSnippetAdapter.notifyDataSetChanged();
		quickSnippetListView.setAdapter(quickSnippetAdapter);
		quickSnippetListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Looks the row up by position in the constructor's list and forwards only the
				// phrase text.
				PhrasebookVo itemPhrasebookVo = (finalPhrasebookVoList != null) ? finalPhrasebookVoList.get(position) : null;
				if ((itemPhrasebookVo != null) && (phrasebookVoClickListener != null)) {
					phrasebookVoClickListener.selectPhoasebook(itemPhrasebookVo.getContent());
				}
			}

		});
	}

	/**
	 * Only stores the flag; rows pick it up the next time getView runs, and the edit and finish
	 * buttons are left unchanged.
	 */
	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	/**
	 * Replaces only the window's field; the adapter keeps reading the list it was given at
	 * construction.
	 */
	public void setPhraseBookVoList(List<PhrasebookVo> phrasebookVoList) {
		this.phrasebookVoList = phrasebookVoList;
	}

	/**
	 * 设置按钮监听接口
	 *
	 * @param phrasebookVoClickListener
	 */
	public void setPhrasebookVoClickListener(PhrasebookVoClickListener phrasebookVoClickListener) {
		this.phrasebookVoClickListener = phrasebookVoClickListener;

	}

	/**
	 * Forwards its stored text as a selection, but only when that text is non-empty and a listener
	 * is set.
	 */
	private class SelectListener implements OnClickListener {
		private String content; // 选择内容

		public SelectListener(String content) {
			this.content = content;
		}

		@Override
		public void onClick(View view) {
			if (StringUtils.isNotEmpty(content) && (phrasebookVoClickListener != null)) {
				phrasebookVoClickListener.selectPhoasebook(content);
			}

		}

	}

	/**
	 * Forwards a request to add a new phrase; it needs no data because the caller decides what to
	 * add.
	 */
	private class Addlistener implements OnClickListener {
		public Addlistener() {
		}

		@Override
		public void onClick(View view) {
			if (phrasebookVoClickListener != null) {
				phrasebookVoClickListener.addPhrasebook();
			}
		}

	}

	/**
	 * Carries the id and current text of one row so the listener can edit it; it fires only when
	 * the id is non-empty.
	 */
	private class UpdataListener implements OnClickListener {
		private String id;
		private String content; // 短语内容

		public UpdataListener(String id, String content) {
			this.id = id;
			this.content = content;
		}

		@Override
		public void onClick(View view) {
			if (StringUtils.isNotEmpty(id) && (phrasebookVoClickListener != null)) {
				phrasebookVoClickListener.updatePhrasebook(id, content);
			}
		}

	}

	/**
	 * Forwards the row's id for deletion, and does nothing when the id is empty.
	 */
	private class DeleteListener implements OnClickListener {
		private String id;

		public DeleteListener(String id) {
			this.id = id;
		}

		@Override
		public void onClick(View view) {
			if (StringUtils.isNotEmpty(id) && (phrasebookVoClickListener != null)) {
				phrasebookVoClickListener.deletePhrasebook(id);
			}

		}

	}

	/**
	 * Builds one row per phrase plus one trailing "add" row; the view fields hold whatever getView
	 * inflated last.
	 */
	private class QuickSnippetAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private RelativeLayout itemLayout, addLayout;
		public ImageButton addImageButton;
		public TextView addTextView;
		private TextView snippetTextView;
		// 删除编辑时
		private LinearLayout deleteLayout, editLayout;
		private ImageButton deleteImageButton, editImageButton;// 删除编辑区

		private List<PhrasebookVo> phrasebookVoList;

		public QuickSnippetAdapter(Context context, List<PhrasebookVo> phrasebookVoList) {
			this.mInflater = LayoutInflater.from(context);
			this.phrasebookVoList = phrasebookVoList;
		}

		@Override
		public int getCount() {
			// The extra row is the "add" entry, so with 3 phrases there are 4 rows: positions 0 to
			// 2 show phrases and position 3 shows the add row.
			return phrasebookVoList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// No row maps to an item object here; row clicks resolve their data by position in the
			// window's list instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			return super.getItemViewType(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused, so no state
			// from an earlier row carries over.
			convertView = this.mInflater.inflate(R.layout.quick_snippet_item, null);
			itemLayout = (RelativeLayout) convertView.findViewById(R.id.chat_quick_snippet_item_layout);
			addLayout = (RelativeLayout) convertView.findViewById(R.id.chat_quick_snippet_add_layout);
			snippetTextView = (TextView) convertView.findViewById(R.id.item_quick_snippet_textview);
			addImageButton = (ImageButton) convertView.findViewById(R.id.chat_quick_snippet_add_image_button);
			addTextView = (TextView) convertView.findViewById(R.id.chat_quick_snippet_add_text_view);

			deleteLayout = (LinearLayout) convertView.findViewById(R.id.item_quick_snippet_delete_layout);
			editLayout = (LinearLayout) convertView.findViewById(R.id.item_quick_snippet_edit_layout);
			deleteImageButton = (ImageButton) convertView.findViewById(R.id.item_quick_snippet_delete_button);
			editImageButton = (ImageButton) convertView.findViewById(R.id.item_quick_snippet_edit_button);

			// Any position below the list size is a phrase row; the only other position, equal to
			// the size, is the add row.
			if (position < phrasebookVoList.size()) {
				// 数据项
				itemLayout.setVisibility(View.VISIBLE);
				addLayout.setVisibility(View.GONE);
				// The delete and edit areas appear only in edit mode, and the flag is read again
				// each time the row is rebuilt.
				if (isEdit) {
					deleteLayout.setVisibility(View.VISIBLE);
					editLayout.setVisibility(View.VISIBLE);
				} else {
					deleteLayout.setVisibility(View.GONE);
					editLayout.setVisibility(View.GONE);
				}
				PhrasebookVo phrasebookVo = phrasebookVoList.get(position);
				snippetTextView.setText(phrasebookVo.getContent());

				// The listeners are created per row and capture the id and text now, so later
				// getView calls that overwrite the adapter's fields do not change what a tap
				// sends. The layout and its image button each get their own listener, so a tap on
				// either one forwards the same request.
				deleteLayout.setOnClickListener(new DeleteListener(phrasebookVo.getId()));
				editLayout.setOnClickListener(new UpdataListener(phrasebookVo.getId(), phrasebookVo.getContent()));
				deleteImageButton.setOnClickListener(new DeleteListener(phrasebookVo.getId()));
				editImageButton.setOnClickListener(new UpdataListener(phrasebookVo.getId(), phrasebookVo.getContent()));
			} else {
				// 新增项
				itemLayout.setVisibility(View.GONE);
				addLayout.setVisibility(View.VISIBLE);
				deleteLayout.setVisibility(View.GONE);
				snippetTextView.setVisibility(View.GONE);
				editLayout.setVisibility(View.GONE);

				// The container, icon and label of the add row each forward the same add request,
				// so a tap anywhere on that row works.
				addLayout.setOnClickListener(new QuickSnippetsPopupWindow.Addlistener());
				addImageButton.setOnClickListener(new QuickSnippetsPopupWindow.Addlistener());
				addTextView.setOnClickListener(new QuickSnippetsPopupWindow.Addlistener());

				Log.d("", "");
			}

			return convertView;
		}
	}

	/**
	 * The boolean results of add, delete and update are not read anywhere in this class.
	 */
	public interface PhrasebookVoClickListener {

		public void back();

		public void selectPhoasebook(String content);

		public boolean addPhrasebook();

		public boolean deletePhrasebook(String id);

		public boolean updatePhrasebook(String id, String text);
	}

	/**
	 * 刷新短语列表
	 *
	 * @param phrasebookVoList
	 */
	public void resetLayout(List<PhrasebookVo> phrasebookVoList) {
		// notifyDataSetChanged redraws from the adapter's own list reference, so new data shows
		// only if it was put into that same list.
		this.phrasebookVoList = phrasebookVoList;
		this.quickSnippetAdapter.notifyDataSetChanged();
	}
}
