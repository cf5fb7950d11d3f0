/*
 * Search box view that switches between an idle look (title shown, no hint) and an active look
 * (search icon and hint). It is active when the field has text or focus, and it reports every text
 * change to an optional listener. initView inflates the layout into this view, wires the focus,
 * text and clear-button handlers, and sets the first look. updateSearchView and
 * showDeleteImageView decide all visibility and are called from each handler. The latest text is
 * kept in filterResult so callers can read it later.
 */
package cn.zenrerio.padbotremote.main.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.zenrerio.padbotremote.R;

public class PCRobotSearchView extends RelativeLayout {

    private Context mContext;

    private EditText mEditText;
    private ImageView mDeleteImageView, mSearchImageView;
    private LinearLayout mSearchTitleLayout;

    public void setSearchViewListener(OnSearchViewListener searchViewListener) {
        this.searchViewListener = searchViewListener;
    }

    /**
     * Optional; when null, text changes still update the look and filterResult but notify nobody.
     */
    private OnSearchViewListener searchViewListener;

    public String getFilterResult() {
        return filterResult;
    }

    /**
     * Null until the first text change, then the field's full text after each edit, including ""
     * after clearing.
     */
    private String filterResult;


    /**
     * The two- and three-argument constructors chain here with zero defaults, so initView runs
     * once whichever constructor the layout inflater uses.
     */
    public PCRobotSearchView(Context context, AttributeSet attrs, int defStyle,
                             int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        mContext = context;
        initView();
    }

    public PCRobotSearchView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public PCRobotSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        // Passing this as root attaches the inflated layout as children of this RelativeLayout, so
        // the lookups below search inside it.
        View rootView = View.inflate(mContext, R.layout.view_robot_search_view, this);
        mEditText = (EditText) rootView.findViewById(R.id.search_edit_text);
        mDeleteImageView = (ImageView) rootView.findViewById(R.id.search_delete_imageView);
        mSearchTitleLayout = (LinearLayout) rootView.findViewById(R.id.search_title_layout);
        mSearchImageView = (ImageView) rootView.findViewById(R.id.search_search_imageView);
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only losing focus hides the keyboard. Both cases refresh the look, because focus
                // alone switches to the active state.
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                updateSearchView();
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for every edit, including the programmatic clear from the delete button, so
                // the listener receives "" then as well.
                updateSearchView();
                filterResult = mEditText.getText().toString();

                if (searchViewListener != null) {
                    searchViewListener.onSearchResult(filterResult);
                }
            }
        });

        mDeleteImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the text watcher rather than updating state here, so the
                // look, filterResult and the listener all follow from the one afterTextChanged
                // path.
                mEditText.setText("");
            }
        });

        // Initial state: an empty, unfocused field gives the idle look with the delete button
        // gone.
        updateSearchView();
    }

    private void showDeleteImageView() {
        // Typing "a" makes the length 1 and shows the button; deleting it returns to 0 and removes
        // the button with GONE, freeing its space.
        if (mEditText.length() > 0) {
            mDeleteImageView.setVisibility(View.VISIBLE);
        } else {
            mDeleteImageView.setVisibility(View.GONE);
        }
    }

    private void updateSearchView() {
        // Focus alone is enough for the active look, so tapping into an empty field shows the hint
        // before anything is typed. The hint is blanked in the idle look, where the title layout
        // is shown instead.
        if (mEditText.length() > 0 || mEditText.hasFocus()) {
            mSearchTitleLayout.setVisibility(View.GONE);
            mSearchImageView.setVisibility(View.VISIBLE);
            mEditText.setHint(this.mContext.getString(R.string.robot_search));
        } else {
            mSearchTitleLayout.setVisibility(View.VISIBLE);
            mSearchImageView.setVisibility(View.GONE);
            mEditText.setHint("");
        }
        showDeleteImageView();
    }

    public void hideKeyboard(View view) {
        if (view == null) {
            view = mEditText;
        }
        // Acts only while the field holds focus. clearFocus fires the focus listener with hasFocus
        // false, which hides the keyboard again without calling back here.
        if (mEditText.hasFocus()) {
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            mEditText.clearFocus();
        }
    }

    /**
     * Receives the whole current text, not the change, on every edit.
     */
    public interface OnSearchViewListener {
        void onSearchResult(String filterString);
    }
}
