/*
 * Drives a search screen in which the user picks one of three categories, enters a query, or taps
 * a recent or suggested search. Each of these routes opens SearchResultsActicity with an int
 * searchType and a searchName. Recent searches are kept as a JSON list of at most three
 * HistoryBean entries, stored through SPHelper under "historyList". MemoryHistory writes that list
 * and posts an EventBus message, and onEvent then reloads the list into the adapter. Suggested
 * words come from FIND_WORLD_LIST for the current category and are fetched again whenever the
 * category changes.
 */
package com.evbetor.rzp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.BaseBean;
import com.evbetor.rzp.bean.EventMessage;
import com.evbetor.rzp.bean.HistoryBean;
import com.evbetor.rzp.bean.ReferralSearchBean;
import com.evbetor.rzp.ui.popup.MenuPopup;
import com.evbetor.rzp.util.New;
import com.evbetor.rzp.util.SPHelper;
import com.evbetor.rzp.util.T;
import com.evbetor.rzp.util.U;
import com.evbetor.rzp.util.X;
import com.evbetor.rzp.util.net.MyCallBack;
import com.evbetor.rzp.util.net.NetConfig;
import com.evbetor.rzp.view.flowlayout.FlowLayout;
import com.evbetor.rzp.view.flowlayout.TagAdapter;
import com.evbetor.rzp.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActicity extends BaseActivity implements View.OnClickListener {

    private TextView mTvType;
    private TagFlowLayout mFlvHistory;
    private TagFlowLayout mFlvFound;
    private MenuPopup mMenuPopup;
    /**
     * Category labels; a label's position is the category index that postSearch maps to the type
     * codes progs, goods and lp.
     */
    private List<String> menuStr = New.list();
    private TagAdapter tagAdapter;
    private List<HistoryBean> historyList = New.list();
    private EditText mEtSearch;
    private TextView mTvSearch;
    private String searchType = "方案";
    /**
     * The selected category, 0 to 2. It is sent as searchType, stored in each history entry and
     * decides the type sent to the server; the default of 0 matches the first label.
     */
    private int indexs = 0;
    private TagAdapter flvAdapter;
    private List<ReferralSearchBean.WordListBean> foundList = New.list();
    private ReferralSearchBean mBean;
    private TextView mTvEmpty;
    private LinearLayout mLlHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);
        menuStr.add("方案");
        menuStr.add("商品");
        menuStr.add("楼盘");
        // Order matters: stored history is loaded before initView checks whether it is empty,
        // views are found before initData binds adapters to them, and suggestions are requested
        // last.
        initStringData();
        initView();
        initData();
        initOnClick();
        postSearch();
    }

    private void initOnClick() {
        mTvType.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
        mTvEmpty.setOnClickListener(this);
        mTvSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                return false;
            }
        });
        // The keyboard's search action runs gotoSearch; returning false leaves the event
        // unconsumed.
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    gotoSearch();
                }
                return false;
            }
        });
    }

    private void initStringData() {
        // An empty stored string means no history, so historyList stays the empty list it was
        // created with.
        if (!TextUtils.isEmpty((String) SPHelper.get("historyList", ""))) {
            historyList = JSON.parseArray((String) SPHelper.get("historyList", ""), HistoryBean.class);
        }
    }

    private void initData() {
        // The adapter keeps a reference to historyList; onEvent changes that same list in place
        // with clear and addAll, so the list must not be reassigned after this point.
        tagAdapter = new TagAdapter<HistoryBean>(historyList) {
            @Override
            public View getView(FlowLayout parent, int position, HistoryBean msg) {
                TextView tv = (TextView) U.getView(R.layout.item_history_list, parent);
                tv.setText(msg.getName());
                return tv;
            }
        };
        mFlvHistory.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Intent intent = new Intent(SearchActicity.this, SearchResultsActicity.class);
                // A history tap reuses the category stored with that entry and opens the results
                // directly, without recording the history again.
                intent.putExtra("searchType", historyList.get(position).getType());
                intent.putExtra("searchName", historyList.get(position).getName());
                startActivity(intent);
                return true;
            }
        });
        mFlvHistory.setAdapter(tagAdapter);

        tagAdapter.notifyDataChanged();


        flvAdapter = new TagAdapter<ReferralSearchBean.WordListBean>(foundList) {
            @Override
            public View getView(FlowLayout parent, int position, ReferralSearchBean.WordListBean msg) {
                TextView tv = (TextView) U.getView(R.layout.item_found_list, parent);
                tv.setText(msg.getName());
                return tv;
            }
        };
        mFlvFound.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Intent intent = new Intent(SearchActicity.this, SearchResultsActicity.class);
                // The server's type codes are mapped back to the same indices postSearch sends; a
                // code matching none of the three adds no searchType extra.
                if (foundList.get(position).getType().equals("progs")) {
                    intent.putExtra("searchType", 0);
                }
                if (foundList.get(position).getType().equals("goods")) {
                    intent.putExtra("searchType", 1);
                }

                if (foundList.get(position).getType().equals("lp")) {
                    intent.putExtra("searchType", 2);
                }
                intent.putExtra("searchName", foundList.get(position).getName());
                startActivity(intent);
                return true;
            }
        });
        mFlvFound.setAdapter(flvAdapter);

        flvAdapter.notifyDataChanged();
    }

    private void initView() {
        setLeft();
        setTitle("搜索");
        mTvType = (TextView) find(R.id.tv_type);
        mFlvHistory = (TagFlowLayout) find(R.id.flv_history);
        mFlvFound = (TagFlowLayout) find(R.id.flv_found);
        mEtSearch = (EditText) find(R.id.et_search);
        mTvSearch = (TextView) find(R.id.tv_search);
        mTvEmpty = (TextView) find(R.id.tv_empty);
        mLlHistory = (LinearLayout) find(R.id.ll_history);
        // The history block is hidden when no stored entries were loaded.
        mLlHistory.setVisibility(historyList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                gotoSearch();
                break;
            case R.id.tv_empty:
                // Writing an empty string means the next initStringData or MemoryHistory starts
                // from no history; only the stored value and the block's visibility change here,
                // not historyList or its adapter.
                SPHelper.put("historyList", "");
                mLlHistory.setVisibility(View.GONE);
                break;
            case R.id.tv_type:
                // The current index is passed so that the popup can mark the current choice.
                showMenuPopup(indexs);
                break;
            default:
                break;
        }
    }

    private void gotoSearch() {

        // Input is trimmed, so whitespace-only input counts as empty: it shows a toast, records no
        // history and does not navigate.
        String target = mEtSearch.getText().toString().trim();
        if (TextUtils.isEmpty(target)) {
            T.toast("搜索不能为空");
        } else {
            MemoryHistory(target);
            Intent intent = new Intent(this, SearchResultsActicity.class);
            intent.putExtra("searchType", indexs);
            intent.putExtra("searchName", target);
            startActivity(intent);
        }
    }

    private void showMenuPopup(int select) {
        // A new popup is built each time it is shown; picking an item updates the label and the
        // index, then fetches suggestions for that category.
        mMenuPopup = new MenuPopup(this, menuStr, select, new MenuPopup.onItemClickBack() {
            @Override
            public void onItemClick(int position) {
                mTvType.setText(menuStr.get(position));
                indexs = position;
                postSearch();
            }
        });
        mMenuPopup.showPopupWindow(R.id.line_type);
    }


    /**
     * Starts from the stored list rather than historyList, removes any entry with the same name,
     * trims and then puts the new entry first. For example, [a,b,c] plus d gives [d,a,b], and
     * [a,b,c] plus b gives [b,a,c].
     */
    private void MemoryHistory(String msg) {
        List<HistoryBean> list = JSON.parseArray((String) SPHelper.get("historyList", ""), HistoryBean.class);
        // A null result becomes an empty list, so the first search still creates the stored
        // history.
        if (list == null) {
            list = new ArrayList<>();
        }
        if (list.isEmpty()) {
            HistoryBean bean = new HistoryBean();
            bean.setName(msg);
            bean.setType(indexs);
            list.add(bean);
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getName().equals(msg)) {
                    list.remove(i);
                }
            }
            // Keep at most three entries, newest first
            if (list.size() == 3) {
                list.remove(list.size() - 1);
            }
            HistoryBean bean = new HistoryBean();
            bean.setName(msg);
            bean.setType(indexs);
            list.add(0, bean);
        }
        SPHelper.put("historyList", JSON.toJSONString(list));

        // The screen is refreshed through the event rather than by changing historyList here, so
        // every subscriber reloads the same stored list.
        EventBus.getDefault().post(new EventMessage("历史记录", ""));
    }

    /**
     * POSTING runs this synchronously on the thread that posts the event, which is required for
     * cancelEventDelivery; the event arrives only while this instance is registered on the default
     * EventBus.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage msg) {
        switch (msg.getKey()) {
            case "历史记录":
                // The stored list is reloaded and copied into historyList in place, so the
                // adapter's reference stays valid.
                List<HistoryBean> list = JSON.parseArray((String) SPHelper.get("historyList", ""), HistoryBean.class);
                if (!historyList.isEmpty()) {
                    historyList.clear();
                }
                historyList.addAll(list);
                tagAdapter.notifyDataChanged();
                mLlHistory.setVisibility(historyList.isEmpty() ? View.GONE : View.VISIBLE);
                // Cancelling stops this event from reaching subscribers that come later in
                // delivery order.
                EventBus.getDefault().cancelEventDelivery(msg);
                break;
            default:
                break;
        }
    }

    /**
     * The category index is mapped to a type code and sent to FIND_WORLD_LIST; an index outside 0
     * to 2 sends no type. Both callbacks hide the progress dialog shown here.
     */
    private void postSearch() {
        showProgressDialog();
        Map<String, String> param = New.map();
        if (indexs == 0) {
            param.put("type", "progs");
        }
        if (indexs == 1) {
            param.put("type", "goods");
        }
        if (indexs == 2) {
            param.put("type", "lp");
        }
        X.post(NetConfig.FIND_WORLD_LIST, param, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                mBean = New.parse(response, ReferralSearchBean.class);

                if (!foundList.isEmpty()) {
                    foundList.clear();
                }
                // The word list replaces foundList's contents in place, keeping the reference held
                // by flvAdapter.
                foundList.addAll(mBean.getWordList());
                flvAdapter.notifyDataChanged();
            }

            @Override
            public void onErrorResponse(String error) {
                hideProgressDialog();
                // The error body is parsed as a BaseBean, and its error message is shown as a
                // failure toast.
                BaseBean base = New.parse(error, BaseBean.class);
                showFailToast(base.getErrorMsg());
            }
        });
    }


}
