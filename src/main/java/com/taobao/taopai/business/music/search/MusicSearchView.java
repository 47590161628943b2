/*
 * Builds, entirely in code, a vertical search panel. The top row holds a rounded input box (search
 * icon, text field, clear button) and a cancel label. Below it, a frame holds the result list with
 * the category view stacked above it. Typing shows the clear button, and an empty field switches
 * back to categories. Keyboard submit, clear and cancel are forwarded to the callback, which is
 * cast to MusicSearchPresenter for those calls. showKeyBoard and hideKeyBoard move focus in a
 * posted runnable, after the current event finishes.
 */
package com.taobao.taopai.business.music.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.music.IMusicScrollToBottomListener;
import com.taobao.taopai.business.music.list.MusicListView;
import com.taobao.taopai.container.edit.util.DrawableBgUtils;

import java.lang.reflect.Field;

/**
 * The lint suppression is needed because the only constructor takes extra arguments, so this view
 * cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
class MusicSearchView extends LinearLayout {
    private EditText mInputEt;
    private View mCategoryView;
    private MusicListView mMusicListView;
    private TextView mSearchButton;
    private FrameLayout mClearButton;
    private IMusicSearchCallback mCallback;

    public MusicSearchView(Context context, View categoryView, MusicListView listView, IMusicSearchCallback callback) {
        super(context);
        // The callback must be stored before init, because init registers it as the list's
        // scroll-to-bottom listener.
        mCallback = callback;
        init(categoryView, listView);
    }

    void hideKeyBoard() {
        View v = mInputEt;
        Context c = getContext();
        if (null != v && null != c) {
            InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        // Focus is cleared on a later pass of the message loop rather than immediately; the
        // keyboard is hidden through the field's window token even if the field is not focused.
        post(new Runnable() {
            @Override
            public void run() {
                mInputEt.clearFocus();
            }
        });
    }

    /**
     * Children are added in display order: the search row above the content frame, and the input
     * box left of the cancel label. The text watcher set up in addSearchInput reads mClearButton,
     * which is only created after it, so nothing may change the text before init ends.
     */
    private void init(View categoryView, MusicListView listView) {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.taopai_music_bg_color));

        LinearLayout searchContainer = addSearchContainer();
        addSearchInput(searchContainer);
        addSearchButton(searchContainer);

        FrameLayout container = addContentContainer();
        addSearchResultRecyclerView(container, listView);
        // Added after the list, so inside the FrameLayout the category view draws on top of the
        // list until showLoading hides it.
        addCategoryView(container, categoryView);
    }

    private void addCategoryView(FrameLayout container, View categoryView) {
        mCategoryView = categoryView;
        container.addView(mCategoryView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private FrameLayout addContentContainer() {
        FrameLayout container = new FrameLayout(getContext());
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return container;
    }

    private void addSearchResultRecyclerView(FrameLayout container, MusicListView listView) {
        mMusicListView = listView;
        // Reaching the end of the list calls the presenter's onScrollToBottom, which forwards to
        // the list presenter to load the next page.
        mMusicListView.setScrollToBottomListener(mCallback);
        mMusicListView.setEmptyTips(getResources().getString(R.string.taopai_music_search_empty));
        container.addView(mMusicListView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mMusicListView.showContent();
    }

    private void addInputButton(LinearLayout container) {
        mInputEt = new EditText(getContext());
        mInputEt.setPadding(ScreenUtils.dpToPx(getContext(), 12), 0, 0, 0);
        mInputEt.setTextColor(getResources().getColor(R.color.taopai_gray_9));
        mInputEt.setTextSize(14);
        // The background is removed so the rounded background of the surrounding container shows
        // through.
        mInputEt.setBackgroundDrawable(null);
        mInputEt.setGravity(Gravity.CENTER_VERTICAL);
        mInputEt.setHint(getResources().getString(R.string.taopai_music_search));
        // Makes the keyboard show a search action, which the editor-action listener below turns
        // into a search.
        mInputEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mInputEt.setSingleLine();
        setCursor();
        mInputEt.setCompoundDrawablePadding(ScreenUtils.dpToPx(getContext(), 4));
        Drawable drawable = getResources().getDrawable(R.drawable.tp_search);
        // setCompoundDrawables uses the drawable's own bounds, so they are set here to a 16dp
        // square; without them the icon would have no drawn size.
        drawable.setBounds(0, 0, ScreenUtils.dpToPx(getContext(), 16), ScreenUtils.dpToPx(getContext(), 16));
        mInputEt.setCompoundDrawables(drawable, null, null, null);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Weight 1 lets the field take the row space left over by the clear button.
        layoutParams.weight = 1;
        container.addView(mInputEt, layoutParams);
        setInputListener();
    }

    private void setInputListener() {
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field restores the category view and hides the clear button. Non-empty
                // text only reveals the clear button; the list stays as it is until a search is
                // submitted.
                if (TextUtils.isEmpty(s.toString())) {
                    showClearView();
                } else {
                    mClearButton.setVisibility(VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mInputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // IME_ACTION_UNSPECIFIED (0) is accepted as well as SEARCH, covering keyboards
                // that report no specific action. Returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    ((MusicSearchPresenter) mCallback).onSearch(mInputEt.getText().toString());
                    hideKeyBoard();
                    return true;
                }
                return false;
            }
        });

    }

    private void addInputClearButton(LinearLayout container) {
        mClearButton = new FrameLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        container.addView(mClearButton, layoutParams);
        // The presenter's handler calls showKeyBoard, which empties the text and so triggers the
        // watcher's empty-text branch.
        mClearButton.setOnClickListener(v -> ((MusicSearchPresenter) mCallback).onClearButton());

        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.input_clear);
        imageView.setAlpha(0.9f);
        FrameLayout.LayoutParams imageViewParams = new FrameLayout.LayoutParams(ScreenUtils.dpToPx(getContext(), 14), ScreenUtils.dpToPx(getContext(), 14));
        // The 14dp icon plus 16dp and 12dp margins gives the tap target 42dp of width.
        imageViewParams.leftMargin = ScreenUtils.dpToPx(getContext(), 16);
        imageViewParams.rightMargin = ScreenUtils.dpToPx(getContext(), 12);
        imageViewParams.gravity = Gravity.CENTER;
        mClearButton.addView(imageView, imageViewParams);
        // Starts hidden and is shown by the text watcher when the first character is typed.
        mClearButton.setVisibility(GONE);

    }

    private LinearLayout addInputContainer(LinearLayout container) {
        LinearLayout edittextContainer = new LinearLayout(getContext());
        edittextContainer.setOrientation(HORIZONTAL);
        // A corner radius of 17dp is about half of the 35dp row height, so the box ends are almost
        // fully rounded.
        edittextContainer.setBackgroundDrawable(DrawableBgUtils.getClickableRoundRectDrawable(ScreenUtils.dpToPx(getContext(), 17), getResources().getColor(R.color.taopai_search_bg_color)));
        LinearLayout.LayoutParams inputLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        inputLayoutParams.weight = 1;
        inputLayoutParams.rightMargin = ScreenUtils.dpToPx(getContext(), 16);
        container.addView(edittextContainer, inputLayoutParams);
        return edittextContainer;
    }

    private LinearLayout addSearchContainer() {
        LinearLayout searchContainer = new LinearLayout(getContext());
        searchContainer.setOrientation(HORIZONTAL);
        // The search row has a fixed 35dp height, 24dp side margins and a 12dp gap above the
        // content frame.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(getContext(), 35));
        params.bottomMargin = ScreenUtils.dpToPx(getContext(), 12);
        params.leftMargin = ScreenUtils.dpToPx(getContext(), 24);
        params.rightMargin = ScreenUtils.dpToPx(getContext(), 24);
        addView(searchContainer, params);
        return searchContainer;
    }

    private void addSearchButton(LinearLayout container) {
        mSearchButton = new TextView(getContext());
        mSearchButton.setTextSize(14);
        // The label shows the cancel string, and a tap closes the search through onCancelSearch.
        mSearchButton.setText(getResources().getString(R.string.taopai_cancel));
        mSearchButton.setTextColor(getResources().getColor(R.color.white));
        mSearchButton.setPadding(ScreenUtils.dpToPx(getContext(), 10), 0, ScreenUtils.dpToPx(getContext(), 10), 0);
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER_VERTICAL;
        container.addView(mSearchButton, layoutParams2);
        mSearchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MusicSearchPresenter) mCallback).onCancelSearch();
            }
        });
    }

    private void addSearchInput(LinearLayout searchContainer) {
        LinearLayout edittextContainer = addInputContainer(searchContainer);
        addInputButton(edittextContainer);
        addInputClearButton(edittextContainer);
    }

    void showKeyBoard() {
        // Clearing the text first fires the watcher, so every opening starts with the category
        // view showing and the clear button hidden.
        reset();
        View v = mInputEt;
        Context c = getContext();
        if (null != v && null != c) {
            InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        // Focus is requested in a posted runnable, so it is only granted after the keyboard calls
        // above have run.
        post(new Runnable() {
            @Override
            public void run() {
                mInputEt.requestFocus();
            }
        });

    }

    /**
     * Called before each non-empty search: categories are hidden and the list becomes visible in
     * its loading state.
     */
    void showLoading() {
        mCategoryView.setVisibility(GONE);
        mMusicListView.setVisibility(VISIBLE);
        mMusicListView.showLoading();
    }

    private void reset() {
        mInputEt.setText("");
    }

    private void setCursor() {
        // From Android Q onward the public setter is used. Older versions set TextView's private
        // cursor field by reflection, and any failure there is ignored, leaving the default
        // cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mInputEt.setTextCursorDrawable(R.drawable.music_input_cursor);
        } else {
            try {
                Field filed = TextView.class.getDeclaredField("mCursorDrawableRes");
                filed.setAccessible(true);
                filed.set(mInputEt, R.drawable.music_input_cursor);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the panel to its idle state: clear button hidden, categories shown and result list
     * hidden.
     */
    void showClearView() {
        mClearButton.setVisibility(GONE);
        mCategoryView.setVisibility(VISIBLE);
        mMusicListView.setVisibility(GONE);
    }

    /**
     * Declares no methods of its own; the presenter is reached through this type only as the
     * list's scroll listener, and through casts for the other actions.
     */
    public interface IMusicSearchCallback extends IMusicScrollToBottomListener {
    }
}
