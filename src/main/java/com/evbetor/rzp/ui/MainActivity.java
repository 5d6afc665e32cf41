/*
 * Hosts four bottom tabs and a right-hand filter drawer for the goods tab. onCreate restyles the
 * inherited ImmersionBar to a transparent status bar, sets the layout, builds the tab fragments
 * and posts a menu-list request. Only when that request succeeds are the categories and styles
 * stored and the drawer menu built from them. Tapping a category tag records one index; the clear
 * and confirm buttons close the drawer and pass GoodsFragment either an empty id or that
 * category's id. Back must be pressed twice within two seconds to finish.
 */
package com.evbetor.rzp.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.BaseBean;
import com.evbetor.rzp.bean.GoodsScreenBean;
import com.evbetor.rzp.bean.TabEntity;
import com.evbetor.rzp.ui.cart.CartFragment;
import com.evbetor.rzp.ui.goods.GoodsFragment;
import com.evbetor.rzp.ui.homepager.HomepagerFrament;
import com.evbetor.rzp.ui.usercenter.UserCenterFragment;
import com.evbetor.rzp.util.DensityUtils;
import com.evbetor.rzp.util.New;
import com.evbetor.rzp.util.ScreenUtils;
import com.evbetor.rzp.util.U;
import com.evbetor.rzp.util.X;
import com.evbetor.rzp.util.net.MyCallBack;
import com.evbetor.rzp.util.net.NetConfig;
import com.evbetor.rzp.view.flowlayout.FlowLayout;
import com.evbetor.rzp.view.flowlayout.TagAdapter;
import com.evbetor.rzp.view.flowlayout.TagFlowLayout;
import com.evbetor.rzp.view.tablayout.CommonTabLayout;
import com.evbetor.rzp.view.tablayout.listener.CustomTabEntity;
import com.evbetor.rzp.view.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so it holds the bar from the most recently created MainActivity; tab switches below
     * change its font colour.
     */
    public static ImmersionBar mImmersionBar;

    private CommonTabLayout mTabBottom;
    /**
     * Set by the first back press and cleared by a task posted two seconds later.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    private int defauIndex = 0;
    /**
     * Titles and both icon arrays are matched by index and must be equal in length, in the same
     * order as mFragments.
     */
    private String[] mTitles = {"首页", "商品", "购物车", "我的"};
    private int[] mIconUnselectIds = {
            R.drawable.ic_1_normal, R.drawable.ic_2_normal,
            R.drawable.ic_3_normal, R.drawable.ic_4_normal};
    private int[] mIconSelectIds = {
            R.drawable.ic_1_selected, R.drawable.ic_2_selected,
            R.drawable.ic_3_selected, R.drawable.ic_4_selected};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    private DrawerLayout mDlRoot;
    private LinearLayout mLlDrawer;

    private View mMenuView;

    /**
     * Categories from the menu-list response; null until it succeeds, and the drawer's tag
     * positions index into it.
     */
    private List<GoodsScreenBean.CatgListBean> categoryState;

    /**
     * Selected tag position, or -1 for none.
     */
    private int areasIndex = -1;
    private GoodsFragment goodsFragment;
    private GoodsScreenBean mBean;

    /**
     * One list object for the activity's life; setStyleList refills it in place, so a reference
     * taken from getStyleList sees later data.
     */
    private List<GoodsScreenBean.StyleListBean> styleListBeans = New.list();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // reset() drops the white, fitted bar style set by BaseActivity before a transparent
        // status bar is applied.
        mImmersionBar = getImmersionBar();
        mImmersionBar
                .reset()
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .transparentStatusBar()  //透明状态栏，不写默认透明色
                .init();
        // This overload also runs BaseActivity's title-bar setup; initView must come after it,
        // because it reads views from this layout.
        setContentView(R.layout.act_main);
        initView();
        initData();
        // No filter menu is added here; the response callback builds it.
        postRefresh();
    }

    private void initView() {
        mTabBottom = (CommonTabLayout) findViewById(R.id.tab_bottom);
        mDlRoot = (DrawerLayout) findViewById(R.id.dl_root);
        mLlDrawer = (LinearLayout) findViewById(R.id.ll_drawer);
    }

    private void initData() {
        goodsFragment = GoodsFragment.newInstance();
        mFragments.add(HomepagerFrament.newInstance());
        mFragments.add(goodsFragment);
        mFragments.add(CartFragment.newInstance());
        mFragments.add(UserCenterFragment.newInstance());

        for (int i = 0; i < mTitles.length; i++) {
            // TabEntity takes the title, then the selected icon, then the unselected icon.
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }

        mTabBottom.setTabData(mTabEntities, this, R.id.fl_change, mFragments);
        mTabBottom.setCurrentTab(defauIndex);
        mTabBottom.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tabs 0 to 2 use dark status-bar text and tab 3 light text; each switch calls
                // init() again to apply it.
                switch (position) {
                    case 0:
                        mImmersionBar.statusBarDarkFont(true, 0.2f).init();
                        break;
                    case 1:
                        mImmersionBar.statusBarDarkFont(true, 0.2f).init();
                        break;
                    case 2:
                        mImmersionBar.statusBarDarkFont(true, 0.2f).init();
                        break;
                    case 3:
                        mImmersionBar.statusBarDarkFont(false, 0.2f).init();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Example: a first press at 0 s shows the toast and sets the flag; a second press at 1.5 s
        // finishes; a press at 2.5 s finds the flag cleared and starts over.
        if (doubleBackToExitPressedOnce) {
            finish();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        showToast("再按一次退出程序");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Opening from code still works under LOCK_MODE_LOCKED_CLOSED, which only stops the user
     * opening the drawer by swiping.
     */
    public void DrawerLayoutToggle() {
        if (mDlRoot.isDrawerOpen(Gravity.RIGHT)) {
            mDlRoot.closeDrawer(Gravity.RIGHT);
        } else {
            mDlRoot.openDrawer(Gravity.RIGHT);
        }
    }

    /**
     * Must run after categoryState is set, since the tag adapter reads it; the lock leaves these
     * buttons as the only way to open the drawer.
     */
    private void initSlidingMenu() {
        initSlidingMenuLayout();
        mDlRoot.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mLlDrawer.addView(mMenuView);
    }

    private View initSlidingMenuLayout() {
        mMenuView = U.getView(R.layout.layout_slidingmenu_screen_new);
        initFlowLayoutAdapter(mMenuView);

        mMenuView.findViewById(R.id.tv_clear).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_confirm).setOnClickListener(this);

        return mMenuView;

    }

    /**
     * Building a new adapter also drops the current tag selection, which is how tv_clear resets
     * the layout. The listener keeps only the first element the selection set's toArray returns.
     */
    private void initFlowLayoutAdapter(View mMenuView) {
        TagFlowLayout mFlowLayoutCat = (TagFlowLayout) mMenuView.findViewById(R.id.flv_category);

        setflowLayoutAdapter(mFlowLayoutCat, categoryState);

        mFlowLayoutCat.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                if (selectPosSet.size() > 0) {
                    Object[] objects = selectPosSet.toArray();
                    areasIndex = (Integer) objects[0];
                } else {
                    areasIndex = -1;
                }
            }
        });

    }

    private void setflowLayoutAdapter(TagFlowLayout layout, List<GoodsScreenBean.CatgListBean> list) {
        layout.setAdapter(new TagAdapter<GoodsScreenBean.CatgListBean>(list) {
            @Override
            public View getView(FlowLayout parent, int position, GoodsScreenBean.CatgListBean t) {
                View v = U.getView(R.layout.item_slidingmenu_flowlayout, parent);
                TextView tv = (TextView) v;
                ViewGroup.LayoutParams layoutParams = tv.getLayoutParams();
                layoutParams.height = DensityUtils.dp2px(30);
                // Three tags per row: with a 1080 px screen and dp2px(121) giving 363 px, each tag
                // is (1080 - 363) / 3 = 239 px wide.
                layoutParams.width = (ScreenUtils.getScreenWidth(MainActivity.this) - DensityUtils.dp2px(121)) / 3;
                tv.setLayoutParams(layoutParams);
                tv.setText(t.getName());
                return v;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear:
                //将FlowLayout重置
                initFlowLayoutAdapter(mMenuView);
                // Reset here as well, because rebuilding the adapter leaves the old index in
                // place.
                areasIndex = -1;
                DrawerLayoutToggle();
                if (goodsFragment != null) {
                    // Sends an empty id, the same value confirm sends when nothing is selected.
                    goodsFragment.getCateId("");
                }

                break;
            case R.id.tv_confirm:
                DrawerLayoutToggle();
                if (goodsFragment != null) {
                    // Maps the tag position back to that category's id; -1 sends an empty id.
                    goodsFragment.getCateId(areasIndex != -1 ? categoryState.get(areasIndex).getId(): "");
                }
                break;
        }
    }


    //只要加载就刷新
    private void postRefresh() {
        Map<String, String> map = New.map();
        X.post(NetConfig.FIND_MENU_LIST, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                // Categories and styles are stored before initSlidingMenu, whose adapter needs
                // categoryState.
                mBean = New.parse(response, GoodsScreenBean.class);
                categoryState = mBean.getCatgList();
                setStyleList(mBean.getStyleList());
                initSlidingMenu();
            }

            @Override
            public void onErrorResponse(String response) {
                // The error body is parsed as BaseBean; an empty or null message gives the generic
                // fail toast.
                BaseBean baseBean = New.parse(response, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    public List<GoodsScreenBean.StyleListBean> getStyleList() {
        return styleListBeans;
    }

    /**
     * Refills the shared list and puts an entry with id "-1" meaning "all" at index 0. Example: a
     * response with 3 styles gives a list of 4, with the response's styles at indices 1 to 3.
     */
    public void setStyleList(List<GoodsScreenBean.StyleListBean> styleListBeans) {
        if (!this.styleListBeans.isEmpty()) {
            this.styleListBeans.clear();
        }
        this.styleListBeans.addAll(styleListBeans);
        GoodsScreenBean.StyleListBean s=new GoodsScreenBean.StyleListBean();
        s.setId("-1");
        s.setName("全部");
        this.styleListBeans.add(0,s);
    }
}
