/*
 * Screen that either lists comics in one category or searches by keyword. It shows the category
 * when the shared bundle carries a ComicCateEntity. Otherwise the search box is shown and focused.
 * Both modes load through ComicModel.searchCaricatures, using the page and refresh fields that the
 * refresh, load-more and result listeners share with this activity. Search terms are kept in
 * SharedPreferences as one comma-separated string, newest first, capped at 8 entries.
 */
package com.garridex.cartoon.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.activity.common.TalkingDataActivity;
import com.garridex.cartoon.adapter.CaricatureAdapter;
import com.garridex.cartoon.adapter.StringArrayAdapter;
import com.garridex.cartoon.model.ComicModel;
import com.garridex.cartoon.model.entity.CaricatureEntity;
import com.garridex.cartoon.model.entity.ComicCateEntity;
import com.garridex.cartoon.util.PrefsUtil;

import java.util.ArrayList;

import org.oblavio.lib.utils.DialogHelper;
import org.oblavio.lib.widget.ClearEditText;
import org.oblavio.lib.widget.pulltorefresh.PullToRefreshListView;

/**
 * 搜索、分类漫画列表页面
 */
public class SearchActivity extends TalkingDataActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Preferences file name and key holding the history string, e.g. "newest,older,oldest,".
     */
    private static final String historyPrefName = "saveHistory", historyKey = "history";
    View emptyView, loadingView;
    /**
     * Backing list of resultAdapter; search() clears it before a new query.
     */
    ArrayList<CaricatureEntity> results = new ArrayList<>();
    PullToRefreshListView refreshList;
    CaricatureAdapter resultAdapter;
    EditText searchEdit;
    int page = 1;
    /**
     * Starts true so that the first load, including an immediate category load, is treated as a
     * refresh.
     */
    boolean refresh = true;
    private ListView historyList;
    private StringArrayAdapter historyAdapter;
    private ComicCateEntity category;
    private String categoryField, categoryParam;
    private ComicModel comicModel;
    private int type;
    private View historyLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search);
        Bundle bundle = application.getBundle();
        // With no bundle, category stays null and type stays 0, which selects keyword-search mode.
        if (bundle != null) {
            category = (ComicCateEntity) bundle.getSerializable("ComicCateEntity");
            type = bundle.getInt("type");
        }
        comicModel = new ComicModel(application);
        // The adapter must exist before initView, because initRefresh attaches it to the list.
        resultAdapter = new CaricatureAdapter(this, results);
        initView();
    }

    private void initView() {
        Button leftButton = (Button) findViewById(R.id.top_btn_left);
        leftButton.setOnClickListener(this);
        Button rightButton = (Button) findViewById(R.id.top_btn_right);
        // The right button becomes a plain white text button that opens categories; search mode
        // hides it.
        rightButton.setBackgroundDrawable(null);
        rightButton.setTextColor(Color.WHITE);
        rightButton.setText("分类");
        rightButton.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.top_title);
        View searchItem = findViewById(R.id.search_item);
        Button searchButton = (Button) searchItem.findViewById(R.id.search_btn);
        searchButton.setOnClickListener(this);
        searchEdit = (ClearEditText) searchItem.findViewById(R.id.edit_search);

        historyLayout = findViewById(R.id.searchHistory_rl);
        historyLayout.findViewById(R.id.clear_btn).setOnClickListener(this);
        historyList = (ListView) historyLayout.findViewById(R.id.history_list);
        historyList.setOnItemClickListener(new SearchItemClickListener(this));
        // History starts hidden and appears only through showHistory.
        historyLayout.setVisibility(View.GONE);

        initRefresh();

        String titleStr = "搜索";
        if (category != null) {
            titleStr = category.getName();
            categoryField = category.getField();
            // The category's field and param are sent with every load; in keyword mode both stay
            // null.
            categoryParam = String.valueOf(category.getParam());
            searchItem.setVisibility(View.GONE);
            // Category mode loads at once; keyword mode waits for the search button or key
            // listener.
            loadResults();
        } else {
            rightButton.setVisibility(View.INVISIBLE);
            searchItem.setVisibility(View.VISIBLE);
            setInputMode();
            searchEdit.requestFocus();
            searchEdit.setOnKeyListener(new SearchKeyListener(this));
        }
        title.setText(titleStr);
        setListeners();
    }

    private void initRefresh() {
        refreshList = (PullToRefreshListView) findViewById(R.id.search_lv);
        refreshList.setPageLimit(20);
        emptyView = LayoutInflater.from(this).inflate(R.layout.list_empty_data, null);
        loadingView = LayoutInflater.from(this).inflate(R.layout.loading, null);
        ListView refreshListView = refreshList.getRefreshableView();
        refreshListView.setAdapter(resultAdapter);
        refreshListView.setDivider(null);
        // Pull to refresh
        refreshList.setOnRefreshListener(new SearchRefreshListener(this));
        refreshList.setOnLastItemVisibleListener(new SearchLoadMoreListener(this));
    }

    private void setListeners() {
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        refreshList.setOnItemClickListener(this);
    }

    final void loadResults() {
        // The current refresh and page values are passed along; search() resets them to true and 1
        // before a new query.
        comicModel.searchCaricatures(refresh, page, categoryField, categoryParam, type, searchEdit.getText().toString(), new SearchResultCallback(this, application));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The keyboard is hidden before leaving so it does not stay open over the detail screen.
        hideKeyboard();
        Object data = parent.getItemAtPosition(position);
        if (data != null && data instanceof CaricatureEntity) {
            CaricatureEntity entity = (CaricatureEntity) data;
            Bundle bundle = new Bundle();
            // Only the comic id is passed on, under "cid".
            bundle.putInt("cid", entity.getId());
            application.redirectAndPrameter(MitaDetailActivity.class, bundle);
        }
    }

    /**
     * Keeps at most 8 entries and skips an exact duplicate by searching for ",term," in the stored
     * string with a comma put in front.
     */
    void saveHistory(EditText editText) {
        String content = editText.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            // The trailing comma makes every stored entry end with ",". The first save of "a"
            // stores "a,".
            String contentComma = content + ",";
            String historyStr = PrefsUtil.loadValue(historyPrefName, SearchActivity.this, historyKey);
            if (TextUtils.isEmpty(historyStr)) {
                StringBuilder builder = new StringBuilder();
                builder.insert(0, contentComma);
                PrefsUtil.saveValue(historyPrefName, SearchActivity.this, historyKey, builder.toString());
            } else {
                String[] optionStr = historyStr.split(",");
                // The leading comma makes the test match whole entries only, so "ab," is not found
                // inside "cab,".
                if (!("," + historyStr).contains("," + contentComma)) {
                    StringBuilder builder = new StringBuilder(historyStr);
                    // split drops the trailing empty piece, so "h1,...,h8," gives 8 entries.
                    // lastIndexOf, starting before the final comma, finds the comma ahead of "h8",
                    // so "h8," is cut. Then "new," goes in front, giving 8 entries again.
                    if (optionStr.length >= 8) {
                        // 去掉最旧的一条记录
                        builder.replace(historyStr.lastIndexOf(",", historyStr.length() - 2) + 1, historyStr.length(), "");
                        builder.insert(0, contentComma);
                    } else {
                        builder.insert(0, contentComma);
                    }
                    PrefsUtil.saveValue(historyPrefName, SearchActivity.this, historyKey, builder.toString());
                }
            }
            // History is hidden after saving, so it does not cover the results that are now
            // loading.
            setHistoryVisible(false);
        }
    }

    final void showHistory() {
        String historyStr = PrefsUtil.loadValue(historyPrefName, SearchActivity.this, historyKey);
        // If nothing is stored and loadValue returns null, the history view is left as it is.
        if (historyStr != null) {
            String[] optionStr = historyStr.split(",");
            int length = optionStr.length;
            if (length > 0) {
                historyAdapter = new StringArrayAdapter(SearchActivity.this, optionStr);
                historyList.setAdapter(historyAdapter);
                setHistoryVisible(true);
            } else {
                setHistoryVisible(false);
            }
        }
    }

    private void setHistoryVisible(boolean visible) {
        if (visible) {
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    private void setInputMode() {
        if (!isFinishing()) {
            // The two flags sit in separate bit fields of softInputMode, so adding them gives the
            // same value as OR-ing them.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE + WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    private void hideKeyboard() {
        if (!isFinishing()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void search() {
        hideKeyboard();
        String keyword = searchEdit.getText().toString();
        if (keyword != null && !"".equals(keyword)) {
            page = 1;
            refresh = true;
            // The old results are cleared and paging reset before the query, so new hits replace
            // the old list rather than being appended to it.
            results.clear();
            loadResults();

        } else {
            DialogHelper.showToast(SearchActivity.this, "搜索关键字不能为空");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_btn:
                // This clears the whole history preferences file, not just the one key.
                PrefsUtil.clearPrefs(historyPrefName, this);
                setHistoryVisible(false);
                break;
            case R.id.top_btn_left:
                hideKeyboard();
                finish();
                break;
            case R.id.search_btn:
                // search() runs first; saveHistory then reads the same text and records it only if
                // it is non-empty.
                search();
                saveHistory(searchEdit);
                break;
            case R.id.top_btn_right:
                Bundle bundle = new Bundle();
                bundle.putInt("type", type);
                // The category screen receives the current type so it lists categories for the
                // same kind.
                application.redirectAndPrameter(CategoryActivity.class, bundle);
                break;
        }
    }
}
